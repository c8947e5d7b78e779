// Stand-in for Google Play Billing (com.android.billingclient:billing), which can't be built here; see BillingClient.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

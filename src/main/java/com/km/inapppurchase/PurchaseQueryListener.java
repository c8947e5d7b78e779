/*
 * Receives the subscription purchase query started by PurchaseHelper.startSubsCheck and decides
 * whether the ad-free product is active as a subscription. It holds the billing client,
 * acknowledgment listener, activity and result listener so that the follow-up one-time purchase
 * query can reuse them through InAppQueryListener. A match ends the check with onResult(true).
 * Otherwise the active flag is cleared and the check continues with the "inapp" query, whose
 * listener gives the final answer.
 */
package com.km.inapppurchase;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.km.namemeaning.utils.PrefsHelper;

import java.util.List;

class PurchaseQueryListener implements PurchasesResponseListener {
    final BillingClient billingClient;
    final AcknowledgePurchaseResponseListener flowParams;
    final Activity activity;
    final PurchaseHelper.SubscriptionCheckListener listener;
    PurchaseQueryListener(BillingClient billingClient, AcknowledgePurchaseResponseListener flowParams, Activity activity, PurchaseHelper.SubscriptionCheckListener listener){
        this.billingClient = billingClient;
        this.flowParams = flowParams;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        PurchaseHelper.processPurchases(billingClient, purchases, flowParams);
        for (Purchase purchase : purchases) {
            // process the purchase for ad free
            String orderid = purchase.getOrderId();
            // Overwritten for each purchase visited, so with [other, ad-free] the stored id ends
            // as the ad-free purchase's.
            PurchaseHelper.saveOrderId(activity, orderid);
            List<String> productids = purchase.getProducts();
            if (purchase.getPurchaseState() == 1 && purchase.getProducts().size() > 0) {
                // Compared ignoring case, and only for the first product of a purchase in state 1
                // (PURCHASED).
                if ("namemeaning_adfree_content_backgrounds".equalsIgnoreCase(purchase.getProducts().get(0))) {
                    if (listener != null) listener.onResult(true);
                    return;
                } else {
                    // subscription-purchase not found, proceed for in-app purchase query
                }
            }
        }
        // reaching here means no Ad-free subscription purchased
        PrefsHelper.setPurchaseActive(activity, false);
        // The active flag has just been cleared, so it stays false unless InAppQueryListener finds
        // the one-time ad-free purchase.
        BillingClient billingClient = this.billingClient;
        QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
        params.setProductType("inapp");
        billingClient.queryPurchasesAsync(params.build(), new InAppQueryListener(this));
    }
}

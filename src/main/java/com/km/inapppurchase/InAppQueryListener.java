/*
 * Handles the one-time ("inapp") purchase query that PurchaseQueryListener starts when no ad-free
 * subscription is found, reusing that object's billing client, acknowledgment listener, activity
 * and result listener. It acknowledges the purchases, stores order ids, and reports through the
 * outer listener whether the ad-free product is owned, marking it active in PrefsHelper when it
 * is.
 */
package com.km.inapppurchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.km.namemeaning.utils.PrefsHelper;

import java.util.List;

class InAppQueryListener implements PurchasesResponseListener {

    final PurchaseQueryListener outer;
    InAppQueryListener(PurchaseQueryListener outer) {
        this.outer = outer;
    }
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        PurchaseHelper.processPurchases(outer.billingClient, purchases, outer.flowParams);
        for (Purchase purchase : purchases) {
            // process the purchase for ad free
            String orderid = purchase.getOrderId();
            PurchaseHelper.saveOrderId(outer.activity, orderid);
            List<String> productids = purchase.getProducts();
            // State 1 is Purchase.PurchaseState.PURCHASED, so pending purchases are passed over,
            // and only the first product id is compared.
            if (purchase.getPurchaseState() == 1 && purchase.getProducts().size() > 0) {
                if ("namemeaning_adfree_content_backgrounds".equals(purchase.getProducts().get(0))) {
                    PrefsHelper.setPurchaseActive(outer.activity, true);
                    if (outer.listener != null) outer.listener.onResult(true);
                    return;
                } else {
                    // not the ad-free in-app purchase, check the next one
                }
            }
        }
        // reaching here means no purchase found and result is not-active
        if (outer.listener != null) outer.listener.onResult(false);
    }
}

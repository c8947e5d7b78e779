// Stand-in for Google Play Billing (com.android.billingclient:billing): the library and Play's billing
// service can't be had here. It is a store that answers unpaid: it sells one-time products only, and
// lists each one asked for at one price; the user owns nothing and a purchase flow ends cancelled,
// unless a test calls setNextPurchase. What the user owns is kept in the app's preferences, as Play keeps it per account.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** The one price of the stand-in's store. */
    static final String PRICE = "$1.99";

    private final SharedPreferences store;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = store(context);
        this.listener = listener;
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here, whereas the library's build throws unless this has been called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with a null listener, which the library refuses with an exception;
         * launchBillingFlow would then fail on it.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** For tests only: the next purchase flow for this purchase's product ends in it, and the user then owns it. */
    public static void setNextPurchase(Context context, String purchaseJson) {
        store(context).edit().putString("next", purchaseJson).commit();
    }

    /**
     * Answers at once on the caller's thread and never reports a disconnect, where the library
     * answers later on the main thread.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No call here checks ready, whereas the library answers SERVICE_DISCONNECTED while not
     * connected.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if ("inapp".equals(product.productType))
                details.add(new ProductDetails(product.productId, product.productType, PRICE));
        }
        detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> owned = new ArrayList<>();
        for (String json : store.getStringSet(params.productType, Collections.<String>emptySet())) {
            owned.add(purchase(json));
        }
        purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    /**
     * Ignores the activity and shows no UI: the listener is told before this returns, and the
     * result is OK even when the flow ends cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        String json = store.getString("next", null);
        Purchase next = json == null ? null : purchase(json);
        if (next == null || !next.getProducts().contains(product.getProductId())) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Cancelled"), null);
        } else {
            Set<String> owned = new HashSet<>(store.getStringSet(product.getProductType(), Collections.<String>emptySet()));
            owned.add(json);
            store.edit().remove("next").putStringSet(product.getProductType(), owned).commit();
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(next));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (String type : new String[]{"inapp", "subs"}) {
            Set<String> owned = new HashSet<>();
            for (String json : store.getStringSet(type, Collections.<String>emptySet())) {
                if (purchase(json).getPurchaseToken().equals(params.purchaseToken)) {
                    try {
                        json = new JSONObject(json).put("acknowledged", true).toString();
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    code = BillingResponseCode.OK;
                }
                owned.add(json);
            }
            store.edit().putStringSet(type, owned).commit();
        }
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(code, ""));
    }

    private static Purchase purchase(String json) {
        try {
            return new Purchase(json, "");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

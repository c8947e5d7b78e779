/*
 * Wraps the Play Billing calls for one product id, "namemeaning_adfree_content_backgrounds", and
 * keeps their results in static fields and the "launch_prefs" shared preferences. querySkuDetails
 * loads the one-time details and then chains to querySubsDetails, which loads the subscription
 * details, saves the shown price and billing period, and finally calls
 * SkuLoadListener.onPricesLoaded. launchPurchaseFlow depends on the ProductDetails cached by those
 * queries. startSubsCheck starts a subscription purchase query whose listeners call
 * processPurchases to acknowledge purchases and gather order ids. PurchaseRecordTask later sends
 * the static productId, orderId and developerPayload to a server in the background.
 */
package com.km.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.km.namemeaning.R;
import com.km.namemeaning.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Class that handles In-app purchase mechanisom
 */

public class PurchaseHelper {

    /**
     * listener interface for subscription check
     */
    public interface SubscriptionCheckListener {
        /**
         * Receives true when the subscription query or the one-time query finds a purchased
         * ad-free product, and false when neither does.
         */
        void onResult(boolean adFreeUnlocked);
    }

    /**
     * In-apps purchase id to purchase adfree addons
     */
    public static String productId = null, developerPayload = null;
    /**
     * Comma-joined order ids that processPurchases collected for the product in productId. It is
     * null when none matched, which includes the case where productId is still null.
     * PurchaseRecordTask sends and saves it.
     */
    private static String orderId = null;
    /**
     * Maps product id to ProductDetails from the last querySkuDetails call. It is replaced at the
     * start of each call and filled asynchronously, so launchPurchaseFlow does nothing until a
     * response has arrived.
     */
    private static HashMap<String, ProductDetails> skuDetailsById;

    static {
        new ArrayList<>(Arrays.asList(new String[]{"IN"}));
        new ArrayList<>(Arrays.asList(new String[]{"MXXX"}));
    }

    /**
     * The one-time query must succeed with a non-null list before the subscription query runs, and
     * only that second query calls listener, so listener is not called when either query fails.
     */
    public static void querySkuDetails(BillingClient billingClient, Context context, SkuLoadListener listener) {
        ArrayList<String> skuList = new ArrayList<> ();
        skuList.add("namemeaning_adfree_content_backgrounds");
        // A new map on each call, so entries from an earlier load are dropped even if this query
        // fails.
        skuDetailsById = new HashMap<>();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId: skuList){
            QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
            product.setProductId(productId);
            product.setProductType("inapp");
            productList.add(product.build());
        }
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(productList);
        billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                int response = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                switch (response) {
                    // -1 and 2 to 6 are the library's service, billing, item, developer and
                    // general error codes; they are only logged, and listener is not called.
                    case -1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        Log.e("KM", "onSkuDetailsResponse: "+response+" "+debugMessage);
                        break;
                    case 0:
                        if (skuDetailsList != null) {
                            for (ProductDetails skuDetails : skuDetailsList) {
                                // Cached for launchPurchaseFlow. querySubsDetails later puts the
                                // subscription details under the same id, which replaces this
                                // entry.
                                skuDetailsById.put(skuDetails.getProductId(), skuDetails);
                                String sku = skuDetails.getProductId();
                                // The formatted one-time price is saved under the product id
                                // itself, the key that updateUpgradePrice reads through
                                // getStoredString.
                                String price = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                savePref(context, sku, price);
                            }
                            // Runs only after the one-time details are stored, so the subscription
                            // price saved next overwrites the same key.
                            querySubsDetails(billingClient, context, listener);
                        }
                        break;
                    case 1:
                        Log.i("KM", "onSkuDetailsResponse: "+response+" "+debugMessage);
                        break;
                    // These response codes are not expected.
                    default:
                        Log.wtf("KM", "onSkuDetailsResponse: "+response+" "+debugMessage);
                }
            }
        });
    }

    /**
     * Second half of the price load, started only from querySkuDetails. It saves the subscription
     * price over the one-time price and reports completion.
     */
    private static void querySubsDetails(BillingClient billingClient, Context context, SkuLoadListener listener){
        // Query the same product as a subscription to store its price and billing period
        ArrayList<String> skuList = new ArrayList<> ();
        skuList.add("namemeaning_adfree_content_backgrounds");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId: skuList){
            QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
            product.setProductId(productId);
            product.setProductType("subs");
            productList.add(product.build());
        }
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(productList);

        billingClient.queryProductDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            int response = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            switch (response) {
                case 0:
                    for (ProductDetails skuDetails : skuDetailsList) {
                        skuDetailsById.put(skuDetails.getProductId(), skuDetails);

                        /* Takes the first pricing phase of the last subscription offer
                         */
                        int planCount = skuDetails.getSubscriptionOfferDetails().size();
                        // Products without offers are skipped. With offers [o1, o2], planCount is
                        // 2, so index 1 (o2) is used, and its first pricing phase gives the price
                        // and the billing period, an ISO 8601 string such as P1M.
                        if (planCount > 0) {
                            String sku = skuDetails.getProductId();
                            String price = skuDetails.getSubscriptionOfferDetails().get(planCount - 1)
                                    .getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                            String duration = skuDetails.getSubscriptionOfferDetails().get(planCount - 1)
                                    .getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                            // Keys are the product id for the price and the product id plus
                            // "_duration" for the period.
                            savePref(context, sku, price);
                            saveDurationPref(context, sku+"_duration", duration);
                        }
                    }
                    // Called after every product is processed, including when the list is empty.
                    // InAppPurchases uses it to redraw the upgrade button.
                    listener.onPricesLoaded();
                    break;
                case -1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    Log.e("KM", "onSkuDetailsResponse: "+response+" "+debugMessage);
                    break;
                case 1:
                    Log.i("KM", "onSkuDetailsResponse: "+response+" "+debugMessage);
                    break;
                // These response codes are not expected.
                default:
                    Log.wtf("KM", "onSkuDetailsResponse: "+response+" "+debugMessage);
            }
        });
    }

    /**
     * Saves string value into preferences for given key
     *
     * @param context
     */
    public static void savePref(Context context, String key, String value) {
        // Writes to the same "launch_prefs" file that getStoredString reads. Any exception is
        // caught and dropped, so a failed write leaves the old value in place without notice.
        try {
            SharedPreferences prefs = context.getSharedPreferences("launch_prefs",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit writes synchronously, so the value is stored before the caller's next read.
            editor.commit();
        } catch (Throwable ex) {
        }
    }

        /**
         * Saves string value into preferences for given key
         *
         * @param context
         */
        public static void saveDurationPref(Context context, String key, String value) {
            // The same write as savePref, used for the "_duration" keys.
            try {
                SharedPreferences prefs = context.getSharedPreferences("launch_prefs",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.commit();
            } catch (Throwable ex) {
            }
        }


    /**
     * Returns the string saved under key in "launch_prefs", or null when nothing has been saved
     * yet, for example before the first successful price query.
     */
    public static String getStoredString(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences("launch_prefs",Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if(value!=null) return value;

        if(key.equals("namemeaning_adfree_content_backgrounds")) return value;
        return value;
    }

    /**
     * Purchase Handling implementation. Acknowledges the given purchases and keeps the order ids
     * of the selected product
     */
    public static void processPurchases(BillingClient billingClient, List<Purchase> purchases, AcknowledgePurchaseResponseListener flowParams) {
        if (purchases != null) {
            String message = "processPurchases: " + purchases.size() + " purchase(s)";
        }
        if (shouldSkipPurchases(purchases)) return;

        // A null list is skipped entirely, which leaves orderId unchanged.
        if (purchases != null) {
            // productId is set by launchPurchaseFlow. While it is null no purchase matches, and
            // orderId becomes null.
            String productIds = productId;
            String orderIds = null;
            for (Purchase purchase : purchases) {
                // If the state is PURCHASED, acknowledge the purchase if it hasn't been
                // acknowledged yet.
                acknowledgePurchase(billingClient, purchase, flowParams);
                if (purchase.getProducts().size() > 0) {
                    // Only the first product of each purchase is compared. Example: matching
                    // purchases with order ids A and C around a non-matching B give "A,C".
                    if (purchase.getProducts().get(0).equals(productIds)) {
                        if (TextUtils.isEmpty(orderIds))
                            orderIds = purchase.getOrderId();
                        else
                            orderIds += "," + purchase.getOrderId();
                    }
                }

            }
            Log.e("KM", "productId:" + productIds + ",orderId:" + orderIds);
            // This replaces, rather than extends, the ids from any earlier call.
            orderId = orderIds;

            // Counts the purchases by their isAcknowledged flag as it was in the query result.
            logAcknowledgementStatus(purchases);
        }
    }

    private static boolean shouldSkipPurchases(List<Purchase> purchases) {
        return false;
    }

    /**
     * Acknowledge the purchase to Google Play.
     */
    private static void acknowledgePurchase(BillingClient billingClient,
                                     Purchase purchase, AcknowledgePurchaseResponseListener flowParams) {
        // If the state is PURCHASED (i.e. not pending) and it's not acknowledged, acknowledge it
        if (purchase.getPurchaseState() == 1
                && !purchase.isAcknowledged()) {
            // State 1 is Purchase.PurchaseState.PURCHASED, so pending purchases and ones already
            // acknowledged send no request. The result goes to flowParams asynchronously.
            AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder();
            acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
            billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams.build(),
                    flowParams);
        }
    }

    /** Log the number of purchases that are acknowledge and not acknowledged. */
    private static void logAcknowledgementStatus(List<Purchase> purchases) {
        // Each purchase is added to exactly one of the two counters.
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        String status = "logAcknowledgementStatus: acknowledged=" + ack_yes + " unacknowledged=" + ack_no;
    }

    /**
     * Checks if sub is still active for user
     * @param context
     */
    public static void startSubsCheck(BillingClient billingClient, Activity context, AcknowledgePurchaseResponseListener flowParams, SubscriptionCheckListener listener){
        // When the client is not ready, nothing is queried and listener is never called.
        if (billingClient.isReady()) {
            /**
             * We are querying subscription information first
             */
            QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
            // Subscriptions are checked first. PurchaseQueryListener moves on to one-time
            // purchases when no ad-free subscription is found.
            params.setProductType("subs");
            billingClient.queryPurchasesAsync(params.build(), new PurchaseQueryListener(billingClient, flowParams, context, listener));
        }
    }


    /**
     * Updates the ad-free addon value in shared prefs, sor subscriptions this value will signify
     * if subscription is active or not.
     * @param context
     */
    public static void setAdFreeUnlocked(Context context, boolean value)
    {
        // Stores the flag under "inapppurchase" in "launch_prefs", and exceptions are dropped.
        // This value is separate from PrefsHelper's purchase-active flag.
        try {
            SharedPreferences prefs = context.getSharedPreferences("launch_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("inapppurchase", value);
            editor.commit();
        } catch (Throwable ex) {}
    }

    /**
     * Checks whether the ad-free addon is stored as unlocked.
     * @param context
     */
    public static boolean isAdFreeUnlocked(Context context)
    {
        // Retrieving the value using its keys the file name must be same in both saving and retrieving the data
        SharedPreferences prefs = context.getSharedPreferences("launch_prefs", Context.MODE_PRIVATE);
        // Returns false when the flag was never written.
        return prefs.getBoolean("inapppurchase", false);
    }

    /**
     * Saves the purchase ordered id into shared preferences
     * @param context
     */
    public static void saveOrderId(Context context, String value)
    {
        // Uses a single "orderid" key, so each save replaces the previous order id.
        try {
            SharedPreferences prefs = context.getSharedPreferences("launch_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("orderid", value);
            editor.commit();
        } catch (Throwable ex) {}
    }

/**
 * Restores ad-free, if the user purchased for it. Or else, clears the stored ad-free value
 * @param context
 */
public static boolean restoreAdFreeIfPurchased(BillingClient billingClient, Activity context, AcknowledgePurchaseResponseListener flowParams) {
    // Decides only from the flag kept by PrefsHelper, which the purchase query listeners set; the
    // billing client is not queried here. The result is copied into the "inapppurchase" flag
    // either way.
    if(PrefsHelper.isPurchaseActive(context))
    {
        setAdFreeUnlocked(context, true);
        Toast.makeText(context, context.getString(R.string.already_purcahsed), Toast.LENGTH_LONG).show();
        return true;
    }

    // The not-active case also clears any earlier unlocked value.
    setAdFreeUnlocked(context, false);
    return false;
}

    /**
     * Start the in-app purchase flow for the given product
     * @param context
     * @param productID
     * @param flowParams
     */

    public static void launchPurchaseFlow(BillingClient billingClient, Activity context, String productID, AcknowledgePurchaseResponseListener flowParams) {
        // Already owned: the unlocked flag is refreshed, the user is told, and no billing flow
        // starts.
        if(PrefsHelper.isPurchaseActive(context))
        {
            setAdFreeUnlocked(context, true);
            Toast.makeText(context, context.getString(R.string.already_purcahsed), Toast.LENGTH_LONG).show();
            return;
        }
        // Any other product id does nothing at all.
        if("namemeaning_adfree_content_backgrounds".equals(productID)){
            // Kept statically so that processPurchases can match order ids and PurchaseRecordTask
            // can report the product.
            productId = productID;
            // The details must already be cached by querySkuDetails; otherwise the call returns
            // without any message.
            if (skuDetailsById!=null && skuDetailsById.size()>0 && (skuDetailsById.get(productID)!=null)) {
                BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();

                builder.setProductDetails(skuDetailsById.get(productID));
                // offer token of the first subscription offer, if there is one
                if(skuDetailsById.get(productID).getSubscriptionOfferDetails()!=null && skuDetailsById.get(productID).getSubscriptionOfferDetails().size()>0 && skuDetailsById.get(productID).getSubscriptionOfferDetails().get(0).getOfferToken()!=null) {
                    // Uses the token of the first subscription offer. One-time product details
                    // carry no subscription offers, so no token is set for them.
                    builder.setOfferToken(skuDetailsById.get(productID).getSubscriptionOfferDetails().get(0).getOfferToken());
                }
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParams =
                        ImmutableList.of(builder.build());
                BillingFlowParams.Builder flowParamsBuilder =
                        BillingFlowParams.newBuilder();
                flowParamsBuilder.setProductDetailsParamsList(productDetailsParams);
                // The outcome of the flow arrives through the PurchasesUpdatedListener set on
                // billingClient, not through this method.
                billingClient.launchBillingFlow(context, flowParamsBuilder.build());
            }
        }
    }

    /**
     * Task that posts the result of an in-app purchase to the server
     */
    public static class PurchaseRecordTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * These values are copied into the posted JSON as purchaseResponseCode,
         * billingResponseCode and RESULT.
         */
        private final int responseCode, billingResponseCode;
        private final boolean success;
        private final Context context;

        public PurchaseRecordTask(Context context, int responseCode, int billingResponseCode, boolean success) {
            this.responseCode = responseCode;
            this.billingResponseCode = billingResponseCode;
            this.success = success;
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            JSONObject jsonParams;
            // Runs on a background thread and reads the static productId, orderId and
            // developerPayload at that moment. A null field is left out of the JSON.
            try {
                jsonParams = new JSONObject();
                if (productId != null)
                    jsonParams.put("productId", productId);
                if (orderId != null) {
                    jsonParams.put("orderId", orderId);
                    // Whenever the order id is sent, it is also saved locally.
                    PurchaseHelper.saveOrderId(context, orderId);
                }
                if (developerPayload != null)
                    jsonParams.put("developerPayload", developerPayload);

                // RESULT is "SUCCESS" or "FAIL", taken from the success flag.
                jsonParams.put("RESULT", success ? "SUCCESS" : "FAIL");

                jsonParams.put("purchaseResponseCode", responseCode);
                jsonParams.put("billingResponseCode", billingResponseCode);

                // post the purchase data to the server
                return postPurchaseToServer(jsonParams);
            } catch (Throwable t) {}
            // Any exception while building or posting yields null.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            String message = "Server response: " + result;
        }
    }

    /**
     * Sends postJson as the body of a JSON POST and parses the response body as a JSON object. A
     * network failure, or a body that is not a JSON object, returns null.
     */
    private static JSONObject postPurchaseToServer(JSONObject postJson) {
        JSONObject jObj = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            StringEntity se = new StringEntity(postJson.toString());
            HttpPost httppost = new HttpPost("https://server.example/adserver/api/2/inapppurcase");
            httppost.setEntity(se);
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("Content-type", "application/json");
            // This is a blocking call, so it must run off the main thread, as it does inside
            // PurchaseRecordTask.
            HttpResponse response = httpclient.execute(httppost);
            String responseString = EntityUtils.toString(response.getEntity());

            jObj = new JSONObject(responseString);
            return jObj;
        } catch (Throwable t) {
        }
        return null;
    }

}

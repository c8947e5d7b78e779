package com.km.inapppurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.km.namemeaning.R;

import java.util.List;

/**
 * This screen only reports the user's choice to its caller, RESULT_OK from the upgrade button and
 * RESULT_CANCELED from close. Its billing client is used here just to load and show the price.
 */
public class InAppPurchases extends Activity implements PurchasesUpdatedListener {
    TextView newContentView;
    TextView adFreeView;
    private BillingClient billingClient;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }


    /**
     * queries the product details and refreshes the shown price once they are loaded
     */
    private void queryAdFreeSku() {
        // The callback fires only when both the one-time and the subscription price queries return
        // OK, because querySkuDetails chains into querySubsDetails. On any other code the button
        // keeps the price it had.
        PurchaseHelper.querySkuDetails(billingClient, this, new SkuLoadListener() {
            @Override
            public void onPricesLoaded() {
                Log.e("KM", "onSkuLoaded : updating IAP charges in UI");
                updateUpgradePrice();
            }
        });
    }

    /**
     * shows the price of the adfree addon on the upgrade button, by pulling the stored value from
     * preferences
     */
    private void updateUpgradePrice(){
        Button buyButton = (Button) findViewById(R.id.btn_upgrade);
        // Before the first successful price query nothing is stored under the product id, so a
        // null price is passed to the format.
        buyButton.setText(String.format(getString(R.string.upgrade_now),PurchaseHelper.getStoredString(this, "namemeaning_adfree_content_backgrounds")));
    }

    /**
     * Starts a billing connection
     */
    public void startBillingConnection(){
        // Building the billing client with this activity as purchases listener
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // The billing library refuses to build a client unless pending purchases are enabled.
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        // Prices are queried on every setup callback, whatever its result code. A failed setup
        // leads to a failed query, which is only logged.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                queryAdFreeSku();
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


    /**
     * listener of close button of in-app purchase screen
     *
     * @param v: the calling IN-APP billing view
     */
    public void onClickInAppClose(View v){
        // return with result canceled
        Intent result = new Intent();
        setResult(RESULT_CANCELED,result);
        finish();
    }

    /**
     * callback of create event of In-app billing activity
     *
     * @param savedInstanceState: saved instance state (if any)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_in_app_purchases);

        // Make the links in the feature texts clickable
        newContentView = (TextView) findViewById(R.id.txtViewNewContent);
        newContentView.setText(Html.fromHtml(getResources().getString(R.string.tons_of_new_content)));
        newContentView.setMovementMethod(LinkMovementMethod.getInstance());
        adFreeView = (TextView) findViewById(R.id.txtViewUnhibitedAdFree);
        adFreeView.setText(Html.fromHtml(getResources().getString(R.string.lt_a_href_http_www_google_com_uninhibited_and_ad_free)));
        adFreeView.setMovementMethod(LinkMovementMethod.getInstance());

        // show the price stored in the preferences
        updateUpgradePrice();
        // The connection is opened after the stored price is shown, so the button has text before
        // the fresh price arrives.
        startBillingConnection();
    }


    /**
     * listener for upgrade button of In-App view
     *
     * @param v: the calling IN-APP billing view
     */
    public void onUpgrade(View v){

        // return with result OK
        Intent result = new Intent();
        setResult(RESULT_OK,result);
        finish();
    }

}

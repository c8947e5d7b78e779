/*
 * Drives the in-app purchase path under Robolectric, with the test class itself as the billing
 * client's purchase listener and acknowledgement listener. Setup builds a bare activity, connects
 * a BillingClient and queries product details once setup finishes. Each purchase update's response
 * code goes into updates, and any purchases that come with it go to
 * PurchaseHelper.processPurchases. The response codes of the resulting acknowledgements go into
 * acknowledgements, so the tests can count how often each step ran. Another test checks the
 * purchase screen's buy and close buttons and the result codes they set.
 */
package com.km.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.km.namemeaning.R;
import com.km.namemeaning.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * The same id appears in the purchase JSON and is passed to launchPurchaseFlow, so the
     * delivered purchase matches the requested product.
     */
    static final String PRODUCT = "namemeaning_adfree_content_backgrounds";
    static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"" + PRODUCT
            + "\",\"purchaseState\":0,\"purchaseToken\":\"tok\"}";

    private Activity activity;
    private BillingClient billingClient;
    /**
     * Response codes in arrival order; tests read index 0 for the first result and the size to
     * detect repeats.
     */
    private final List<Integer> updates = new ArrayList<>();
    private final List<Integer> acknowledgements = new ArrayList<>();

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        updates.add(billingResult.getResponseCode());
        // purchases can be null, so only a present list is processed, with this test as the
        // acknowledgement listener.
        if (purchases != null) PurchaseHelper.processPurchases(billingClient, purchases, this);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        acknowledgements.add(billingResult.getResponseCode());
    }

    @Before
    public void connect() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setListener routes every purchase result to onPurchasesUpdated above.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult r) {
                // Details are queried only after setup has finished; the empty callback ignores
                // completion.
                PurchaseHelper.querySkuDetails(billingClient, activity, () -> { });
            }

            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Test
    public void thePurchaseScreenShowsThePriceAndReturnsTheChoice() {
        InAppPurchases screen = Robolectric.buildActivity(InAppPurchases.class).setup().get();
        Button upgrade = screen.findViewById(R.id.btn_upgrade);
        // The button text doubles as the failure message, so a wrong price shows what the label
        // actually read.
        assertTrue(upgrade.getText().toString(), upgrade.getText().toString().contains("$1.99"));
        upgrade.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        InAppPurchases closed = Robolectric.buildActivity(InAppPurchases.class).setup().get();
        closed.onClickInAppClose(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void aPurchaseIsAcknowledgedOnceAndFoundByTheRecheck() {
        // The next purchase flow returns this record, and its results arrive before
        // launchPurchaseFlow returns, since both lists are read right after.
        BillingClient.setNextPurchase(activity, PURCHASE);
        PurchaseHelper.launchPurchaseFlow(billingClient, activity, PRODUCT, this);
        assertEquals(BillingClient.BillingResponseCode.OK, (int) updates.get(0));
        assertEquals(BillingClient.BillingResponseCode.OK, (int) acknowledgements.get(0));

        // the re-check finds the owned, now acknowledged, purchase and does not acknowledge it again
        boolean[] found = new boolean[1];
        // A one-element array carries the result out, because a lambda can only capture
        // effectively final locals.
        PurchaseHelper.startSubsCheck(billingClient, activity, this, active -> found[0] = active);
        assertTrue(found[0]);
        // A size of 1 rather than 2 shows the recheck skipped acknowledging again.
        assertEquals(1, acknowledgements.size());
        // The recheck also leaves the active flag stored through PrefsHelper.
        assertTrue(PrefsHelper.isPurchaseActive(activity));

        // a purchase remembered as active is restored without a new flow
        assertTrue(PurchaseHelper.restoreAdFreeIfPurchased(billingClient, activity, this));
        assertTrue(PurchaseHelper.isAdFreeUnlocked(activity));
    }
}

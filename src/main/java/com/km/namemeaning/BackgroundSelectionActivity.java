/*
 * Lets the user pick a poster background from a grid, then either returns to the caller or opens
 * StickerActivity. Backgrounds past the first ten need the ad-free purchase. pickMode comes from
 * the launching intent and decides between returning a result and moving forward. The highlighted
 * choice lives in selectedIndex and is written to PrefsHelper only on save. A BillingClient
 * created in onCreate handles purchases started from the InAppPurchases screen (result 204).
 * onPurchasesUpdated stores the response code and hasPurchases, and onAcknowledgePurchaseResponse
 * later reads them to unlock the backgrounds and restart the screen.
 */
package com.km.namemeaning;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dexati.adclient.AdHelper;
import com.km.inapppurchase.InAppPurchases;
import com.km.inapppurchase.PurchaseHelper;
import com.km.inapppurchase.SkuLoadListener;
import com.km.namemeaning.model.AppConfig;
import com.km.namemeaning.utils.PrefsHelper;

import java.util.List;

public class BackgroundSelectionActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        PurchasesUpdatedListener, AcknowledgePurchaseResponseListener
{
    private GridView gridView;
    private StyleGridAdapter adapter;
    /**
     * Grid position of the highlighted background, used as an index into AppConfig.backgroundIds.
     */
    private int selectedIndex = 0;
    private BillingClient billingClient;
    /**
     * Set when a successful purchase update carries at least one purchase. Nothing in this class
     * sets it back to false.
     */
    private boolean hasPurchases;
    /**
     * True when the screen was launched with AppConfig.fromStickerExtraKey. In that case results
     * go back to the caller instead of opening StickerActivity.
     */
    private boolean pickMode;
    /**
     * Response code of the latest purchase update. It is passed to PurchaseRecordTask together
     * with the acknowledgement code.
     */
    private int billingResponseCode;
    private ImageView backButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // Photo chosen through SelectOptionForPhotoPoster, which returns the image path in
                // croppedBmpPath. If there is no path, nothing happens.
                case 2011:
                    try
                    {
                        String croppedBmpPath = intent.getStringExtra("croppedBmpPath");
                        if (croppedBmpPath != null)
                        {
                            // In pick mode the path is passed back unchanged and this screen
                            // closes. Otherwise the sticker screen opens with the path and this
                            // screen stays on the back stack.
                            if (pickMode)
                            {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("croppedBmpPath", croppedBmpPath);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            } else
                            {
                                Intent openStickerScreenIntent = new Intent(this, StickerActivity.class);
                                openStickerScreenIntent.putExtra("croppedBmpPath", croppedBmpPath);
                                startActivity(openStickerScreenIntent);
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                // Result from InAppPurchases. The key "purcaseType" is read exactly as spelled.
                // When it has no value, the ad-free backgrounds product is bought.
                case 204:
                    try
                    {
                        if (intent != null)
                        {
                            String purchaseType = intent.getStringExtra("purcaseType");
                            if (purchaseType == null)
                            {
                                purchaseType = "namemeaning_adfree_content_backgrounds";
                            }
                            // The restore choice looks for an earlier ad-free purchase instead of
                            // starting a new purchase flow.
                            if (purchaseType.equals("picmorph.restore"))
                            {
                                PurchaseHelper.restoreAdFreeIfPurchased(billingClient, this, this);
                            } else
                            {
                                PurchaseHelper.launchPurchaseFlow(billingClient, this, purchaseType, this);
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (AdHelper.isAdAvailable(getApplication()))
            AdHelper.showAd(BackgroundSelectionActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        // The back arrow shows an ad when one is ready, then closes without setting a result.
        if (view.getId() == R.id.action_back)
        {
            if (AdHelper.isAdAvailable(getApplication()))
                AdHelper.showAd(BackgroundSelectionActivity.this);
            finish();
        } else if (view.getId() == R.id.startSnakeAnnimationButton)
        {
            // add a photo to the poster: the picked photo comes back as result 2011
            startActivityForResult(new Intent(this, SelectOptionForPhotoPoster.class), 2011);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_selection);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar_layout);
        Button addPhotoButton = (Button) findViewById(R.id.startSnakeAnnimationButton);
        backButton = (ImageView) findViewById(R.id.action_back);
        backButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        pickMode = getIntent().getBooleanExtra(AppConfig.fromStickerExtraKey, false);
        gridView = (GridView) findViewById(R.id.gridView_frames);
        // Shows AppConfig.backgroundIds in two columns, inflating each cell from
        // row_item_free_grids.
        adapter = new StyleGridAdapter(this, AppConfig.backgroundIds, 5, R.layout.row_item_free_grids);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // starts on the saved background, so Next without a new pick keeps it
        selectedIndex = PrefsHelper.getSelectedBackgroundImage(this);
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
        // Billing is connected here, before any purchase can come back through result 204.
        setupBillingClient();
        if (com.dexati.adclient.AdHelper.isAdAvailable(getApplication()))
            com.dexati.adclient.AdHelper.showAd(BackgroundSelectionActivity.this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only moves the highlight. Nothing is saved until OnClickSave.
        selectedIndex = position;
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Because && binds tighter than ||, the test reads "unlocked, or index from 0 to 9". Example:
     * index 7 saves at once. Index 12 without the purchase opens InAppPurchases, and the index is
     * not saved.
     */
    public void OnClickSave(View view)
    {
        // the first ten backgrounds are free, the rest need the ad-free purchase
        if (PurchaseHelper.isAdFreeUnlocked(this) || selectedIndex >= 0 && selectedIndex <= 9)
        {
            // The choice is saved before either branch, so the next screen reads it from
            // PrefsHelper.
            PrefsHelper.setSelectedBackgroundImage(this, selectedIndex);
            if (pickMode)
            {
                // The result intent carries no extras. The caller gets the choice through the
                // saved preference.
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
                overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
            } else
            {
                startActivity(new Intent(BackgroundSelectionActivity.this, StickerActivity.class));
                overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                if (com.dexati.adclient.AdHelper.isAdAvailable(getApplication()))
                    com.dexati.adclient.AdHelper.showAd(BackgroundSelectionActivity.this);
            }

        } else
        {
            startActivityForResult(new Intent(BackgroundSelectionActivity.this, InAppPurchases.class), 204);
        }
    }

    public void setupBillingClient()
    {
        // marks this screen as the one handling the purchase callbacks
        PurchaseHelper.developerPayload = BackgroundSelectionActivity.class.getSimpleName();
        // Purchase updates for this client are delivered to this activity's onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // The connection is made asynchronously. Prices are queried once setup finishes, whatever
        // its response code.
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                refreshSkuPrices();
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    private void refreshSkuPrices()
    {
        // Loads product details through PurchaseHelper. The callback only logs.
        PurchaseHelper.querySkuDetails(billingClient, this, new SkuLoadListener()
        {
            @Override
            public void onPricesLoaded()
            {
                Log.e("KM", "onSkuLoaded : updating IAP charges in UI");
            }
        });
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
    {
        // Acknowledgements started while another screen set a different developerPayload are
        // ignored here.
        if (!PurchaseHelper.developerPayload.equals(BackgroundSelectionActivity.class.getSimpleName()))
            return;
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String message = "onAcknowledgePurchaseResponse: responseCode:" + responseCode + ",debugMessage" + debugMessage;
        // Counts as success on an OK acknowledgement, or when an earlier update already reported
        // purchases. On success the purchase is recorded, the ad-free flag is stored and applied
        // to ads, and the screen restarts so a fresh instance sees the unlocked state.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || hasPurchases == true)
        {
            new PurchaseHelper.PurchaseRecordTask(this, billingResponseCode, responseCode, true).execute();
            PurchaseHelper.setAdFreeUnlocked(this, true);
            AdHelper.setAdFree(true);
            startActivity(new Intent(BackgroundSelectionActivity.this, BackgroundSelectionActivity.class));
            finish();
        } else
        {
            // A failed acknowledgement is still recorded, with the success flag set to false.
            new PurchaseHelper.PurchaseRecordTask(this, billingResponseCode, responseCode, false).execute();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        if (billingResult == null)
        {
            Log.wtf("KM", "onPurchasesUpdated: null BillingResult");
            return;
        }
        // Kept for PurchaseRecordTask, which runs in the later acknowledgement callback.
        billingResponseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String message = "onPurchasesUpdated: responseCode:" + billingResponseCode + ",debugMessage" + debugMessage;
        switch (billingResponseCode)
        {
            case BillingClient.BillingResponseCode.OK:
                // A null purchase list is still passed on to processPurchases, as null.
                if (purchases == null)
                {
                    PurchaseHelper.processPurchases(billingClient, null, this);
                } else
                {
                    if (purchases.size() > 0)
                    {
                        hasPurchases = true;
                    }
                    PurchaseHelper.processPurchases(billingClient, purchases, this);
                }
                break;
            // This and the remaining response codes are only logged. No purchase is processed for
            // them.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("KM", "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i("KM", "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.i("KM", "onPurchasesUpdated: The user does not own this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("KM", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Log.i("KM", "onPurchasesUpdated: The feature is not supported");
                break;
            default:
                break;
        }
    }
}

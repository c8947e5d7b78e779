/*
 * Runs the home screen. It builds a six-cell grid of feature shortcuts with room for two
 * cross-promotion video slots, sets up the navigation drawer, and connects to Google Play Billing.
 * onCreate runs buildHomeOptions before layoutHomeGrid because grid cells take options from
 * homeOptions in order. layoutHomeGrid must also finish before the promo code runs, because it
 * creates the adSlotViews that the promo code hides and fills. Promo data is fetched or read from
 * cache in the background, and each video is then downloaded or shown in its slot. Purchase
 * results arrive through onPurchasesUpdated and onAcknowledgePurchaseResponse. A successful
 * acknowledgment stores the unlock and restarts this screen without ads.
 */
package com.km.namemeaning;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dexati.adclient.AdBannerLoader;
import com.dexati.adclient.AdHelper;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.km.birthannouncement.BirthAnnouncementInputActivity;
import com.km.inapppurchase.InAppPurchases;
import com.km.inapppurchase.PurchaseHelper;
import com.km.inapppurchase.PurchaseHelper.PurchaseRecordTask;
import com.km.inapppurchase.SkuLoadListener;
import com.km.namemeaning.byorigin.OriginListActivity;
import com.km.namemeaning.download.AdDownloadGate;
import com.km.namemeaning.download.AppUtils;
import com.km.namemeaning.download.DownloadCallback;
import com.km.namemeaning.download.FileDownloadTask;
import com.km.namemeaning.download.PromoLoader;
import com.km.namemeaning.model.PromoItem;
import com.km.namemeaning.model.PromoList;
import com.km.namemeaning.model.SimpleRecord;
import com.km.namemeaning.utils.PrefsHelper;
import com.km.nameonpictures.frameselectiontab.FrameSelectionScreen;
import com.km.nameonpictures.yourcreation.YourCreationListScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own purchase-update and acknowledgment listener so that the BillingClient and
 * PurchaseHelper can call back into this activity. The animation listener methods are empty.
 */
public class WelcomeScreen extends AppCompatActivity implements Animation.AnimationListener, PurchasesUpdatedListener,
        AcknowledgePurchaseResponseListener {
    /**
     * Static, so it keeps its last value across instances. It is read from the launching intent's
     * "launchNumber" extra. While it is zero, layoutHomeGrid fixes the ad cells at positions 4 and
     * 5 and no promo list is loaded.
     */
    public static int launchNumber;
    /**
     * Static and shared with SubscriptionChecker, which reads it to decide whether a newly found
     * subscription should relaunch the app. onCreate sets it from the stored unlock.
     */
    public static boolean adFree;
    private DrawerLayout drawerLayout;
    private BillingClient billingClient;
    /**
     * Set when an OK purchase update carries at least one purchase. onAcknowledgePurchaseResponse
     * then counts the purchase as successful even if the acknowledgment code is not OK.
     */
    private boolean purchaseReported;
    /**
     * Response code of the last purchase update. It is passed together with the acknowledgment
     * code to PurchaseRecordTask.
     */
    private int billingResponseCode;

    /**
     * True when the promo list came from a fresh network fetch, so every video is downloaded
     * first. False when the list was parsed from cache, so slots are shown directly.
     */
    private boolean promosFetched;
    private FrameLayout bottomAdContainer;
    private PromoList promoAds;
    /**
     * Holds the two ad cells that addGridCell inflates, in grid order. Slot index i shows promo
     * item i.
     */
    private View[] adSlotViews = new View[2];
    /**
     * Counts the ad cells stored so far. Once it reaches 2, further ad cells are treated as option
     * cells.
     */
    private int adSlotsFilled;
    private ArrayList<SimpleRecord> homeOptions;
    /**
     * Index of the next homeOptions entry to place into an option cell.
     */
    private int optionsShown;
    

    public void initBilling() {
        // onAcknowledgePurchaseResponse compares this shared payload with the class name and
        // ignores acknowledgments when another screen has changed it.
        PurchaseHelper.developerPayload = WelcomeScreen.class.getSimpleName();
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        billingClientBuilder.enablePendingPurchases();
        // Routes purchase results from the billing flow to onPurchasesUpdated.
        billingClientBuilder.setListener(this);
        billingClient = billingClientBuilder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Prices are queried as soon as setup finishes, whatever response code the setup
                // returned.
                loadSkuDetails();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_with_nav);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before layoutHomeGrid, because addGridCell reads homeOptions.
        buildHomeOptions();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is absent. With no extras at all, the previous
            // static value is kept.
            launchNumber = getIntent().getExtras().getInt("launchNumber");
        }

        bottomAdContainer = (FrameLayout) findViewById(R.id.adViewBottom);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // set item as selected to persist highlight
                        menuItem.setChecked(true);
                        // close drawer when item is tapped
                        drawerLayout.closeDrawers();


                        // Handle navigation view item clicks here.
                        int id = menuItem.getItemId();
                        if (id == R.id.item_name_poster) {
                            // The poster item uses the same storage-gated path as the gallery
                            // button, with code 204.
                            openPermissionGatedScreen(204);
                        } else if (id == R.id.item_wallpaper) {
                            // These click handlers never read their View argument, so passing null
                            // is fine.
                            onClickWallpaper(null);
                        } else if (id == R.id.item_birth_announcement) {
                            onClickBirthAnnouncementPoster(null);
                        } else if (id == R.id.item_name_by_origin) {
                            startActivity(new Intent(WelcomeScreen.this, OriginListActivity.class));
                        } else if (id == R.id.item_name_on_pictures) {
                            onClickNameOnPicture(null);
                        } else if (id == R.id.item_your_creations) {
                            startActivity(new Intent(WelcomeScreen.this, YourCreationListScreen.class));
                        } else if (id == R.id.item_name_meaning) {
                            onClickSearchNameMeaning(null);
                        } else if (id == R.id.item_top_names_in_us) {
                            startActivity(new Intent(WelcomeScreen.this, TopBabyNamesScreen.class));
                        } else if (id == R.id.nav_share) {
                            shareApp();
                        } else if (id == R.id.nav_privacy_policy) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse("http://www.appmaker.example/privacy2android.html"));
                            startActivity(browserIntent);
                        }
                        // Returning true makes the drawer treat the tapped item as selected.
                        return true;
                    }
                });
        //For invoking connection between billing client and Google Play .
        initBilling();
        //Check whether the user is already a premium (ad-free) user.
        adFree = PurchaseHelper.isAdFreeUnlocked(this);

        //For checking every time app launched if user has active subscription
        new Handler().postDelayed(() -> checkSubscription(), 3000);

        // Reads launchNumber and adFree, so it must run after both are set. It also fills
        // adSlotViews, which the lines below use.
        layoutHomeGrid();
        if (!adFree) {
            // Only users without the ad-free unlock get the promo list and video slots.
            loadCrossPromoAds();

        } else {
            // In ad-free mode the grid still creates ad cells at positions 4 and 5, so they are
            // hidden here.
            adSlotViews[0].setVisibility(View.GONE);
            adSlotViews[1].setVisibility(View.GONE);
        }
        if (adFree) {
            bottomAdContainer.setVisibility(View.GONE);
            findViewById(R.id.relativeLayout_enable_go_pro).setVisibility(View.GONE);
        } else {
            // The bottom banner is loaded only when the user is not ad-free. Otherwise the banner
            // container and the go-pro block are hidden.
            AdBannerLoader.loadBanner(bottomAdContainer, WelcomeScreen.this);
        }


    }

    /**
     * Loads the promo list off the UI thread and then decides how to fill the two video slots.
     * While launchNumber is 0, doInBackground loads nothing, promoAds stays null, and both slots
     * are hidden.
     */
    private void loadCrossPromoAds() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Both slots stay hidden until a video file is ready, because showCrossPromoAt
                // makes a slot visible only when its video exists.
                adSlotViews[0].setVisibility(View.GONE);
                adSlotViews[1].setVisibility(View.GONE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (launchNumber > 0) {
                        // The network is used when the cached JSON is empty or expired. Otherwise
                        // the list is parsed from cache. Clearing the cache in onDownloadFailed
                        // forces a refetch on a later launch.
                        if (TextUtils.isEmpty(PrefsHelper.getJsonFile(WelcomeScreen.this)) || AppUtils.isCacheExpired(WelcomeScreen.this)) {
                            // Set before the fetch so that a successful result leads to downloads.
                            // If the fetch returns null, the flag is reset and the cache is parsed
                            // instead.
                            promosFetched = true;
                            promoAds = PromoLoader.fetchPromos(WelcomeScreen.this,
                                    "https://cdn3.appmaker.example/crosspromoads/cross.json");
                            if (promoAds == null) {
                                promosFetched = false;
                                promoAds = PromoLoader.parsePromosFromCache(WelcomeScreen.this,
                                        "https://cdn3.appmaker.example/crosspromoads/cross.json");

                            }
                        } else {
                            promosFetched = false;
                            promoAds = PromoLoader.parsePromosFromCache(WelcomeScreen.this,
                                    "https://cdn3.appmaker.example/crosspromoads/cross.json");
                        }
                    }
                } catch (Throwable t) {

                }
                return null;
            }

            @Override
            @SuppressLint("StaticFieldLeak")
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Freshly fetched items need their videos downloaded first. Cached items go
                // straight to showCrossPromoAt, which still starts a download if its local file is
                // missing.
                if (promosFetched) {
                    if (promoAds != null && promoAds.images != null && promoAds.images.size() > 0) {
                        for (int i = 0; i < promoAds.images.size(); i++) {
                            // Every item is handed to the download path, including those past
                            // index 1, but only indexes 0 and 1 have slots in showCrossPromoAt.
                            downloadCrossPromoAd(promoAds.images.get(i), i);
                        }
                    } else {
                        adSlotViews[0].setVisibility(View.GONE);
                        adSlotViews[1].setVisibility(View.GONE);
                    }
                } else {
                    if (promoAds != null && promoAds.images != null && promoAds.images.size() > 0) {
                        for (int i = 0; i < promoAds.images.size(); i++) {
                            final int position = i;
                            // onPostExecute already runs on the UI thread, so each runOnUiThread
                            // call here executes at once.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showCrossPromoAt(position);
                                }
                            });
                        }
                    } else {
                        adSlotViews[0].setVisibility(View.GONE);
                        adSlotViews[1].setVisibility(View.GONE);
                    }
                }


            }
        }.execute();
    }

    private void checkSubscription() {
        // Runs three seconds after onCreate. SubscriptionChecker compares the result with adFree
        // and may store or clear the unlock and relaunch the app.
        PurchaseHelper.startSubsCheck(billingClient, this, WelcomeScreen.this, new SubscriptionChecker(WelcomeScreen.this));

    }

    /**
     * Downloads a cross-promotion video and shows it in its slot once it is ready.
     **/

    public void downloadCrossPromoAd(PromoItem promo, final int position) {
        // Nothing is downloaded when AdDownloadGate refuses. The slot then stays hidden.
        if (AdDownloadGate.canDownload(this)) {
            FileDownloadTask downloadTask = new FileDownloadTask(this, promo, promo.videoUrl, position, new DownloadCallback() {
                @Override
                public void onDownloadSucceeded(PromoItem promoItem, final int index) {
                    // showCrossPromoAt opens videoUrl as a local file, so the item returned by the
                    // download is stored at its index before the slot is shown.
                    promoAds.images.set(index, promoItem);
                    WelcomeScreen.this.runOnUiThread(new Runnable() {
                        public void run() {
                            showCrossPromoAt(index);
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {
                    // Clearing the cached JSON makes the check in loadCrossPromoAds fetch the list
                    // again on the next launch.
                    PrefsHelper.setJsonFile(WelcomeScreen.this, "");
                }
            });
            // The thread-pool executor lets several video downloads run in parallel instead of
            // queuing on the default serial executor.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Opens the Play Store app through the market scheme. If no activity handles it, the same
     * listing opens as a web page.
     */
    private void openStoreListing(String pkg) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    private void loadSkuDetails() {
        // The callback only logs; no price is shown on this screen.
        PurchaseHelper.querySkuDetails(billingClient, this, new SkuLoadListener() {
            @Override
            public void onPricesLoaded() {
                Log.e("KM", "onSkuLoaded : updating IAP charges in UI");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Without a result there is no response code to act on, so the update is ignored.
        if (billingResult == null) {
            Log.wtf("KM", "onPurchasesUpdated: null BillingResult");
            return;
        }
        // Kept in a field because the later acknowledgment callback records it together with its
        // own code.
        billingResponseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String logMessage = "onPurchasesUpdated: responseCode:" + billingResponseCode + ",debugMessage" + debugMessage;
        switch (billingResponseCode) {
            case BillingClient.BillingResponseCode.OK: {
                if (purchases == null) {
                    // An OK result with no purchase list is still passed on, as null, to
                    // PurchaseHelper.
                    PurchaseHelper.processPurchases(billingClient, null, this);
                } else {
                    // Only a non-empty list marks a purchase as reported for the acknowledgment
                    // step.
                    if (purchases.size() > 0)
                        purchaseReported = true;
                    PurchaseHelper.processPurchases(billingClient, purchases, this);
                }
                break;
            }
            case BillingClient.BillingResponseCode.USER_CANCELED: {
                // The remaining listed codes are only logged. Any code not listed passes through
                // the switch with no action.
                Log.i("KM", "onPurchasesUpdated: User canceled the purchase");
                break;
            }
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                // The user already owns the item.
                Log.i("KM", "onPurchasesUpdated: The user already owns this item");
                break;
            }
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                // Requested feature is not supported by Play Store on the current device .
                Log.i("KM", "onPurchasesUpdated: The feature is not supported");
                break;
            }
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: {
                // Requested action on the item failed, since it is not owned by the user.
                Log.i("KM", "onPurchasesUpdated: The user does not own this item");
                break;
            }
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                // Indicates that the API was used incorrectly.
                Log.e("KM", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.");
                break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request code used by onPurchaseIconClicked. Other results, and any result
        // that is not OK, are ignored.
        if (resultCode == RESULT_OK && requestCode == 104) {
            if (data != null) {
                try {
                    // The extra key is read exactly as "purcaseType". When it is absent, the
                    // default product id below is bought.
                    String purchaseType = data.getStringExtra("purcaseType");
                    if (purchaseType == null) {
                        purchaseType = "namemeaning_adfree_content_backgrounds";
                    }
                    // This value runs a restore of an earlier purchase instead of starting a new
                    // purchase flow.
                    if (purchaseType.equals("picmorph.restore")) {
                        PurchaseHelper.restoreAdFreeIfPurchased(billingClient,this, this);
                    } else {
                        PurchaseHelper.launchPurchaseFlow(billingClient,this, purchaseType, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // shut.
        if (drawerLayout.isDrawerOpen(findViewById(R.id.nav_view))) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }


    public void onClickBirthAnnouncementPoster(View view) {
        Intent birthAnnouncementInputIntent = new Intent(this, BirthAnnouncementInputActivity.class);
        startActivity(birthAnnouncementInputIntent);
    }


    public void onClickByOrigin(View view) {
        Intent originIntent = new Intent(this, OriginListActivity.class);
        startActivity(originIntent);
    }


    public void onClickByTopNames(View view) {
        Intent intent = new Intent(this, TopBabyNamesScreen.class);
        startActivity(intent);
    }

    public void onClickGallery(View view) {
        // Code 204 both picks the target screen and serves as the permission request code.
        openPermissionGatedScreen(204);
    }

    public void onClickNameOnPicture(View view) {
        // Code 206 leads to the frame selection screen through the same permission gate.
        openPermissionGatedScreen(206);
    }

    public void onClickSearchNameMeaning(View view) {
        Intent nameMeaningIntent = new Intent(this, SearchNameMeaning.class);
        startActivity(nameMeaningIntent);
    }

    public void onClickWallpaper(View view) {
        startActivity(new Intent(this, WallpaperMainActivity.class));
    }

    /**
     * Below Android 10 (Q), the target screen opens only after WRITE_EXTERNAL_STORAGE is granted;
     * from Q onward it opens directly. Code 204 opens BackgroundSelectionActivity with a fade, and
     * 206 opens FrameSelectionScreen; any other code does nothing. When a request is made, the
     * answer comes back in onRequestPermissionsResult with the same code.
     */
    private void openPermissionGatedScreen(final int permissionRequestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown, an indefinite snackbar
                // explains the need, and its action makes the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ActivityCompat.requestPermissions(WelcomeScreen.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    });
                    snackbar.show();

                } else if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                }
            } else {
                // Permission is already held, so the screen opens at once.
                switch (permissionRequestCode) {
                    case 204: {
                        Intent galleryIntent = new Intent(WelcomeScreen.this, BackgroundSelectionActivity.class);
                        startActivity(galleryIntent);
                        overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                        break;
                    }
                    case 206: {
                        Intent frameIntent = new Intent(WelcomeScreen.this, FrameSelectionScreen.class);
                        startActivity(frameIntent);
                        break;
                    }
                }
            }
        } else {
            // On Q and later this path skips the permission check entirely.
            switch (permissionRequestCode) {
                case 204: {
                    Intent galleryIntent = new Intent(WelcomeScreen.this, BackgroundSelectionActivity.class);
                    startActivity(galleryIntent);
                    overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                    break;
                }
                case 206: {
                    Intent frameIntent = new Intent(WelcomeScreen.this, FrameSelectionScreen.class);
                    startActivity(frameIntent);
                    break;
                }
            }
        }
    }

    /**
     * Fills video slot 0 or 1 for the given index. Any call hides slot 0 when the list is empty
     * and slot 1 when fewer than two items exist, whatever the index. An index above 1 changes
     * nothing else.
     */
    private void showCrossPromoAt(final int index) {
        if (promoAds.images.size() > 0) {
            if (index == 0) {
                final PromoItem promoItem = promoAds.images.get(0);
                final VideoView videoView = (VideoView) adSlotViews[0].findViewById(R.id.video_view_ad);
                // videoUrl must name a local, non-empty file before the slot is shown. Otherwise a
                // download starts, and its success callback calls back here. An empty videoUrl
                // leaves the slot as it was.
                if (!TextUtils.isEmpty(promoItem.videoUrl)) {
                    File videoFile = new File(promoItem.videoUrl);
                    if (videoFile.exists() && videoFile.length() > 0) {
                        adSlotViews[0].setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(promoItem.videoUrl));
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // The promo video loops for as long as the slot stays on screen.
                                mp.setLooping(true);
                                videoView.start();
                            }
                        });

                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // On a playback error only the video view is hidden. Returning
                                // false reports the error as not handled to MediaPlayer.
                                videoView.setVisibility(View.GONE);
                                return false;
                            }
                        });

                        videoView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int action = event.getAction();
                                // A touch-down opens the promoted app's store page. Returning true
                                // consumes every touch event on the video.
                                if (action == MotionEvent.ACTION_DOWN) {
                                    openStoreListing(promoAds.images.get(0).appPackage);
                                }
                                return true;
                            }
                        });
                    } else {
                        downloadCrossPromoAd(promoItem, 0);
                    }
                }
            }
        } else {
            adSlotViews[0].setVisibility(View.GONE);
        }
        // Slot 1 repeats the slot 0 logic for the second promo item.
        if (promoAds.images.size() > 1) {
            if (index == 1) {
                final PromoItem promoItem = promoAds.images.get(1);
                final VideoView videoView = (VideoView) adSlotViews[1].findViewById(R.id.video_view_ad);
                if (!TextUtils.isEmpty(promoItem.videoUrl)) {
                    File videoFile = new File(promoItem.videoUrl);
                    if (videoFile.exists() && videoFile.length() > 0) {
                        adSlotViews[1].setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(promoItem.videoUrl));
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(true);
                                videoView.start();
                            }
                        });

                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                videoView.setVisibility(View.GONE);
                                return false;
                            }
                        });

                        videoView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int action = event.getAction();
                                if (action == MotionEvent.ACTION_DOWN) {
                                    openStoreListing(promoAds.images.get(1).appPackage);
                                }
                                return true;
                            }
                        });
                    } else {
                        downloadCrossPromoAd(promoItem, 1);
                    }
                }

            }
        } else {
            adSlotViews[1].setVisibility(View.GONE);
        }
    }

    /**
     * Builds the four home options in a fixed order. Each one pairs a label with a drawable id,
     * and that id is also the key homeOptionClickListener switches on.
     */
    private void buildHomeOptions() {
        homeOptions = new ArrayList<>();
        String[] optionNames = new String[]{
                getString(R.string.name_on_pictures),
                getString(R.string.name_by_origin),
                getString(R.string.name_meaning),
                getString(R.string.label_top_name_in_us)
        };
        int[] optionIcons = new int[]{
                R.drawable.selector_name_photos,
                R.drawable.selector_name_by_origin,
                R.drawable.selector_name_meaning,
                R.drawable.selector_top_us_names
        };
        // The two arrays are parallel, so index i joins name i with icon i. Changing the count
        // means changing both arrays and this bound.
        for (int i = 0; i < 4; i++) {
            SimpleRecord record = new SimpleRecord();
            record.text = optionNames[i];
            record.value = optionIcons[i];
            homeOptions.add(record);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        String pkgName = getPackageName();
        share.setType("text/plain");
        // The package name goes directly after the share_link text, followed by URL-encoded
        // referrer parameters.
        String shareMessage = getString(R.string.shared_by_dexati_app) + " " + getString(R.string.share_link) + pkgName
                + "&referrer=utm_source%3Dsocialsharehome%26utm_medium%3Dgenericshare";
        share.putExtra(Intent.EXTRA_TEXT, " " + shareMessage);
        startActivity(Intent.createChooser(share, getString(R.string.lbl_share_app)));

    }

    /**
     * Lays out six cells: indexes 0 to 2 go into row 2 and 3 to 5 into row 3. Two of them are ad
     * cells. For example, adSlot1=1 and adSlot2=4 give row 2 as option, ad, option and row 3 as
     * option, ad, option, so the four options fill in the order built by buildHomeOptions.
     */
    private void layoutHomeGrid() {
        int adSlot1, adSlot2;
        // Ad positions are random only for users who are not ad-free and whose launchNumber is
        // above 0. Otherwise the ads sit at the end of row 3.
        if (launchNumber > 0 && !adFree) {
            Random random = new Random();
            adSlot1 = random.nextInt(6);
            adSlot2 = random.nextInt(6);
            // Draws again until the two positions differ, so exactly two ad cells and four option
            // cells are made.
            while (adSlot1 == adSlot2) {
                adSlot2 = random.nextInt(6);
            }
        }else{
            adSlot1 = 4;
            adSlot2 = 5;
        }
        Log.e("jdoe", " " +adSlot1 + " " + adSlot2);
        Log.e("jdoe", " " +launchNumber + " " + adFree);
        for (int i = 0; i < 6; i++) {
            if(i<3){
                if(i==adSlot1 || i==adSlot2){
                    addGridCell(R.id.linear_layout_row_2, R.layout.layout_cross_promotion_ad, true);
                }else{
                    addGridCell(R.id.linear_layout_row_2, R.layout.layout_home_screen_option, false);
                }
            }else{
                if(i==adSlot1 || i==adSlot2){
                    addGridCell(R.id.linear_layout_row_3, R.layout.layout_cross_promotion_ad, true);
                }else{
                    addGridCell(R.id.linear_layout_row_3, R.layout.layout_home_screen_option, false);
                }
            }

        }
    }

    /**
     * Inflates one cell into the given row. Ad cells are kept in adSlotViews in the order they
     * arrive, up to two. Option cells take the next unused homeOptions entry.
     */
    private void addGridCell(int rowId, int layoutId, boolean isAd) {
        LinearLayout row = (LinearLayout) findViewById(rowId);
        View cell = getLayoutInflater().inflate(layoutId, row, false);
        // A third ad cell would fall through and be treated as an option cell.
        if (isAd && adSlotsFilled < adSlotViews.length) {
            adSlotsFilled++;
            adSlotViews[adSlotsFilled - 1] = cell;
            row.addView(cell);
            return;
        }

        // Once all options are used, later option cells are added without content or click
        // handling.
        if (optionsShown < homeOptions.size()) {
            AppCompatImageView imageButton = (AppCompatImageView) cell.findViewById(R.id.imageButton_option);
            TextView tvOption = (TextView) cell.findViewById(R.id.textView_option);
            imageButton.setImageResource(homeOptions.get(optionsShown).value);
            tvOption.setText(homeOptions.get(optionsShown).text);
            // The drawable id is stored as the tag on both views so that homeOptionClickListener
            // can dispatch on it.
            imageButton.setTag(homeOptions.get(optionsShown).value);
            tvOption.setTag(homeOptions.get(optionsShown).value);
            tvOption.setOnClickListener(homeOptionClickListener);
            imageButton.setOnClickListener(homeOptionClickListener);
            optionsShown++;
        }
        row.addView(cell);
    }

    private boolean hasStoragePermission() {
        // Checks the live permission state rather than relying on grantResults.
        return (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static void openAppSettings(Activity context) {
        // Opens this app's page in system settings so the user can grant a permission that was
        // refused.
        Intent i = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets this start from any Activity passed in.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    public View.OnClickListener homeOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the drawable id that addGridCell stored as the view's tag. Tags that
            // match no case do nothing.
            switch ((Integer) view.getTag()) {
                case R.drawable.selector_name_meaning: {
                    onClickSearchNameMeaning(view);
                    break;
                }
                case R.drawable.selector_name_photos: {
                    onClickNameOnPicture(view);
                    break;
                }
                case R.drawable.selector_name_by_origin: {
                    onClickByOrigin(view);
                    break;
                }
                case R.drawable.selector_top_us_names: {
                    onClickByTopNames(view);
                    break;
                }
            }
        }
    };

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Acknowledgments are ignored when another screen has replaced the shared
        // developerPayload.
        if (!PurchaseHelper.developerPayload.equals(WelcomeScreen.class.getSimpleName()))
            return;

        int responseCode = billingResult.getResponseCode();
        String debugMessage = "onAcknowledgePurchaseResponse: responseCode:" + responseCode + ",debugMessage" + billingResult.getDebugMessage();
        // Counts as success when the acknowledgment is OK or when onPurchasesUpdated already
        // reported a purchase.
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || purchaseReported)) {
            // Records both the purchase-update code and the acknowledgment code, flagged as a
            // success.
            PurchaseRecordTask ptask = new PurchaseRecordTask(this, billingResponseCode, responseCode, true);
            ptask.execute();

            // Stores the unlock and tells the ad library, then starts a new WelcomeScreen and
            // finishes this one so that onCreate rebuilds the screen without ads.
            PurchaseHelper.setAdFreeUnlocked(this, true);
            AdHelper.setAdFree(true);
            Intent intent = new Intent(this, WelcomeScreen.class);
            startActivity(intent);
            finish();

        } else {
            // A failed acknowledgment is only recorded; the unlock stays unchanged.
            PurchaseRecordTask ptask = new PurchaseRecordTask(this, billingResponseCode, responseCode, false);
            ptask.execute();
        }
    }

    public void onPurchaseIconClicked(View v) {
        Intent inAppsIntent = new Intent(this, InAppPurchases.class);
        // 104 must match the request code that onActivityResult checks.
        startActivityForResult(inAppsIntent, 104);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case checks the current permission state instead of reading grantResults. If
        // permission is held, the matching screen opens. If not, a snackbar offers a link to the
        // app settings.
        switch (requestCode) {
            case 204: {

                if (hasStoragePermission()) {
                    Intent galleryIntent = new Intent(WelcomeScreen.this, BackgroundSelectionActivity.class);
                    startActivity(galleryIntent);
                    overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                } else {
                    // permissions not granted error
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openAppSettings(WelcomeScreen.this);
                                        }
                                    });
                    snackbar.show();
                    break;
                }
                break;
            }
            case 206: {
                if (hasStoragePermission()) {
                    // permission granted
                    Intent frameIntent = new Intent(WelcomeScreen.this, FrameSelectionScreen.class);
                    startActivity(frameIntent);
                    // This path uses the fade transition for the frame screen, which
                    // openPermissionGatedScreen does not.
                    overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                } else {
                    // permissions not granted error
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openAppSettings(WelcomeScreen.this);
                                        }
                                    });
                    snackbar.show();
                    break;
                }
                break;
            }
        }
        // Runs after the cases so that the superclass still receives every permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Robolectric tests of the home screen: navigation from tiles and drawer, sharing, cross-promotion
 * tiles, and the ad-free purchase flow. Each test gets its home screen through
 * SplashScreenTest.home, with AsyncTasks held on a paused executor so promo loads and video
 * downloads run only when a test calls runAll. cachePromos writes a promo list into prefs, and
 * optionally cached video files, which promoTiles then loads. dropsMidway and localhostTls build
 * local servers that cut responses off partway, to check that partial downloads are discarded. The
 * purchase tests queue a purchase with BillingClient.setNextPurchase and pass through the
 * InAppPurchases screen with goPro.
 */
package com.km.namemeaning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.km.birthannouncement.BirthAnnouncementInputActivity;
import com.km.inapppurchase.InAppPurchases;
import com.km.inapppurchase.PurchaseHelper;
import com.km.namemeaning.byorigin.OriginListActivity;
import com.km.namemeaning.download.FileDownloadTask;
import com.km.namemeaning.download.PromoLoader;
import com.km.namemeaning.model.PromoItem;
import com.km.namemeaning.utils.PrefsHelper;
import com.km.nameonpictures.frameselectiontab.FrameSelectionScreen;
import com.km.nameonpictures.yourcreation.YourCreationListScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {
    /**
     * A purchase JSON for the ad-free product with purchaseState 0. Tests hand it to
     * BillingClient.setNextPurchase before a purchase, or before a start that should find the
     * product owned.
     */
    static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"namemeaning_adfree_content_backgrounds\","
            + "\"purchaseState\":0,\"purchaseToken\":\"tok\"}";
    private final Context context = RuntimeEnvironment.getApplication();
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdBackgroundWork() {
        // This must run before any activity is built, including the splash started inside
        // SplashScreenTest.home.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** The class of the next screen the activity started, after checking the manifest declares it. */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // resolveActivity returns null when no manifest entry matches the explicit component, so
        // an undeclared screen fails here before its class name is compared.
        assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
        return intent.getComponent().getClassName();
    }

    /**
     * Collects, from rows 2 and 3 only, the view with the given id inside each child of the row,
     * skipping children that lack it. The order is row first, then child position, and the first
     * test depends on this order for its four tiles.
     */
    private static List<View> cells(WelcomeScreen home, int id) {
        List<View> views = new ArrayList<>();
        for (int row : new int[]{R.id.linear_layout_row_2, R.id.linear_layout_row_3}) {
            ViewGroup group = home.findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i).findViewById(id);
                if (view != null) views.add(view);
            }
        }
        return views;
    }

    /** Lets the promo list load and returns the visibility of the two promo tiles. */
    private List<Integer> promoTiles(WelcomeScreen home) {
        // Runs the queued promo-list load, then idles the main looper so its result updates the
        // tiles.
        background.runAll();
        ShadowLooper.idleMainLooper();
        List<Integer> shown = new ArrayList<>();
        // The visibility read is that of the video's parent, the tile container, not of the video
        // view itself.
        for (View video : cells(home, R.id.video_view_ad)) shown.add(((View) video.getParent()).getVisibility());
        return shown;
    }

    /** Caches a promo list of three apps, this one among them, with the videos of the other two if asked. */
    private void cachePromos(boolean withVideo) throws Exception {
        // The list has a base URL and three apps. This app's own entry is included, so the tests
        // also show it is left out, leaving two promos for the two tiles.
        PrefsHelper.setJsonFile(context, "{\"base\":\"https://cdn.example/promo/\",\"images\":["
                + "{\"app\":\"com.example.one\",\"video\":\"one.webm\"},"
                + "{\"app\":\"" + context.getPackageName() + "\",\"video\":\"own.webm\"},"
                + "{\"app\":\"com.example.two\",\"video\":\"two.webm\"}]}");
        PrefsHelper.setDownloadTime(context, System.currentTimeMillis());
        for (String name : withVideo ? new String[]{"one.webm", "two.webm"} : new String[0]) {
            // Each video is written as one byte at the path FileDownloadTask.getCacheFile gives
            // for base plus name, so the app finds it cached. When withVideo is false, the empty
            // array writes nothing.
            try (FileOutputStream out = new FileOutputStream(FileDownloadTask.getCacheFile(context, "https://cdn.example/promo/" + name))) {
                out.write(1);
            }
        }
    }

    /** Answers each request with the head and the first part of the body, then drops; the host and path to ask. */
    private static String dropsMidway(ServerSocket server, String path, String part) {
        // Accepts connections one after another until the server socket is closed; accept then
        // throws and the loop ends.
        Thread serving = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        while (!request.readLine().isEmpty()) ;
                        // The request headers are skipped up to the blank line. The reply is a 200
                        // chunked response with one chunk holding part and no closing zero-length
                        // chunk, so closing the socket ends the body early. For example,
                        // "{\"base\":" is 8 characters, so the chunk-size line is "8".
                        socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                                + Integer.toHexString(part.length()) + "\r\n" + part + "\r\n").getBytes());
                    }
                }
            } catch (IOException closed) {
            }
        });
        // The thread is a daemon so its endless accept loop does not keep the JVM running after
        // the tests.
        serving.setDaemon(true);
        serving.start();
        // The result has no scheme, so the caller prefixes http or https.
        return "localhost:" + server.getLocalPort() + path;
    }

    /** A TLS context with a new certificate for localhost, which it also trusts. */
    private SSLContext localhostTls() throws Exception {
        File store = new File(context.getCacheDir(), "localhost.p12");
        // Runs the JDK's keytool to write an EC key pair and certificate for localhost, including
        // a SAN entry, into a PKCS12 store. waitFor ensures the file exists before it is loaded.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storepass", "localhost", "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost")
                .inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "localhost".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "localhost".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store initialises the trust managers, so this context trusts the certificate it
        // serves.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    @Test
    public void eachTileAndDrawerItemOpensItsScreen() {
        // Launch count 0 makes this a first start.
        WelcomeScreen home = SplashScreenTest.home(context, 0);
        List<String> opened = new ArrayList<>();
        // Each click's started intent is consumed by next(), so the following click reads a fresh
        // one.
        for (View tile : cells(home, R.id.imageButton_option)) {
            tile.performClick();
            opened.add(next(home));
        }
        assertEquals(List.of(FrameSelectionScreen.class.getName(), OriginListActivity.class.getName(),
                SearchNameMeaning.class.getName(), TopBabyNamesScreen.class.getName()), opened);

        NavigationView drawer = home.findViewById(R.id.nav_view);
        int[] items = {R.id.item_name_poster, R.id.item_wallpaper, R.id.item_birth_announcement, R.id.item_name_by_origin,
                R.id.item_name_on_pictures, R.id.item_your_creations, R.id.item_name_meaning, R.id.item_top_names_in_us};
        opened.clear();
        for (int item : items) {
            // performIdentifierAction runs the drawer's selection listener just as a tap would.
            drawer.getMenu().performIdentifierAction(item, 0);
            opened.add(next(home));
        }
        assertEquals(List.of(BackgroundSelectionActivity.class.getName(), WallpaperMainActivity.class.getName(),
                BirthAnnouncementInputActivity.class.getName(), OriginListActivity.class.getName(),
                FrameSelectionScreen.class.getName(), YourCreationListScreen.class.getName(),
                SearchNameMeaning.class.getName(), TopBabyNamesScreen.class.getName()), opened);

        // Without ad-free, the bottom banner and the go-pro button are both visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.adViewBottom).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab_enable_go_pro).getVisibility());
    }

    @Test
    public void theStorageGatedScreensOpenWithoutAskingFromApi29() {
        WelcomeScreen home = SplashScreenTest.home(context, 0);
        List<String> opened = new ArrayList<>();
        for (int label : new int[]{R.string.name_poster, R.string.name_on_pictures}) {
            ArrayList<View> found = new ArrayList<>();
            // The search is limited to LinearLayout1 and the first match is clicked; the labels
            // pick the name-poster and name-on-pictures entries.
            home.findViewById(R.id.LinearLayout1).findViewsWithText(found, home.getString(label), View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            opened.add(next(home));
        }
        assertEquals(List.of(BackgroundSelectionActivity.class.getName(), FrameSelectionScreen.class.getName()), opened);
        // No permission request is recorded, so both screens opened without a runtime storage
        // prompt at this SDK level.
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void shareSendsTheAppLinkAndPrivacyPolicyOpensItsPage() {
        WelcomeScreen home = SplashScreenTest.home(context, 0);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must contain the store listing URL for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=" + context.getPackageName()));

        drawer.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("http"));
    }

    @Test
    public void cachedPromosShowInTwoTilesAndATapOpensTheStoreListing() throws Exception {
        cachePromos(true);
        // Launch count 1 makes this a later start, on which promo tiles may show.
        WelcomeScreen home = SplashScreenTest.home(context, 1);
        assertEquals(List.of(View.VISIBLE, View.VISIBLE), promoTiles(home));
        // the tiles are placed at random: tap each and collect the listings
        List<String> listings = new ArrayList<>();
        for (View video : cells(home, R.id.video_view_ad)) {
            long now = SystemClock.uptimeMillis();
            // A single ACTION_DOWN at (1,1) inside the video opens the listing; no ACTION_UP is
            // sent.
            video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            listings.add(shadowOf(home).getNextStartedActivity().getDataString());
        }
        Collections.sort(listings);
        // Only the two other apps appear; this app's own entry never reaches a tile.
        assertEquals(List.of("market://details?id=com.example.one", "market://details?id=com.example.two"), listings);
    }

    @Test
    public void promoTilesStayHiddenWithoutTheirVideosAndOnAFirstStart() throws Exception {
        cachePromos(false);
        // Without cached videos, both tiles stay GONE even on a later start.
        assertEquals(List.of(View.GONE, View.GONE), promoTiles(SplashScreenTest.home(context, 1)));
        cachePromos(true);
        // With the videos cached but a launch count of 0, a first start still hides both tiles.
        assertEquals(List.of(View.GONE, View.GONE), promoTiles(SplashScreenTest.home(context, 0)));
    }

    @Test
    public void aPromoListOrVideoCutOffMidwayIsNotKept() throws Exception {
        cachePromos(true);
        // The default SSL context is swapped for the localhost one so the fetch accepts the local
        // certificate, and the finally block restores it so later tests are unaffected.
        SSLContext system = SSLContext.getDefault();
        SSLContext tls = localhostTls();
        SSLContext.setDefault(tls);
        try {
            // Port 0 picks a free port bound to loopback. The server sends only "{\"base\":" and
            // then drops, so the list arrives truncated.
            PromoLoader.fetchPromos(context, "https://" + dropsMidway(tls.getServerSocketFactory()
                    .createServerSocket(0, 0, InetAddress.getLoopbackAddress()), "/cross.json", "{\"base\":"));
        } finally {
            SSLContext.setDefault(system);
        }
        // the saved list stays and its tiles show
        assertEquals(List.of(View.VISIBLE, View.VISIBLE), promoTiles(SplashScreenTest.home(context, 1)));

        PromoItem promo = new PromoItem();
        // A plain-HTTP server cuts the video body off after the four bytes "webm".
        promo.videoUrl = "http://" + dropsMidway(new ServerSocket(0, 0, InetAddress.getLoopbackAddress()), "/three.webm", "webm");
        // downloadCrossPromoAd is called directly with index 0; its task lands on the paused
        // executor and runs inside runAll.
        SplashScreenTest.home(context, 0).downloadCrossPromoAd(promo, 0);
        background.runAll();
        // The partial file must not count as cached under the video URL.
        assertFalse(FileDownloadTask.isCached(context, promo.videoUrl));
    }

    @Test
    public void adFreeHidesTheBannerPromoTilesAndGoPro() throws Exception {
        cachePromos(true);
        // The ad-free flag is set before the home screen starts, so the screen is built with ads
        // off.
        PurchaseHelper.setAdFreeUnlocked(context, true);
        WelcomeScreen home = SplashScreenTest.home(context, 1);
        // Cached videos on a later start would otherwise show both tiles, as the cached-promos
        // test shows.
        assertEquals(List.of(View.GONE, View.GONE), promoTiles(home));
        assertEquals(View.GONE, home.findViewById(R.id.adViewBottom).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayout_enable_go_pro).getVisibility());
    }

    /** Taps go-pro, takes the purchase screen's OK back to the home screen, returns the home screen. */
    private WelcomeScreen goPro(WelcomeScreen home) {
        // a tap on the button's middle, where its label lies over it
        View button = home.findViewById(R.id.fab_enable_go_pro);
        // getLeft, getRight, getTop and getBottom are relative to the parent, so this point is the
        // button's centre in the coordinates of the parent that receives the events.
        float x = (button.getLeft() + button.getRight()) / 2f, y = (button.getTop() + button.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        ((View) button.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) button.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click that the view posts after ACTION_UP.
        ShadowLooper.idleMainLooper();
        // The purchase screen is started for a result, and its request intent is kept so the
        // result can be handed back.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(InAppPurchases.class.getName(), request.getComponent().getClassName());
        InAppPurchases screen = Robolectric.buildActivity(InAppPurchases.class, request).setup().get();
        screen.findViewById(R.id.btn_upgrade).performClick();
        // receiveResult delivers the purchase screen's result code and data to the home screen, as
        // returning from that screen would.
        shadowOf(home).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return home;
    }

    @Test
    public void goProStartsThePurchaseWhichOnlyAPurchaseTurnsAdFree() {
        // With no purchase queued, pressing OK leaves the flag clear and the home screen open.
        WelcomeScreen home = goPro(SplashScreenTest.home(context, 0));
        assertFalse(PurchaseHelper.isAdFreeUnlocked(context));
        assertFalse(home.isFinishing());

        // Once a purchase is queued, the same flow sets ad-free, finishes this home screen and
        // starts a new one.
        BillingClient.setNextPurchase(context, PURCHASE);
        goPro(home);
        assertTrue(PurchaseHelper.isAdFreeUnlocked(context));
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        WelcomeScreen adFree = Robolectric.buildActivity(WelcomeScreen.class, restart).setup().get();
        // The restarted home screen hides the go-pro area.
        assertEquals(View.GONE, adFree.findViewById(R.id.relativeLayout_enable_go_pro).getVisibility());
    }

    @Test
    public void theStartRecheckClearsOrSetsAdFreeFromWhatIsOwned() {
        // the flag set but nothing owned: cleared
        PurchaseHelper.setAdFreeUnlocked(context, true);
        SplashScreenTest.home(context, 0);
        // Idling three seconds of main-looper time runs delayed start-up work, including the
        // ownership recheck this test observes.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(PurchaseHelper.isAdFreeUnlocked(context));

        // bought, then the flag lost: set again, and the app restarts from the splash screen
        BillingClient.setNextPurchase(context, PURCHASE);
        goPro(SplashScreenTest.home(context, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Clearing the flag while the purchase is still owned imitates local state being lost.
        PurchaseHelper.setAdFreeUnlocked(context, false);
        WelcomeScreen home = SplashScreenTest.home(context, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(PurchaseHelper.isAdFreeUnlocked(context));
        // Setting the flag again on start also restarts the app from the splash screen.
        assertEquals(SplashScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // owned and already ad-free: no restart
        home = SplashScreenTest.home(context, 0);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // The loop just above drains every intent this home screen has already started, so any
        // intent left afterwards must come from the recheck.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(PurchaseHelper.isAdFreeUnlocked(context));
        // With the product owned and the flag already set, nothing is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

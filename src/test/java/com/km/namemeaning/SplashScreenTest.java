/*
 * Robolectric tests of the splash screen's start-up flow. Before each test, a paused executor
 * replaces the AsyncTask executor, so background fetches run only when a test calls runAll(),
 * which also returns how many tasks were queued. launch() starts the splash from the package's
 * launcher intent. home() seeds the launch-count, first-launch and tier prefs, lets the splash's
 * one-second delay pass, and builds the home screen it opens; other test classes reuse it. The
 * tests check three things: a first start fetches the user record once and passes launch number 0,
 * later starts skip the fetch, and having no network skips it too.
 */
package com.km.namemeaning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.km.namemeaning.utils.PrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdBackgroundWork() {
        // This must run before any activity is built, or tasks started in onCreate would go to the
        // real executor and run outside the test's control.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Starts the app from its launcher entry and returns the splash screen. */
    static SplashScreen launch(Context context) {
        // The intent comes from the package manager's launcher lookup, so the splash receives the
        // same action and categories as a real start.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    /** Starts the app as its (launches+1)-th start and returns the home screen the splash opens. */
    static WelcomeScreen home(Context context, int launches) {
        // Example: launches 1 stores a count of 1 with first-launch false, so the home screen
        // receives launchNumber 1, as the second start in the first test does.
        PrefsHelper.setLaunchCount(context, launches);
        PrefsHelper.setFirstTimeLaunch(context, launches == 0);
        PrefsHelper.setTier(context, "default");
        SplashScreen splash = launch(context);
        // Advancing the paused main looper by one second covers the delay after which a later
        // start opens the home screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(WelcomeScreen.class, next).setup().get();
    }

    @Test
    public void theLauncherOpensTheHomeScreenWithTheLaunchCountAndFetchesTheUserRecordOnce() {
        // The image loader must already be initialised by application start-up, before any
        // activity exists.
        assertTrue(ImageLoader.getInstance().isInited());

        SplashScreen first = launch(context);
        // A first start queues exactly one background task, the user-record fetch. Running it and
        // then idling the main looper delivers its result, which stores tier "default" and opens
        // the home screen with no further delay.
        assertEquals(1, background.runAll());
        ShadowLooper.idleMainLooper();
        assertEquals("default", PrefsHelper.getTier(context));
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeScreen.class.getName(), home.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from launch number 0.
        assertEquals(0, home.getIntExtra("launchNumber", -1));
        assertTrue(first.isFinishing());

        // later starts: no second fetch, and the home screen opens after a second with the count
        SplashScreen second = launch(context);
        // The second start queues no task, and nothing opens until the looper advances one second.
        assertEquals(0, background.runAll());
        assertNull(shadowOf(second).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home = shadowOf(second).getNextStartedActivity();
        assertEquals(1, home.getIntExtra("launchNumber", -1));
        Robolectric.buildActivity(WelcomeScreen.class, home).setup();
        // The home screen copies the extra into its static field, and after this second start the
        // stored count reads 2.
        assertEquals(1, WelcomeScreen.launchNumber);
        assertEquals(2, PrefsHelper.getLaunchCount(context));
    }

    @Test
    public void withoutANetworkTheUserRecordIsNotFetched() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = launch(context);
        assertEquals(0, background.runAll());
        // With no fetch the tier stays unset, yet the home screen starts straight away without the
        // looper being advanced.
        assertEquals("", PrefsHelper.getTier(context));
        assertEquals(WelcomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric test of the wallpaper screens reached from the home drawer. An empty
 * WallpaperManager shadow is registered in place of the default one. click() finds a Button by its
 * visible label. openWallpaper() follows the path drawer, then wallpaper menu, then the chosen
 * wallpaper screen, and asserts that the menu screen is the one started. The test loops over the
 * name and love choices, checking for each the heading, the settings screen, and the
 * live-wallpaper change intent. It also checks that the manifest exposes each service as a
 * bindable wallpaper whose description comes from its xml.
 */
package com.km.namemeaning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.km.namemeaning.namelwp.InputActivity;
import com.km.namemeaning.namelwp.InputLoveActivity;
import com.km.namemeaning.namelwp.MyLoveWallpaperService;
import com.km.namemeaning.namelwp.morphlib.MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperActivityTest.ShadowWallpaperManagerSdk35.class)
public class WallpaperActivityTest {
    /** Robolectric's WallpaperManager shadow names an SDK 36 class, so can't load on SDK 35: the real one runs. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaperManagerSdk35 {
    }

    /** Clicks the button that shows the given string, as a user would. */
    public static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on substrings and also returns non-button
        // views, such as a heading showing the same string, so only a Button is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
        // This line is reached only when no match is a Button; fail throws an AssertionError that
        // names the label.
        fail("no button " + activity.getString(text));
    }

    /** Opens the wallpaper screen the menu starts for the given choice. */
    public static Activity openWallpaper(int choice) {
        Activity home = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.item_wallpaper, 0);
        // The drawer item must start the wallpaper menu screen, and this is asserted before its
        // intent is replayed.
        Intent menuIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperMainActivity.class.getName(), menuIntent.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(WallpaperMainActivity.class, menuIntent).setup().get();
        // The choice is a string resource id matched against button labels, so the test follows
        // the menu's visible text.
        click(menu, choice);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
    }

    /** Job 16: name or love wallpaper from the drawer; its settings and the system preview of its service. */
    @Test
    public void eachChoiceOpensItsSettingsAndSetsItsOwnService() throws Exception {
        // Each row pairs a button label with the description string that the matching service's
        // wallpaper xml must carry. The settings and services arrays line up with these rows by
        // index.
        int[][] choices = {{R.string.name_wallpaper, R.string.name_wallpaper_subject},
                {R.string.love_wallpaper, R.string.love_wallpaper_subject}};
        Class<?>[] settings = {InputActivity.class, InputLoveActivity.class};
        Class<?>[] services = {MyWallpaperService.class, MyLoveWallpaperService.class};
        // Index 0 is the name wallpaper and index 1 is the love wallpaper.
        for (int i = 0; i < 2; i++) {
            Activity screen = openWallpaper(choices[i][0]);
            // The heading shows the same string as the button that was clicked, which shows the
            // choice reached the screen.
            assertEquals(screen.getString(choices[i][0]), ((TextView) screen.findViewById(R.id.wallpaper_heading)).getText().toString());

            click(screen, R.string.wallpaper_settings_label);
            assertEquals(settings[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            click(screen, R.string.set_wallpaper);
            Intent preview = shadowOf(screen).getNextStartedActivity();
            // These strings are the values of WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER and
            // EXTRA_LIVE_WALLPAPER_COMPONENT, which open the system preview for a single service.
            assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
            ComponentName service = preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
            assertEquals(new ComponentName(screen, services[i]), service);
            // the preview finds it as a wallpaper service and reads its wallpaper xml
            ResolveInfo info = screen.getPackageManager().resolveService(
                    new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(service), PackageManager.GET_META_DATA);
            // The system binds a wallpaper service only when the service requires the
            // BIND_WALLPAPER permission.
            assertEquals(Manifest.permission.BIND_WALLPAPER, info.serviceInfo.permission);
            // The WallpaperInfo constructor parses the service's wallpaper meta-data xml and
            // throws if that xml is missing or malformed; the description read from it must equal
            // the choice's subject string.
            assertEquals(screen.getString(choices[i][1]), new WallpaperInfo(screen, info).loadDescription(screen.getPackageManager()));
        }
    }
}

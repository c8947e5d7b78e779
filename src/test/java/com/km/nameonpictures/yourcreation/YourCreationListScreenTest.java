/*
 * Robolectric tests for the saved-posters list, each opened through the welcome screen's
 * navigation drawer item. One test saves a real poster with StickerActivityTest's editor helpers,
 * then checks the grid cell's date label and that tapping it hands the file path to the share
 * screen. Others check an empty folder, which files are listed and with what labels and order, and
 * that destroying the screen while its background scan is held back raises nothing. The controller
 * is kept in a field so a test can drive the lifecycle after the helper returns.
 */
package com.km.nameonpictures.yourcreation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.km.namemeaning.R;
import com.km.namemeaning.ShareActivity;
import com.km.namemeaning.WelcomeScreen;
import com.km.nameonpictures.StickerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YourCreationListScreenTest {
    /**
     * Set by openFromTheDrawer so a test can later pause, stop and destroy the same instance.
     */
    private ActivityController<YourCreationListScreen> screen;

    private YourCreationListScreen openFromTheDrawer() {
        WelcomeScreen home = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.item_your_creations, 0);
        screen = Robolectric.buildActivity(YourCreationListScreen.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Idling delivers work the screen posted to the main thread before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    @Test
    public void theListShowsTheSavedPosterAndOpensItInTheShareScreen() {
        // mediaFile resolves the saved result's data to the file on disk, whose path the share
        // intent must carry.
        File saved = StickerActivityTest.mediaFile(StickerActivityTest.save(StickerActivityTest.openEditor(0)).getData());

        YourCreationListScreen list = openFromTheDrawer();
        GridView grid = list.findViewById(R.id.gridview_your_creation_list);
        assertEquals(1, grid.getAdapter().getCount());
        String label = ((TextView) grid.getChildAt(0).findViewById(R.id.textview_your_creation_list)).getText().toString();
        // A label such as "Mar 05 02:07 PM": abbreviated month, two-digit day, then 12-hour time
        // with AM or PM.
        assertTrue(label, label.matches("[A-Z][a-z]{2} \\d\\d \\d\\d:\\d\\d [AP]M"));

        // Calls the grid's item-click listener for position 0, as a tap on the first cell would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The imageUrl extra carries a plain file path, not a Uri string.
        assertEquals(saved.getPath(), share.getStringExtra("imageUrl"));
    }

    @Test
    public void anEmptyFolderClosesTheList() {
        YourCreationListScreen list = openFromTheDrawer();
        // After setup and idling, an empty folder leaves the warning text showing and the activity
        // already finishing.
        assertEquals(View.VISIBLE, list.findViewById(R.id.textview_warn).getVisibility());
        assertTrue(list.isFinishing());
    }

    @Test
    public void onlyPngFilesAreListedNewestFirstAndDatedFromTheirNames() throws Exception {
        // The folder the list scans, under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Name Meaning");
        folder.mkdirs();
        // The names are: a dated png, an undated png, an upper-case .PNG, a jpg and a name without
        // the image_ prefix.
        String[] names = {"image_20240101120000.png", "image_draft.png", "image_20250202133000.PNG", "image_20250303000000.jpg", "a.png"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            file.createNewFile();
            // Modification times are 1,000,000 ms × (i+1), so later names are newer: a.png is at
            // 5,000,000, the jpg at 4,000,000, the .PNG at 3,000,000, draft at 2,000,000 and the
            // 2024 file at 1,000,000.
            file.setLastModified(1_000_000L * (i + 1));
        }
        GridView grid = openFromTheDrawer().findViewById(R.id.gridview_your_creation_list);
        String[] labels = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < labels.length; i++) {
            // getView with no recycled view builds each row afresh, so every label is read even if
            // the grid has not laid out every cell.
            labels[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textview_your_creation_list)).getText().toString();
        }
        // Expected: the jpg is left out and the upper-case .PNG is kept, newest first. The
        // 14-digit stamp 20250202133000 reads as "Feb 02 01:30 PM". Other names show the part
        // after image_ ("draft"), or the bare name ("a").
        assertArrayEquals(new String[]{"a", "Feb 02 01:30 PM", "draft", "Jan 01 12:00 PM"}, labels);
    }

    @Test
    public void leavingTheListBeforeItsScanEndsIsQuiet() {
        List<Runnable> scans = new ArrayList<>();
        // Background tasks are collected here instead of run, so the scan cannot finish before the
        // screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        openFromTheDrawer().onBackPressed();
        screen.pause().stop().destroy();
        // The held scans run only after destroy, and idling delivers their results to the
        // destroyed screen. With no assertions, the test passes as long as nothing throws.
        scans.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Robolectric tests for the two wallpaper settings screens, each opened as a user would.
 * WallpaperActivityTest's helpers build the wallpaper screen for a choice and click its settings
 * button, and the activity named in the resulting intent is started with that intent. Each test
 * types into the screen's fields, picks a style and presses save, then reads PrefsHelper to see
 * what was stored. Accepted input finishes the screen; refused input shows a toast, keeps the
 * screen open and stores nothing.
 */
package com.km.namemeaning.namelwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.km.namemeaning.R;
import com.km.namemeaning.WallpaperActivityTest;
import com.km.namemeaning.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
    /** The settings screen the wallpaper screen's settings button starts for the given choice. */
    private static Activity openSettings(int choice) throws Exception {
        // choice is a string resource id naming the wallpaper kind, as the callers pass
        // R.string.name_wallpaper or R.string.love_wallpaper.
        Activity wallpaper = WallpaperActivityTest.openWallpaper(choice);
        WallpaperActivityTest.click(wallpaper, R.string.wallpaper_settings_label);
        Intent intent = shadowOf(wallpaper).getNextStartedActivity();
        // The class is looked up by name from the intent's component, so the helper serves
        // whichever settings screen is started. Class.forName throws if the name does not resolve,
        // and asSubclass throws if the class is not an Activity.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Job 17: the name settings show what is stored and store the typed text and the picked style. */
    @Test
    public void nameSettingsStoreTheTextAndStyle() throws Exception {
        Activity screen = openSettings(R.string.name_wallpaper);
        // The field opens filled with whatever text is already stored.
        assertEquals(PrefsHelper.getEnteredText(screen), ((EditText) screen.findViewById(R.id.inputText)).getText().toString());
        type(screen, R.id.inputText, "Jonathan");
        // The third style image is tapped; the stored style index counts from zero, so it reads 2.
        screen.findViewById(R.id.imageview_style3).performClick();
        WallpaperActivityTest.click(screen, R.string.save);
        assertTrue(screen.isFinishing());
        assertEquals("Jonathan", PrefsHelper.getEnteredText(screen));
        assertEquals(2, PrefsHelper.getSelectedStyle(screen));
        // Saving the name settings leaves the love style at its starting value, 0.
        assertEquals(0, PrefsHelper.getSelectedLoveStyle(screen));
    }

    /** The name settings refuse a blank text and one of five letters or fewer, and store nothing. */
    @Test
    public void nameSettingsRefuseBlankOrShortText() throws Exception {
        Activity screen = openSettings(R.string.name_wallpaper);
        String stored = PrefsHelper.getEnteredText(screen);
        // The first entry is only spaces. The second is seven characters long but four letters
        // once trimmed, and it must be refused as too short, so the length check works on trimmed
        // text.
        String[] typed = {"   ", " Anna  "};
        // refusal[i] is the toast expected for typed[i]; both arrays must keep the same length and
        // order.
        int[] refusal = {R.string.enter_text, R.string.lbl_length_invalid};
        for (int i = 0; i < typed.length; i++) {
            type(screen, R.id.inputText, typed[i]);
            // A style is picked on each pass, so the later check that the style stays 0 shows the
            // refusal stored nothing at all, not only no text.
            screen.findViewById(R.id.radio_button_style2).performClick();
            WallpaperActivityTest.click(screen, R.string.save);
            assertEquals(screen.getString(refusal[i]), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            assertEquals(stored, PrefsHelper.getEnteredText(screen));
            assertEquals(0, PrefsHelper.getSelectedStyle(screen));
        }
    }

    /** Job 18: the love settings store both names and the love style, apart from the name style. */
    @Test
    public void loveSettingsStoreBothNamesAndStyle() throws Exception {
        Activity screen = openSettings(R.string.love_wallpaper);
        type(screen, R.id.inputTextNameOne, "Romeo");
        type(screen, R.id.inputTextNameTwo, "Juliet");
        screen.findViewById(R.id.radio_button_style4).performClick();
        WallpaperActivityTest.click(screen, R.string.save);
        assertTrue(screen.isFinishing());
        assertEquals("Romeo", PrefsHelper.getEnteredTextName1(screen));
        assertEquals("Juliet", PrefsHelper.getEnteredTextName2(screen));
        assertEquals(3, PrefsHelper.getSelectedLoveStyle(screen));
        assertEquals(0, PrefsHelper.getSelectedStyle(screen));
    }

    /** The love settings refuse a blank first or second name, and store nothing. */
    @Test
    public void loveSettingsRefuseABlankName() throws Exception {
        Activity screen = openSettings(R.string.love_wallpaper);
        // Each pair leaves one name blank: the first holds only a space, the second is empty. Both
        // must give the same enter_text toast.
        String[][] typed = {{" ", "Juliet"}, {"Romeo", ""}};
        for (String[] names : typed) {
            type(screen, R.id.inputTextNameOne, names[0]);
            type(screen, R.id.inputTextNameTwo, names[1]);
            WallpaperActivityTest.click(screen, R.string.save);
            assertEquals(screen.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            // HELLO and WORLD are what the love names read in this fresh test before anything is
            // stored, so matching them shows the refusal wrote nothing.
            assertEquals("HELLO", PrefsHelper.getEnteredTextName1(screen));
            assertEquals("WORLD", PrefsHelper.getEnteredTextName2(screen));
        }
    }
}

/*
 * Robolectric tests for the poster template chooser, reached as a user reaches it: from the
 * welcome screen, then into the editor through the intents each screen records. Each activity is
 * built from the intent its predecessor left with its shadow. The main looper is idled after each
 * setup so posted work has run before views are read. The checks cover the tab titles, the first
 * page's two template cells, the texts and placement the editor gives the first template, a
 * recreate, and how the category parser handles a missing asset or malformed JSON.
 */
package com.km.nameonpictures.frameselectiontab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.km.namemeaning.R;
import com.km.namemeaning.WelcomeScreen;
import com.km.nameonpictures.StickerActivity;
import com.km.nameonpictures.StickerView;
import com.km.nameonpictures.edit.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectionScreenTest {

    @Test
    public void theTabsAreThePosterCategoriesAndATemplateOpensTheEditorWithItsTexts() {
        WelcomeScreen home = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        // The handler is called directly with no view, so it must not read its argument. The
        // shadow records the activity it starts instead of launching it.
        home.onClickNameOnPicture(null);
        FrameSelectionScreen frames = Robolectric.buildActivity(FrameSelectionScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling lets the tabs and the pager's pages, set up through posted work, exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = frames.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Frames", tabs.getTabAt(0).getText().toString());
        assertEquals("Regular", tabs.getTabAt(1).getText().toString());

        // The pager's first child is taken as the first category's grid. Two laid-out children
        // means that category shows two templates.
        RecyclerView grid = (RecyclerView) ((ViewPager) frames.findViewById(R.id.pager)).getChildAt(0);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        StickerActivity editor = Robolectric.buildActivity(StickerActivity.class,
                shadowOf(frames).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StickerView poster = editor.findViewById(R.id.sticker);
        // The first template gives exactly two text stickers, in order, carrying default_text1 and
        // default_text2.
        assertEquals(2, poster.getImages().size());
        TextSticker first = (TextSticker) poster.getImages().get(0);
        TextSticker second = (TextSticker) poster.getImages().get(1);
        assertEquals(editor.getString(R.string.default_text1), first.getText());
        assertEquals(editor.getString(R.string.default_text2), second.getText());

        // "60 250 280 80" in background pixels, fitted into the view as the background is.
        Matrix fit = new Matrix();
        // CENTER scales by the smaller of the two width and height ratios and centres the result.
        // For example, a 600×1000 background in a 300×600 view scales by min(0.5, 0.6) = 0.5,
        // giving a 300×500 image offset 50 down.
        fit.setRectToRect(new RectF(0, 0, poster.background.getWidth(), poster.background.getHeight()),
                new RectF(0, 0, poster.getWidth(), poster.getHeight()), Matrix.ScaleToFit.CENTER);
        // Right and bottom are left plus width and top plus height: 60+280 = 340 and 250+80 = 330.
        // In the 0.5 example above this maps to (30, 175, 170, 215), with centre (100, 195).
        RectF place = new RectF(60, 250, 340, 330);
        fit.mapRect(place);
        // The sticker's x and y are compared with the rectangle's centre, within half a pixel.
        assertEquals(place.centerX(), first.getX(), 0.5);
        assertEquals(place.centerY(), first.getY(), 0.5);
    }

    @Test
    public void aRecreatedScreenStillShowsItsTemplates() {
        // recreate destroys this instance and builds a new one, as a configuration change does, so
        // the grid must be filled again on the new instance.
        ActivityController<FrameSelectionScreen> frames = Robolectric.buildActivity(FrameSelectionScreen.class).setup();
        frames.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) ((ViewPager) frames.get().findViewById(R.id.pager)).getChildAt(0);
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void aMissingOrBrokenTemplateFileGivesOnlyTheCategoriesReadBeforeTheFault() {
        // A template asset that does not exist gives an empty list rather than an exception.
        assertTrue(CategoryParser.loadCategories(RuntimeEnvironment.getApplication(), "missing.txt").isEmpty());
        // Valid JSON with no "categories" array also gives an empty list.
        assertTrue(CategoryParser.parseCategories("{\"posters\": []}").isEmpty());
        // The array's second element, 5, is not an object. Category A, read before it, is kept,
        // and C, after the fault, is not returned.
        ArrayList<Category> read = CategoryParser.parseCategories(
                "{\"categories\": [{\"name\": \"A\", \"posters\": [{\"bg_path\": \"poster_bg_1\"}]}, 5, {\"name\": \"C\"}]}");
        assertEquals(1, read.size());
        // A poster's bg_path key ends up in its template's bgPath field.
        assertEquals("poster_bg_1", read.get(0).templates.get(0).bgPath);
    }
}

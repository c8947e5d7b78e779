/*
 * Each test starts from the real route: it clicks the pictures editor's Text Art button and builds
 * the text-art screen from the intent that click recorded. The screen is made visible so its views
 * are measured. Helpers select a tab and return its fragment's view, click list rows and grid
 * cells, draw a view into a bitmap and scan its pixels; each click is followed by idling the main
 * looper so posted updates reach the preview. Tests then read the preview's paint, shadow, spacing
 * and typeface, or decode the PNG whose path Done returns. Native graphics make drawing produce
 * real pixels, and the fixed 360×800dp screen keeps the layout the same from run to run.
 */
package com.km.textartfrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.km.namemeaning.R;
import com.km.nameonpictures.StickerActivity;
import com.km.textartfrag.font.FontUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntPredicate;

/**
 * The text-art editor as the name-on-pictures editor opens it (its Text Art button, request 1001):
 * the five tabs change the preview, and Done returns the preview as an image file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class AddTextScreenTest {
    /**
     * Built afresh for each test by openFromPicturesEditor.
     */
    private AddTextScreen screen;

    @Before
    public void openFromPicturesEditor() {
        // Static state an earlier screen leaves: the last result's preview and the shadow colour.
        AddTextScreen.savedPreview = null;
        // Green is the colour styledTextComesBackAsImageFile looks for as the style's glow, so it
        // is set here rather than left from another test.
        AddTextScreen.shadowColor = Color.GREEN;
        StickerActivity caller = Robolectric.buildActivity(StickerActivity.class).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its label from resources rather than by id. Only Button matches
        // are clicked, so other views showing the same text are skipped.
        caller.getWindow().getDecorView().findViewsWithText(buttons,
                caller.getString(R.string.pictures_text_art), View.FIND_VIEWS_WITH_TEXT);
        for (View view : buttons) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The editor starts this screen for a result, and the result is routed by this request
        // code.
        assertEquals(1001, started.requestCode);
        // visible() attaches the window so views are laid out, which draw and getChildAt depend
        // on.
        screen = Robolectric.buildActivity(AddTextScreen.class, started.intent).setup().visible().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects one of the screen's tabs and returns the page its fragment shows. */
    private View tab(int position, Class<? extends Fragment> type) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
        // The first attached fragment of the given class is used. If none is attached after
        // idling, the AssertionError names the class.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void clickRow(View page, int listId, int row) {
        ((ListView) page.findViewById(listId)).getChildAt(row).findViewById(R.id.textViewFont).performClick();
        idle();
    }

    private static void clickCell(GridView grid, int position) {
        // Calls the grid's item-click listener with id 0, as a tap on that cell would.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle();
    }

    public static Bitmap draw(View view) {
        // The bitmap takes the view's current size, so the view must be laid out. A zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean anyPixel(Bitmap bitmap, IntPredicate test) {
        // One int per pixel, so a 1000×500 image needs 500,000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // anyMatch stops at the first pixel that passes.
        return Arrays.stream(pixels).anyMatch(test);
    }

    // Job 24: typed text with a style, a font and a colour comes back as an image file.
    @Test
    public void styledTextComesBackAsImageFile() throws Exception {
        screen.editText.setText("Hello");
        clickRow(tab(4, StyleFragment.class), R.id.listView_style, 2);
        // Kept so assertNotSame can check by identity that clicking a font row installed a
        // different Typeface.
        Typeface startFont = screen.previewView.getTypeface();
        clickRow(tab(1, FontFragment.class), R.id.lstFonts, 1);
        assertNotSame(startFont, screen.previewView.getTypeface());
        // Cell 4 of the colour grid yields 0xff2095f2, the exact opaque colour looked for in the
        // saved image below.
        clickCell(tab(3, ColorPickerFragment.class).findViewById(R.id.gridview_color), 4);

        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // textimgurl is a file path, read directly from disk.
        byte[] png = Files.readAllBytes(Paths.get(shadowOf(screen).getResultIntent().getStringExtra("textimgurl")));
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // An exact match requires at least one text pixel drawn in the colour without blending.
        assertTrue("text in the chosen colour", anyPixel(image, p -> p == 0xff2095f2));
        // The glow blends into the background, so any visible pixel that is strongly green with
        // little red or blue counts.
        assertTrue("green glow of the style", anyPixel(image,
                p -> Color.alpha(p) > 0 && Color.red(p) < 60 && Color.green(p) > 200 && Color.blue(p) < 60));
    }

    // Empty or whitespace-only text is refused with msg_selecttext and returns nothing.
    @Test
    public void blankTextIsRefused() {
        for (String text : new String[]{"", " \n "}) {
            // The toast is reset on each pass so the second text cannot be satisfied by the first
            // pass's toast.
            ShadowToast.reset();
            screen.editText.setText(text);
            shadowOf(screen).clickMenuItem(R.id.action_done);
            assertEquals(screen.getString(R.string.msg_selecttext), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            // A null result intent means no result was set.
            assertNull(shadowOf(screen).getResultIntent());
        }
    }

    // A preview that cannot be written is reported and keeps the screen open, returning nothing.
    @Test
    public void anImageThatCannotBeWrittenKeepsTheScreen() throws Exception {
        File folder = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pixelcraft");
        folder.mkdirs();
        // A plain file named TextArt occupies that path, so nothing can be created beneath it and
        // the save on Done fails.
        assertTrue(new File(folder, "TextArt").createNewFile());
        screen.editText.setText("Hello");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        // Only checks that some toast appeared, not its wording.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }

    // A texture from the chosen shader tab fills the text; a colour picked afterwards replaces it.
    @Test
    public void shaderTabTexturesTheTextUntilAColourIsPicked() {
        screen.editText.setText("Hello");
        View page = tab(2, ShaderFragment.class);
        ((TabLayout) page.findViewById(R.id.tab_layout_shader)).getTabAt(1).select();
        idle();
        clickCell(page.findViewById(R.id.gridview_color), 0);
        assertTrue(screen.previewView.getPaint().getShader() instanceof BitmapShader);
        assertTrue("hotmetal1 texture", anyPixel(draw(screen.previewView), p -> p == 0xffff6f00));

        // Colour cell 0 opens a picker dialog instead of applying a colour at once. Confirming it
        // applies getTextColor and removes the shader.
        clickCell(tab(3, ColorPickerFragment.class).findViewById(R.id.gridview_color), 0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(screen.previewView.getPaint().getShader());
        assertEquals(screen.getTextColor(), screen.previewView.getCurrentTextColor());
    }

    // The Fonts tab lists the bundled fonts, sorted, first one checked, when no system font is read.
    @Test
    public void fontsTabListsBundledFontsWithoutSystemFonts() {
        // No system fonts are read in this environment, so the list must hold exactly the bundled
        // names.
        assertTrue(FontUtils.listSystemFonts().isEmpty());
        ListView list = tab(1, FontFragment.class).findViewById(R.id.lstFonts);
        String[] bundled = screen.getResources().getStringArray(R.array.font_names);
        // The bundled names are sorted before comparing, since the adapter must list them
        // alphabetically.
        Arrays.sort(bundled);
        ListAdapter adapter = list.getAdapter();
        assertEquals(bundled.length, adapter.getCount());
        for (int i = 0; i < bundled.length; i++) {
            assertEquals(bundled[i], adapter.getItem(i));
        }
        // A visible checkbox on row 0 marks the first font as the chosen one.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.fontcheckbox).getVisibility());
    }

    // Format tab: the curve bends the drawn text; spacing and shadow bars and a swatch reach the preview.
    @Test
    public void formatTabControlsChangeThePreview() {
        screen.editText.setText("Hello");
        View page = tab(0, FormatFragment.class);
        Bitmap straight = draw(screen.previewView);
        ((SeekBar) page.findViewById(R.id.seekbar_curve)).setProgress(450);
        Bitmap curved = draw(screen.previewView);
        assertEquals(90, screen.previewView.getCurvingAngle());
        // With no colour chosen, some of the curved text is drawn in plain black.
        assertTrue(anyPixel(curved, p -> p == Color.BLACK));
        // sameAs compares pixels, so the curve must change what is drawn.
        assertFalse(straight.sameAs(curved));

        ((SeekBar) page.findViewById(R.id.seekbar_spacing)).setProgress(5);
        ((SeekBar) page.findViewById(R.id.seekbar_radius)).setProgress(4);
        ((SeekBar) page.findViewById(R.id.seekbar_distance_x)).setProgress(2);
        ((ViewGroup) page.findViewById(R.id.linearLayout_color)).getChildAt(1).performClick();
        // Spacing progress 5 gives letter spacing 0.5. Radius 4 and distance 2 reach the shadow
        // unchanged, and the second swatch gives the shadow colour 0xfff44236.
        assertEquals(0.5f, screen.previewView.getLetterSpacing(), 0.001f);
        assertEquals(4f, screen.previewView.getShadowRadius(), 0);
        assertEquals(2f, screen.previewView.getShadowDx(), 0);
        assertEquals(0xfff44236, screen.previewView.getShadowColor());
    }

    // A Style-tab swatch recolours the shadow of the style chosen last.
    @Test
    public void styleSwatchRecoloursTheChosenStyle() {
        View page = tab(4, StyleFragment.class);
        // Style row 3 sets a shadow radius of 15. The swatch afterwards keeps that radius and
        // replaces only the shadow colour.
        clickRow(page, R.id.listView_style, 3);
        ((ViewGroup) page.findViewById(R.id.linearLayout_color)).getChildAt(2).performClick();
        assertEquals(15f, screen.previewView.getShadowRadius(), 0);
        assertEquals(0xffe91d62, screen.previewView.getShadowColor());
    }
}

/*
 * Robolectric tests for the poster editor, StickerActivity, opened from the frame selection
 * screen's first tab as a tap on a template card does. Each test starts from the first template,
 * opened in the Before method, or opens another template. It then drives the editor through its
 * bottom buttons, the text dialog, the style panel's tabs, touch events on the StickerView and the
 * toolbar's save button. The checks cover the texts on the poster, their paint, and the file and
 * share intent that saving produces. Native graphics mode lets bitmaps be drawn and compared pixel
 * by pixel.
 */
package com.km.nameonpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.km.birthannouncement.path.StickerItem;
import com.km.namemeaning.R;
import com.km.namemeaning.ShareActivity;
import com.km.nameonpictures.TextStyle.ColorFragment;
import com.km.nameonpictures.TextStyle.FontFragment;
import com.km.nameonpictures.TextStyle.ShaderFragment;
import com.km.nameonpictures.TextStyle.ShadowFragment;
import com.km.nameonpictures.TextStyle.TextStyleOptionsFragment;
import com.km.nameonpictures.edit.TextSticker;
import com.km.nameonpictures.frameselectiontab.FrameSelectionScreen;
import com.km.nameonpictures.frameselectiontab.Template;
import com.km.textartfrag.AddTextScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {
    /**
     * Static and reassigned by every openEditor call, so it holds the controller of the editor
     * opened last; the recreate test depends on this.
     */
    private static ActivityController<StickerActivity> editorScreen;
    private StickerActivity editor;
    private StickerView poster;

    /** Opens a template of the frame screen's first tab, as a tap on its card does. */
    public static StickerActivity openEditor(int card) {
        // Runs any AsyncTask work at once on the calling thread, so background loading by these
        // screens is done before the idle calls that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FrameSelectionScreen frames = Robolectric.buildActivity(FrameSelectionScreen.class).setup().get();
        // Idling lets the pager lay out its first page's cards before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) ((ViewPager) frames.findViewById(R.id.pager)).getChildAt(0)).getChildAt(card).performClick();
        // The editor is built from the intent the card's click started, which carries the chosen
        // template.
        editorScreen = Robolectric.buildActivity(StickerActivity.class,
                shadowOf(frames).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return editorScreen.get();
    }

    /**
     * Reads the file path stored in the DATA column of the media store row for uri;
     * try-with-resources closes the cursor. The result of moveToFirst is not checked, so an empty
     * result makes getString throw.
     */
    public static File mediaFile(Uri uri) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            return new File(row.getString(0));
        }
    }

    /** Saves the poster with the toolbar's save button; returns the share screen's intent. */
    public static Intent save(StickerActivity editor) {
        // The save button sits in the action bar's custom view, not in an options menu.
        editor.getSupportActionBar().getCustomView().findViewById(R.id.action_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when saving started no activity, which the write-failure test relies on.
        return shadowOf(editor).getNextStartedActivity();
    }

    @Before
    public void open() {
        editor = openEditor(0);
        poster = editor.findViewById(R.id.sticker);
    }

    /**
     * index is the position in the poster's image list: the first template puts its two texts at 0
     * and 1, and added stickers come after them.
     */
    private TextSticker text(int index) {
        return (TextSticker) poster.getImages().get(index);
    }

    /** Taps the editor's bottom button: 0 Text, 1 Style, 2 Text Art. */
    private void tap(int button) {
        // The layout root is the first child of the content frame, and its third child holds the
        // bottom buttons in order; changing that layout order breaks this lookup.
        ViewGroup screen = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) screen.getChildAt(2)).getChildAt(button).performClick();
    }

    /** Drags the poster from (x, y) by 20 px each way with one finger. */
    private void drag(float x, float y) {
        // All three events share the down time; MOVE and UP come 20 ms apart and both end 20 px
        // right of and below the start.
        long down = SystemClock.uptimeMillis();
        poster.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        poster.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + 20, y + 20, 0));
        poster.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x + 20, y + 20, 0));
    }

    /** Selects the style panel's tab and returns the page fragment it shows. */
    private Fragment page(int tab, Class<? extends Fragment> type) {
        // The style panel is the fragment in layout_fragment; its tab layout's pages are child
        // fragments.
        Fragment panel = editor.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
        ((TabLayout) panel.getView().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Idling for a second lets the pager settle on the chosen tab and attach its fragment
        // before the child fragments are searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        // Fails with the type's name when no attached child fragment is of that type.
        throw new AssertionError(type.getName());
    }

    @Test
    public void editingATextChangesThePoster() {
        Bitmap before = poster.getFinalBitmap();
        tap(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextInput1)).setText("Anna");
        dialog.findViewById(R.id.txtViewSave).performClick();
        assertEquals("Anna", text(0).getText());
        assertFalse(before.sameAs(poster.getFinalBitmap()));
    }

    @Test
    public void aOneTextTemplateIsTurnedAsItSaysAndBlankInputKeepsTheText() {
        editor = openEditor(1);
        poster = editor.findViewById(R.id.sticker);
        // The second template holds a single text, turned by -10 degrees, which the sticker keeps
        // in radians.
        assertEquals(1, poster.getImages().size());
        assertEquals(Math.toRadians(-10), text(0).getRotation(), 1e-5);
        tap(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With only one text on the template, the dialog hides its second-name row.
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_layout_second_name).getVisibility());
        ((EditText) dialog.findViewById(R.id.editTextInput1)).setText("   ");
        dialog.findViewById(R.id.txtViewSave).performClick();
        // Input of only spaces is not applied, and the text stays the template's default first
        // text.
        assertEquals(editor.getString(R.string.default_text1), text(0).getText());
    }

    @Test
    public void aTurnedTextIsTakenByItsDrawnLettersAndNotByTheSpaceAboveThem() {
        editor = openEditor(1);
        poster = editor.findViewById(R.id.sticker);
        // The leftmost letter pixel: turned by -10 degrees, the text's left end sits low.
        Bitmap drawn = poster.getTextureBitmap();
        // Columns are scanned left to right, each from the top down, until a white pixel turns up.
        // x ends one past the column where it was found, because x++ runs before y < 0 is tested
        // again. For example, a first white pixel in column 37 at row 210 gives x = 38 and y =
        // 210. With no white pixel at all, x runs past the bitmap's width and getPixel throws.
        int x = 0, y = -1;
        for (; y < 0; x++)
            for (int row = 0; row < drawn.getHeight() && y < 0; row++)
                if (drawn.getPixel(x, row) == Color.WHITE) y = row;
        float startX = text(0).getX();
        // A press 50 px above the leftmost letter lands on the space above the text, and the text
        // must not move.
        drag(x, y - 50);
        assertEquals(startX, text(0).getX(), 0);
        drag(x, y);
        // Pressed on the letter, the drag moves the text by the full 20 px in x.
        assertEquals(startX + 20, text(0).getX(), 0.01);
    }

    @Test
    public void aTemplateWithoutAFirstTextOffersNoTextDialogOrStylePanel() {
        // A hand-built template: the empty position1 means no first text, while the second text
        // gets a position string and a zero angle.
        Template template = new Template();
        template.bgPath = "poster_bg_1";
        template.position1 = "";
        template.position2 = "60 420 280 60";
        template.angle2 = "0";
        editor = Robolectric.buildActivity(StickerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StickerActivity.class).putExtra("path", template)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(0);
        // Without a first text, the Text button opens no dialog and the Style button opens no
        // panel.
        assertNull(ShadowDialog.getLatestDialog());
        tap(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.layout_fragment));
    }

    @Test
    @Config(qualifiers = "fr")
    public void theFontTabOpensWhereTheBundledFontsAreNotListed() {
        tap(1);
        shadowOf(Looper.getMainLooper()).idle();
        // A non-null view shows the font page was created and inflated under the fr qualifier.
        assertNotNull(page(1, FontFragment.class).getView());
    }

    @Test
    public void aStyleFromThePanelChangesTheTextsPaint() {
        tap(1);
        shadowOf(Looper.getMainLooper()).idle();

        // page takes the tab index; from the fragment types used here, 0 is shadow, 1 font, 2
        // texture, 3 colour and 4 style options.
        GridView colours = page(3, ColorFragment.class).getView().findViewById(R.id.gridview_color);
        // performItemClick hands the grid's item click listener the child view, position 2 and id
        // 0, as a real tap on the third colour would.
        colours.performItemClick(colours.getChildAt(2), 2, 0);
        assertEquals(Color.parseColor("#9b27b0"), text(1).getPaint().getColor());

        GridView textures = page(2, ShaderFragment.class).getView().findViewById(R.id.gridview_color);
        textures.performItemClick(textures.getChildAt(0), 0, 0);
        // Picking a texture puts a shader on the paint.
        assertNotNull(text(0).getPaint().getShader());

        ListView fonts = page(1, FontFragment.class).getView().findViewById(R.id.lstFonts);
        Typeface before = text(0).getPaint().getTypeface();
        // The click goes to the row's textViewFont view, not through the list's item click.
        fonts.getChildAt(0).findViewById(R.id.textViewFont).performClick();
        assertNotSame(before, text(0).getPaint().getTypeface());

        ListView styles = page(4, TextStyleOptionsFragment.class).getView().findViewById(R.id.listView_style);
        styles.getChildAt(2).findViewById(R.id.textViewFont).performClick();
        // The third style option sets a shadow radius of 10.
        assertEquals(10f, text(1).getPaint().getShadowLayerRadius(), 0);

        ((SeekBar) page(0, ShadowFragment.class).getView().findViewById(R.id.seekbar_radius)).setProgress(12);
        // Setting the radius seek bar to 12 sets the shadow radius to exactly 12, so progress maps
        // one to one onto the radius.
        assertEquals(12f, text(0).getPaint().getShadowLayerRadius(), 0);
    }

    @Test
    public void theStylePanelStillStylesTheTextsAfterTheScreenIsRecreated() {
        tap(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating destroys the activity and builds a new one from its saved state; the test
        // then checks that the restored panel still reaches the new poster's texts.
        editorScreen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        editor = editorScreen.get();
        // editor and poster must be read again, because the old references point at the destroyed
        // instance.
        poster = editor.findViewById(R.id.sticker);
        GridView colours = page(3, ColorFragment.class).getView().findViewById(R.id.gridview_color);
        colours.performItemClick(colours.getChildAt(2), 2, 0);
        assertEquals(Color.parseColor("#9b27b0"), text(1).getPaint().getColor());
    }

    @Test
    public void aTextArtImageBecomesAStickerThatALongPressDeletes() throws Exception {
        // An 80 by 40 fully transparent PNG is written to the app's files folder for the text art
        // result to point at.
        File art = new File(editor.getFilesDir(), "textart.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(2);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddTextScreen.class.getName(), request.intent.getComponent().getClassName());
        // A cancelled result adds nothing, so the poster keeps its two texts.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, poster.getImages().size());
        // The textimgurl extra carries the file path, and the new sticker is appended at index 2,
        // after the two texts.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("textimgurl", art.getPath()));
        StickerItem sticker = (StickerItem) poster.getImages().get(2);

        // A quick tap offers nothing; a press held past the long-press timeout offers Delete.
        long down = SystemClock.uptimeMillis();
        // The touches land on the sticker's centre so that they hit it.
        float x = sticker.getCenterX(), y = sticker.getCenterY();
        poster.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after DOWN ends well inside the long-press timeout.
        poster.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        poster.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper past the long-press timeout runs the pending long-press check
        // while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        poster.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The dialog's first item is Delete.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(poster.getImages().contains(sticker));
    }

    @Test
    public void aPosterThatCannotBeWrittenIsReportedAndNotShared() throws Exception {
        // A plain file is created where the save folder belongs, so the folder cannot be made and
        // writing the poster fails.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Name Meaning");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // save returns null because no share screen was started.
        assertNull(save(editor));
        assertEquals(editor.getString(R.string.msg_savefailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingWritesThePosterAndOpensTheShareScreen() throws Exception {
        // On success, the share intent's data is a media store uri and its imageUrl extra holds
        // the saved file's path.
        Intent share = save(editor);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = mediaFile(share.getData());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Name Meaning"), saved.getParentFile());
        assertEquals(saved.getPath(), share.getStringExtra("imageUrl"));
        try (InputStream in = new FileInputStream(saved)) {
            BitmapFactory.Options format = new BitmapFactory.Options();
            Bitmap image = BitmapFactory.decodeStream(in, null, format);
            // Passing an Options object to decodeStream fills in the decoded MIME type; the image
            // must be a PNG the size of the poster's imageRect.
            assertEquals("image/png", format.outMimeType);
            assertEquals(poster.imageRect.width(), image.getWidth());
            assertEquals(poster.imageRect.height(), image.getHeight());
        }
    }

    @Test
    public void aPosterResizedAfterItWasDrawnIsSavedWhole() throws Exception {
        // Draws the poster once at the first window size, before the resize below.
        poster.getFinalBitmap();
        // The window turns narrow and tall, so the background now fills the width.
        RuntimeEnvironment.setQualifiers("w200dp-h600dp");
        ((ShadowViewRootImpl) Shadow.extract(poster.getViewRootImpl())).callDispatchResized();
        // Idling lets the layout pass run at the new size.
        shadowOf(Looper.getMainLooper()).idle();
        try (InputStream in = new FileInputStream(mediaFile(save(editor).getData()))) {
            // The saved width must equal the poster view's width after the resize, not the width
            // it was first drawn at.
            assertEquals(poster.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }
}

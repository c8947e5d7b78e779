/*
 * Walks the name poster feature end to end under Robolectric, starting each screen from the intent
 * its predecessor recorded rather than navigating through a real system. Helpers find views by
 * type in a view tree and click buttons by their text. They also start the next activity, or the
 * one started for a result after checking its class and request code, and feed a finished screen's
 * result code and intent back to its caller. Each step idles the main looper so posted work runs
 * before the next assertion. Poster state is read through StickerActivity's static fields
 * stickerView and textResult.
 */
package com.km.namemeaning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.km.birthannouncement.path.StickerItem;
import com.km.inapppurchase.InAppPurchases;
import com.km.inapppurchase.PurchaseHelper;
import com.km.namemeaning.cutphotolist.CutPhotoListViewerScreen;
import com.km.namemeaning.model.AppConfig;
import com.km.namemeaning.utils.PrefsHelper;
import com.km.namemeaning.utils.TextSticker;
import com.km.namemeaning.utils.WordLists;
import com.km.textartfrag.AddTextScreenTest;

import lib.colorpicker.view.dialog.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The name poster, from the home screen's tile to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {

    private static void idle() {
        // Runs the tasks due on the main looper, so posted dialogs, results and UI updates are
        // done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        // Depth-first, parent before children, so the list follows layout order; callers index
        // into it, such as the colour picker's three bars.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
        return found;
    }

    /** Clicks the screen's button that shows the given text. */
    private static void click(Activity screen, int text) {
        // Every matching button is clicked, so two buttons with the same text would both fire.
        for (Button button : views(screen.getWindow().getDecorView(), Button.class, new ArrayList<>()))
            if (button.getText().toString().equals(screen.getString(text))) button.performClick();
    }

    /** Starts the screen the caller started, with the caller's intent. */
    private static <T extends Activity> T next(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Comparing class names makes a wrong target fail here, before any activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen the caller started for a result, with the caller's intent and request code. */
    private static <T extends Activity> T forResult(Activity caller, Class<T> type, int requestCode) {
        // A start for a result also shows up in the plain started list.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Taking that plain copy too keeps a later next() call from picking up this intent again.
        shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    private static void result(Activity caller, Activity finished) {
        // Only a finishing screen has handed back its final result, so this fails if the screen
        // set a result but stayed open.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is the one the caller started it with, which
        // receiveResult uses to find the pending request code.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private static BackgroundSelectionActivity openBackgrounds() {
        WelcomeScreen home = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        click(home, R.string.name_poster);
        return next(home, BackgroundSelectionActivity.class);
    }

    private static void pickAndGoOn(BackgroundSelectionActivity screen, int index) {
        GridView grid = screen.findViewById(R.id.gridView_frames);
        // performItemClick needs a row view, taken from the adapter; the index is passed as both
        // position and id.
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        click(screen, R.string.next);
    }

    /** Picks the first background and comes to the poster screen, its name dialog open. */
    private static StickerActivity openPoster() {
        BackgroundSelectionActivity screen = openBackgrounds();
        pickAndGoOn(screen, 0);
        // Idling lets the name dialog the poster opens become the latest dialog that enterName
        // reads.
        StickerActivity poster = next(screen, StickerActivity.class);
        idle();
        return poster;
    }

    private static void enterName(String name) {
        // Takes the most recently shown dialog, so the name dialog must be the newest one at this
        // point.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextInput1)).setText(name);
        // The positive button validates the text; a refused name leaves the dialog open, as the
        // digit test shows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aFreeBackgroundOpensThePosterOnIt() {
        BackgroundSelectionActivity screen = openBackgrounds();
        // Index 3 is the fourth tile, so background4 is expected: tile indices start at 0 and
        // drawable names at 1.
        pickAndGoOn(screen, 3);
        next(screen, StickerActivity.class);
        idle();
        // getCreatedFromResId tells which drawable the sticker view's bitmap was decoded from.
        assertEquals(R.drawable.background4, shadowOf(StickerActivity.stickerView.getBitmap()).getCreatedFromResId());
    }

    /** Picks background 10, goes on to the purchase screen, buys there and hands that back. */
    private static void buyBackground10(BackgroundSelectionActivity screen) {
        pickAndGoOn(screen, 10);
        // Tile 10 is locked, so Next starts the purchase screen for request 204 instead of the
        // poster.
        InAppPurchases buy = forResult(screen, InAppPurchases.class, 204);
        buy.findViewById(R.id.btn_upgrade).performClick();
        result(screen, buy);
    }

    @Test
    public void aLockedBackgroundOpensThePurchaseAndUnlocksOnlyWhenPaid() {
        BackgroundSelectionActivity screen = openBackgrounds();
        GridView grid = screen.findViewById(R.id.gridView_frames);
        // Tile 9 has no pro icon while tile 10 has one, so the lock begins at index 10.
        assertEquals(View.GONE, grid.getAdapter().getView(9, null, grid).findViewById(R.id.pro_ic).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(10, null, grid).findViewById(R.id.pro_ic).getVisibility());
        buyBackground10(screen);
        // With no purchase queued, the button alone unlocks nothing and stores no selected
        // background.
        assertFalse(PurchaseHelper.isAdFreeUnlocked(screen));
        assertEquals(0, PrefsHelper.getSelectedBackgroundImage(screen));

        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // holds the purchase record's post
        // This time the flow delivers an owned record of the ad-free product.
        BillingClient.setNextPurchase(screen, "{\"orderId\":\"GPA.1\",\"productId\":"
                + "\"namemeaning_adfree_content_backgrounds\",\"purchaseState\":0,\"purchaseToken\":\"tok\"}");
        buyBackground10(screen);
        assertTrue(PurchaseHelper.isAdFreeUnlocked(screen));
        // After the paid result the grid starts a new background screen, which now lets index 10
        // through to the poster.
        BackgroundSelectionActivity unlocked = next(screen, BackgroundSelectionActivity.class);
        pickAndGoOn(unlocked, 10);
        next(unlocked, StickerActivity.class);
        idle();
        // Index 10 maps to background11, one higher, as with the free tile.
        assertEquals(R.drawable.background11, shadowOf(StickerActivity.stickerView.getBitmap()).getCreatedFromResId());
    }

    @Test
    public void aNameGivesOneStyledWordPerLetterAndADigitIsRefused() {
        // Resets the static picked-colour flag so the name gets the default colour asserted below,
        // not one left by an earlier test.
        AppConfig.isNameColorPicked = false;
        StickerActivity poster = openPoster();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        enterName("Ann3");
        // A name with a digit is cleared from the field; the dialog stays open and a toast asks
        // again.
        assertEquals("", ((EditText) dialog.findViewById(R.id.editTextInput1)).getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals(poster.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        enterName("Ann");
        assertFalse(dialog.isShowing());
        // One line per letter: Ann gives three, each with the uppercased letter, three tabs and a
        // word.
        String[] lines = StickerActivity.textResult.getText().toString().split("\n");
        assertEquals(3, lines.length);
        for (int i = 0; i < 3; i++) {
            String[] parts = lines[i].split("\t\t\t");
            assertEquals("ANN".substring(i, i + 1), parts[0]);
            // The word must come from the list for that letter, A's for the first line and N's for
            // the other two; trim drops the trailing space.
            assertTrue(lines[i], Arrays.asList(i == 0 ? WordLists.wordsA : WordLists.wordsN).contains(parts[1].trim()));
        }
        // The first character's span carries the name colour, separate from the text colour.
        ForegroundColorSpan[] spans = ((Spanned) StickerActivity.textResult.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(0xffd41a07, spans[0].getForegroundColor());
        // The whole text is one TextSticker on the view.
        assertEquals(1, StickerActivity.stickerView.getImages().size());
        assertTrue(StickerActivity.stickerView.getImages().get(0) instanceof TextSticker);
    }

    @Test
    public void changingTheBackgroundComesBackToThePoster() {
        StickerActivity poster = openPoster();
        enterName("Ann");
        click(poster, R.string.change_background);
        // Change background starts the grid for result 112 instead of a new poster.
        BackgroundSelectionActivity screen = forResult(poster, BackgroundSelectionActivity.class, 112);
        pickAndGoOn(screen, 5);
        // In this mode picking a tile starts nothing and only returns a result.
        assertNull(shadowOf(screen).getNextStartedActivity());
        result(poster, screen);
        assertEquals(R.drawable.background6, shadowOf(StickerActivity.stickerView.getBitmap()).getCreatedFromResId());
        // Still one sticker: the new background replaces the bitmap without adding the name text
        // again.
        assertEquals(1, StickerActivity.stickerView.getImages().size());
    }

    private static void pickColour(int red, int green, int blue) {
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The first three bars in tree order are set as red, green and blue.
        List<SeekBar> bars = views(picker.getWindow().getDecorView(), SeekBar.class, new ArrayList<>());
        bars.get(0).setProgress(red);
        bars.get(1).setProgress(green);
        bars.get(2).setProgress(blue);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the edit screen from the poster's button, acts there and hands its result back. */
    private static void edit(StickerActivity poster, Consumer<EditMeaningActivity> act) {
        // The poster starts the edit screen for result 111.
        poster.findViewById(R.id.edit_meaning_button).performClick();
        EditMeaningActivity edit = forResult(poster, EditMeaningActivity.class, 111);
        act.accept(edit);
        result(poster, edit);
    }

    @Test
    public void theEditedWordsAndColoursComeBackToThePoster() {
        StickerActivity poster = openPoster();
        enterName("Ab");
        edit(poster, edit -> {
            // One spinner per letter, so two for Ab.
            List<Spinner> spinners = views(edit.findViewById(R.id.linear_Layout), Spinner.class, new ArrayList<>());
            assertEquals(2, spinners.size());
            // Spinner positions index the letter's word list, so positions 2 and 1 should give
            // wordsA[2] and wordsB[1] on the poster.
            spinners.get(0).setSelection(2);
            spinners.get(1).setSelection(1);
            edit.findViewById(R.id.textViewTextColor).performClick();
            // Pure blue for the body text gives 0xff0000ff; green 128 for the name letters gives
            // 0xff008000.
            pickColour(0, 0, 255);
            edit.findViewById(R.id.textViewNameColor).performClick();
            pickColour(0, 128, 0);
            click(edit, R.string.ok);
        });
        TextView text = StickerActivity.textResult;
        // Each line is the letter, three tabs, the word, a space and a newline, the last line
        // included.
        assertEquals("A\t\t\t" + WordLists.wordsA[2] + " \nB\t\t\t" + WordLists.wordsB[1] + " \n", text.getText().toString());
        assertEquals(0xff0000ff, text.getCurrentTextColor());
        assertEquals(0xff008000, ((Spanned) text.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void aNameSeenBeforeKeepsItsWordsThroughTheEditScreen() {
        StickerActivity poster = openPoster();
        enterName("Ann");
        String words = StickerActivity.textResult.getText().toString();
        // The same name, even in lowercase, gets back the words it had the first time.
        assertEquals(words, wordsOnReentering(poster, "ann"));
        // Confirming the edit screen without changes keeps those words.
        edit(poster, edit -> click(edit, R.string.ok));
        assertEquals(words, StickerActivity.textResult.getText().toString());
    }

    /**
     * Turkish rules uppercase i to a dotted capital, yet Ali must still give three lines, and the
     * i line must still get its word.
     */
    @Test
    @Config(qualifiers = "tr")
    public void onATurkishPhoneAnIGetsItsWordAndKeepsItsEdit() {
        StickerActivity poster = openPoster();
        enterName("Ali");
        assertEquals(3, StickerActivity.textResult.getText().toString().split("\n").length);
        edit(poster, edit -> {
            // Index 2 is the spinner for the third letter, i.
            Spinner i = views(edit.findViewById(R.id.linear_Layout), Spinner.class, new ArrayList<>()).get(2);
            // Steps to the next word and wraps to 0 at the end, so the selection always changes.
            i.setSelection((i.getSelectedItemPosition() + 1) % i.getCount());
            click(edit, R.string.ok);
        });
        String words = StickerActivity.textResult.getText().toString();
        // Re-entering the name after another one must bring back the edited word, not a fresh
        // pick.
        assertEquals(words, wordsOnReentering(poster, "Ali"));
    }

    /** The poster's words once another name and then the given one are entered. */
    private static String wordsOnReentering(StickerActivity poster, String name) {
        // Bob replaces the name in between, so the second entry cannot just keep what is already
        // on screen.
        click(poster, R.string.change_name);
        enterName("Bob");
        click(poster, R.string.change_name);
        enterName(name);
        return StickerActivity.textResult.getText().toString();
    }

    /** Sends the view a real touch event: one point per finger, as (x, y) pairs. */
    private static void touch(View view, int action, float... xy) {
        // Coordinates come in pairs: six floats give three pointers, and an odd trailing value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, which matches the index shifted into
            // ACTION_POINTER_DOWN.
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        // Down and event times 0, no meta or button state, precision 1 on both axes, and device,
        // edge flags, source and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void dragMovesAndPinchScalesAndTurnsTheSticker() {
        openPoster();
        enterName("Ann");
        StickerView view = StickerActivity.stickerView;
        TextSticker sticker = (TextSticker) view.getImages().get(0);
        // Pressing at the sticker's centre ensures the touch lands on it.
        float x = sticker.getCenterX(), y = sticker.getCenterY(), scale = sticker.getScaleX();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(view, MotionEvent.ACTION_UP, x + 30, y + 20);
        // A one-finger drag moves the centre by exactly the finger's offset.
        assertEquals(x + 30, sticker.getCenterX(), 0.01);
        assertEquals(y + 20, sticker.getCenterY(), 0.01);

        x += 30;
        y += 20;
        touch(view, MotionEvent.ACTION_DOWN, x - 20, y);
        // The second finger goes down as pointer index 1, 40 pixels from the first.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        touch(view, MotionEvent.ACTION_MOVE, x - 30, y, x + 30, y);
        // Spreading from 40 to 60 apart scales by 60 / 40 = 1.5.
        assertEquals(scale * 1.5f, sticker.getScaleX(), 0.001);
        // Turning the pair from horizontal to vertical at the same 60 spacing rotates a quarter
        // turn, PI / 2, and leaves the scale alone.
        touch(view, MotionEvent.ACTION_MOVE, x, y - 30, x, y + 30);
        assertEquals(Math.PI / 2, sticker.getRotation(), 0.001);
        assertEquals(scale * 1.5f, sticker.getScaleX(), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTurnedWordIsDrawnAtTheGesturesAngle() {
        openPoster();
        enterName("Ann");
        StickerView view = StickerActivity.stickerView;
        TextSticker sticker = (TextSticker) view.getImages().get(0);
        int nameColour = ((Spanned) StickerActivity.textResult.getText())
                .getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor();
        // A pixel of the name's letters, upright, above and left of the centre.
        Bitmap upright = AddTextScreenTest.draw(view);
        int px = -1, py = -1;
        // Scans upward from the centre row, left to right across the left half, and stops at the
        // first pixel in the name colour.
        for (int y = (int) sticker.getCenterY(); y > 0 && px < 0; y--)
            for (int x = 0; x < (int) sticker.getCenterX() && px < 0; x++)
                if (upright.getPixel(x, y) == nameColour) {
                    px = x;
                    py = y;
                }
        assertTrue(px >= 0);

        float cx = sticker.getCenterX(), cy = sticker.getCenterY();
        touch(view, MotionEvent.ACTION_DOWN, cx - 40, cy);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx, cy - 40, cx, cy + 40);
        assertEquals(Math.PI / 2, sticker.getRotation(), 0.001);
        // Turned a quarter clockwise about the centre, that pixel lies at (cx - (py - cy), cy + (px - cx)).
        Bitmap turned = AddTextScreenTest.draw(view);
        // Example: a pixel 10 left of and 5 above the centre (px - cx = -10, py - cy = -5) ends up
        // 5 right of and 10 above it.
        int tx = Math.round(cx - (py - cy)), ty = Math.round(cy + (px - cx));
        boolean found = false;
        // A 3 by 3 window around the target absorbs one pixel of rounding or antialiasing.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                found |= turned.getPixel(tx + dx, ty + dy) == nameColour;
        assertTrue(found);
    }

    @Test
    public void aWideBackgroundAfterATallOneIsExportedWhole() {
        openPoster();
        enterName("Ann");
        StickerView view = StickerActivity.stickerView;
        view.getFinalBitmap(); // exported once on the tall background, fitted to the height
        // then a background of another shape: wide, fitted to the width
        view.setBitmap(Bitmap.createBitmap(view.getWidth(), view.getWidth() / 2, Bitmap.Config.ARGB_8888));
        // The second export must follow the new bitmap's shape, not the fit computed for the
        // first.
        Bitmap exported = view.getFinalBitmap();
        // The result keeps the wide bitmap's own size, for example 480 by 240 on a view 480 wide.
        assertEquals(view.getWidth(), exported.getWidth());
        assertEquals(view.getWidth() / 2, exported.getHeight());
    }

    private static File cutFolder() {
        // Emptying the cut folder means each test sees only the files it writes itself.
        File folder = new File(AppConfig.cutFolderPath);
        folder.mkdirs();
        for (File file : folder.listFiles()) file.delete();
        return folder;
    }

    private static SelectOptionForPhotoPoster openPhotoOptions(BackgroundSelectionActivity screen) {
        screen.findViewById(R.id.startSnakeAnnimationButton).performClick();
        // The photo button starts the option screen for result 2011.
        return forResult(screen, SelectOptionForPhotoPoster.class, 2011);
    }

    @Test
    public void aCutPhotoBecomesAPhotoStickerOnThePoster() throws Exception {
        File photo = new File(cutFolder(), "cut1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 200 by 150 PNG is enough for the file to be listed as a cut photo.
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BackgroundSelectionActivity screen = openBackgrounds();
        SelectOptionForPhotoPoster options = openPhotoOptions(screen);
        click(options, R.string.paste_photo);
        CutPhotoListViewerScreen list = forResult(options, CutPhotoListViewerScreen.class, 129);
        GridView grid = list.findViewById(R.id.gridView_cut_photos);
        // Tapping the first cut photo makes the list return it as its result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Results go back innermost first, from the list to the options screen and then from the
        // options screen to the grid.
        result(options, list);
        result(screen, options);
        StickerActivity poster = next(screen, StickerActivity.class);
        // The chosen file's path reaches the poster as the croppedBmpPath extra.
        assertEquals(photo.getAbsolutePath(), poster.getIntent().getStringExtra("croppedBmpPath"));
        idle();
        enterName("Ann");
        List<Object> stickers = StickerActivity.stickerView.getImages();
        // Two stickers, with the photo first as a StickerItem.
        assertEquals(2, stickers.size());
        assertTrue(stickers.get(0) instanceof StickerItem);
    }

    @Test
    public void anEmptyCutFolderOpensNoList() {
        // With an empty folder, the paste option only shows a toast and starts nothing.
        cutFolder();
        SelectOptionForPhotoPoster options = openPhotoOptions(openBackgrounds());
        click(options, R.string.paste_photo);
        assertNull(shadowOf(options).getNextStartedActivity());
        assertEquals(options.getString(R.string.no_cut_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCutPhotoOptionStaysOpenWithoutTheCutPhotoAppOrItsPhoto() {
        SelectOptionForPhotoPoster options = openPhotoOptions(openBackgrounds());
        // Robolectric then refuses to start intents that no installed activity handles, as when
        // the cut photo app is missing.
        shadowOf(options.getApplication()).checkActivities(true); // the other app is not installed
        click(options, R.string.cut_photo);
        assertFalse(options.isFinishing());

        shadowOf(options.getApplication()).checkActivities(false);
        click(options, R.string.cut_photo);
        IntentForResult pick = shadowOf(options).getNextStartedActivityForResult();
        // The photo pick is started for result 128.
        assertEquals(128, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7"); // deleted since: no row
        RoboCursor noRow = new RoboCursor();
        noRow.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        // A cursor with no rows means the content uri gives no file path.
        noRow.setResults(new Object[0][]);
        shadowOf(options.getContentResolver()).setCursor(photo, noRow);
        shadowOf(options).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // With no path, the screen stays open rather than finishing with a result.
        assertFalse(options.isFinishing());
    }

    @Test
    public void savingWritesTheImageAndSharesIt() throws Exception {
        StickerActivity poster = openPoster();
        // Saving before a name exists only shows the saving alert toast.
        poster.findViewById(R.id.action_save).performClick();
        assertEquals(poster.getString(R.string.saving_alert), ShadowToast.getTextOfLatestToast());
        enterName("Ann");
        PausedExecutorService executor = new PausedExecutorService();
        // The save task's work waits on this paused executor until runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // the saved bytes are caught here and read back
        Uri uri = Uri.parse(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) + "/1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(poster.getContentResolver());
        resolver.registerOutputStream(uri, saved);
        // Reading the uri back returns what was written, so the share screen can load the image.
        resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(saved.toByteArray()));
        poster.findViewById(R.id.action_save).performClick();
        // Runs the background save, then idle delivers its completion on the main thread.
        executor.runAll();
        idle();
        Bitmap image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // The written PNG has the exported poster's width.
        assertEquals(StickerActivity.stickerView.getFinalBitmap().getWidth(), image.getWidth());

        ShareActivity share = next(poster, ShareActivity.class);
        assertEquals(uri, share.getIntent().getData());
        // The imageUrl path lies in a folder named after the app under DCIM.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), poster.getString(R.string.app_name)),
                new File(share.getIntent().getStringExtra("imageUrl")).getParentFile());
        // The share screen decoded the saved image into its preview.
        assertNotNull(((ImageView) share.findViewById(R.id.imageview_saved)).getDrawable());
        click(share, R.string.share);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream extra is the saved uri.
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

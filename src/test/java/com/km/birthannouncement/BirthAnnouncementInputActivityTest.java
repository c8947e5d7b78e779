/*
 * Runs the birth announcement screen under Robolectric with native graphics, opening it as the
 * home screen's drawer item does, and checks each stage. Filled details and a picked design give a
 * poster whose frame and five stickers sit, turn and read as the template says. A drag moves the
 * sticker under the finger and nothing elsewhere. Save writes a frame-sized image to the media
 * store and starts ShareActivity with its uri. A path item draws before any frame, and each blank
 * field stops the poster with a toast.
 */
package com.km.birthannouncement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.material.navigation.NavigationView;
import com.km.birthannouncement.model.WeekdayDescriptions;
import com.km.birthannouncement.path.PathItem;
import com.km.birthannouncement.path.StickerItem;
import com.km.birthannouncement.path.StickerViewPath;
import com.km.birthannouncement.template.CategoryParser;
import com.km.birthannouncement.template.Sticker;
import com.km.birthannouncement.template.Template;
import com.km.namemeaning.R;
import com.km.namemeaning.ShareActivity;
import com.km.namemeaning.WelcomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthAnnouncementInputActivityTest {
    /**
     * The four text fields in the same order as the values in DETAILS.
     */
    private static final int[] FIELDS = {R.id.edittext_birth_name, R.id.edittext_birth_place,
            R.id.edittext_birth_weight, R.id.edittext_birth_length};

    /** Opened as the home screen's drawer item opens it. */
    private BirthAnnouncementInputActivity open() {
        // The drawer item's action starts the screen from the home screen, and that exact intent
        // is reused, so the screen opens as the app opens it.
        WelcomeScreen home = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.item_birth_announcement, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BirthAnnouncementInputActivity.class, intent).setup().get();
    }

    private void click(BirthAnnouncementInputActivity activity, int text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view showing that text, then idles the main looper so posted work, such
        // as the global layout listener that adds the stickers, runs.
        views.get(0).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Fills the details (born on Wednesday 5 June 2024), picks a design and presses Create. */
    private StickerViewPath createPoster(BirthAnnouncementInputActivity activity, String[] details, int design) {
        // updateDate below takes a 0-based month, so 5 is June.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(details[i]);
        }
        ((DatePicker) activity.findViewById(R.id.datepicker_birth_date)).updateDate(2024, 5, 5);
        GridView grid = activity.findViewById(R.id.gridview_birth_designs);
        // performItemClick fires the grid's item listener, which sets the activity's selected
        // design to this position.
        grid.performItemClick(grid.getChildAt(design), design, design);
        click(activity, R.string.birth_create);
        return activity.findViewById(R.id.sticker_view_birth);
    }

    private static final String[] DETAILS = {"Anna", "Oslo", "3.2 kg", "50 cm"};

    /**
     * Draws just the item on a canvas the size of the view, so two items can be compared pixel by
     * pixel in the same place.
     */
    private Bitmap drawn(StickerItem item, StickerViewPath view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        item.drawItem(new Canvas(bitmap));
        return bitmap;
    }

    /** The text in the sticker's size and colour, wrapped to its width, drawn where item is. */
    private Bitmap expected(String text, Sticker sticker, float scale, StickerItem item, StickerViewPath view) {
        // Repeats textBitmap's steps; the width is the template width times scale, which is what
        // the mapped box's width comes to under CENTER scaling.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(sticker.fontColor));
        paint.setTextSize(Float.parseFloat(sticker.fontSize) * scale);
        StaticLayout layout = new StaticLayout(text, paint,
                (int) (Float.parseFloat(sticker.position.split(" ")[2]) * scale),
                Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        StickerItem expected = new StickerItem(bitmap, view.getResources());
        // A point-sized rect at the real item's centre places the copy at that point; it is then
        // turned the same way, so only the text bitmap can differ.
        expected.alignToRect(view.getResources(), new RectF(item.getCenterX(), item.getCenterY(),
                item.getCenterX(), item.getCenterY()));
        expected.setRotation(item.getRotation());
        return drawn(expected, view);
    }

    @Test
    public void detailsAndDesignGiveThePoster() {
        BirthAnnouncementInputActivity activity = open();
        // Design 1 is the second template.
        StickerViewPath view = createPoster(activity, DETAILS, 1);

        Template template = CategoryParser.loadCategories(activity, "birth_templates.json").get(0).templates.get(1);
        // Design 1's frame must be birth_bg2, compared pixel by pixel.
        assertTrue(view.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.birth_bg2)));
        RectF clip = view.getClipRect();
        float scale = clip.width() / view.getBitmap().getWidth();
        List<Object> items = view.getImages();
        // Five stickers, one per template entry, in template order.
        assertEquals(5, items.size());
        for (int i = 0; i < items.size(); i++) {
            Sticker sticker = template.stickers.get(i);
            StickerItem item = (StickerItem) items.get(i);
            String[] position = sticker.position.split(" ");
            // Expected centre is the clip offset plus (left + width / 2) * scale. For example,
            // left 100, width 300, scale 0.5 and clip.left 10 give 10 + 250 * 0.5 = 135. Half a
            // pixel of slack covers rounding.
            assertEquals(clip.left + (Float.parseFloat(position[0]) + Float.parseFloat(position[2]) / 2) * scale,
                    item.getCenterX(), 0.5f);
            assertEquals(clip.top + (Float.parseFloat(position[1]) + Float.parseFloat(position[3]) / 2) * scale,
                    item.getCenterY(), 0.5f);
            assertEquals(Math.toRadians(sticker.rotation), item.getRotation(), 1e-4);
        }
        // The name sticker carries the name; the weekday sticker Wednesday's text.
        assertEquals("name", template.stickers.get(0).subtype);
        assertTrue(drawn((StickerItem) items.get(0), view).sameAs(
                expected("Anna", template.stickers.get(0), scale, (StickerItem) items.get(0), view)));
        // Index 3 is Wednesday, the weekday of the date createPoster sets.
        assertEquals("weekday", template.stickers.get(4).subtype);
        assertTrue(drawn((StickerItem) items.get(4), view).sameAs(
                expected(WeekdayDescriptions.descriptions[3], template.stickers.get(4), scale, (StickerItem) items.get(4), view)));
    }

    @Test
    public void draggingAStickerMovesIt() {
        StickerViewPath view = createPoster(open(), DETAILS, 0);
        StickerItem name = (StickerItem) view.getImages().get(0);
        float x = name.getCenterX(), y = name.getCenterY();
        // The drag starts at the name sticker's centre, so the touch lands on that sticker.
        drag(view, x, y, 50, 80);
        assertEquals(x + 50, name.getCenterX(), 0.01f);
        assertEquals(y + 80, name.getCenterY(), 0.01f);
        // The sticker's hit area moves with it: the new centre is inside and the old one is not.
        assertTrue(name.containsPoint(x + 50, y + 80));
        assertFalse(name.containsPoint(x, y));

        // A drag from where no sticker is moves none.
        drag(view, view.getClipRect().left + 5, 5, 50, 80);
        assertEquals(x + 50, name.getCenterX(), 0.01f);
    }

    private void drag(View view, float x, float y, float dx, float dy) {
        // Five moves 10 ms apart keep the gesture far below the long-press timeout. Each step is a
        // fifth of the offset, so the first step of 10, 16 px is already about 19 px from the
        // start.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / 5, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void savingWritesThePosterAndOpensShareActivity() {
        BirthAnnouncementInputActivity activity = open();
        StickerViewPath view = createPoster(activity, DETAILS, 0);
        // Tasks are queued on a paused executor so the save runs only at runAll, after the output
        // stream is registered.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // The media store's first insert; its file is caught here.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, bytes);

        click(activity, R.string.birth_save);
        executor.runAll();
        // onPostExecute is posted to the main looper, so the looper is idled before the started
        // activity is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Bitmap saved = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        // The saved image has the clip rect's truncated size, not the view's.
        assertEquals((int) view.getClipRect().width(), saved.getWidth());
        assertEquals((int) view.getClipRect().height(), saved.getHeight());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(uri, share.getData());
        // ShareActivity must get through setup with that intent.
        Robolectric.buildActivity(ShareActivity.class, share).setup();
    }

    @Test
    public void aPathDrawsBeforeTheFrameIsSet() {
        // No Create is pressed, so no frame has been set.
        StickerViewPath view = open().findViewById(R.id.sticker_view_birth);
        Path path = new Path();
        path.lineTo(50, 50);
        view.addItem(new PathItem(path, view.strokePaint));
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The pixel at 25, 25 lies on the line from 0, 0 to 50, 50; full alpha shows the path was
        // drawn.
        assertEquals(255, Color.alpha(bitmap.getPixel(25, 25)));
    }

    @Test
    public void aMissingDetailGivesNoPoster() {
        BirthAnnouncementInputActivity activity = open();
        for (int i = 0; i < FIELDS.length; i++) {
            // A fresh copy per round, so each round blanks exactly one field.
            String[] details = DETAILS.clone();
            details[i] = "";
            // The toast record is cleared so each round reads only its own toast.
            ShadowToast.reset();
            StickerViewPath view = createPoster(activity, details, 0);
            assertEquals(activity.getString(R.string.birth_fill_all_details), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.layout_birth_poster).getVisibility());
            // No poster was built, so the view still has no frame bitmap.
            assertNull(view.getBitmap());
        }
    }
}

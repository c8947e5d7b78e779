package com.km.namemeaning.namelwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;
import com.km.namemeaning.R;
import com.km.namemeaning.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyLoveWallpaperServiceTest {
    /** A surface whose canvas draws into a bitmap, so the engine's frames can be read. */
    public static class BitmapSurface extends Surface {
        /**
         * The size matches the 480 x 800 given to onSurfaceChanged below.
         */
        final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // Every lock draws on the same bitmap and posting does nothing, so the bitmap always
            // holds the last frame drawn.
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    /** Creates the service and its engine, gives the engine a 480 x 800 surface and shows it. */
    public static WallpaperService.Engine show(Class<? extends WallpaperService> service) throws Exception {
        WallpaperService.Engine engine = Robolectric.buildService(service).create().get().onCreateEngine();
        // The holder's surface is set directly so the engine's canvas locks reach the bitmap
        // surface.
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.mSurface = new BitmapSurface();
        // what the system's relayout sets once the surface may be drawn on
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true);
        // The size is given before the engine is shown, in the order the system gives them.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Lets ms pass and the reposting draw loop run a bounded number of steps; the last frame. */
    public static Bitmap frameAfter(WallpaperService.Engine engine, long ms) {
        // Advancing the clock first makes due the draws and timer ticks posted with a delay.
        ShadowSystemClock.advanceBy(ms, TimeUnit.MILLISECONDS);
        // The draw loop posts itself again, so single tasks are run a fixed 20 times instead of
        // idling until the queue empties.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Copied because later frames draw over the same bitmap; the copy keeps this frame for
        // comparing.
        return ((BitmapSurface) ((BaseSurfaceHolder) engine.getSurfaceHolder()).mSurface).frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Hides the engine, stores (as the settings screen does meanwhile) and shows it again. */
    public static Bitmap frameAfterStoring(WallpaperService.Engine engine, Runnable store) {
        // Hiding and showing again is what makes the engine read the stored values anew.
        engine.onVisibilityChanged(false);
        store.run();
        engine.onVisibilityChanged(true);
        return frameAfter(engine, 0);
    }

    /** How many morph timers tick, counted by the messages they keep queued on the main looper. */
    public static int tickingTimers() {
        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        // A limit of -1 keeps trailing empty pieces, so pieces minus one counts every occurrence:
        // "a CountDownTimer b CountDownTimer" splits into 3 pieces, so 2 timers.
        return queue.toString().split("CountDownTimer", -1).length - 1;
    }

    /** Asserts the frame is the given background with something drawn over a part of it. */
    public static void assertDrawnOver(Bitmap frame, int backgroundId) {
        Context context = RuntimeEnvironment.getApplication();
        // The background resource's top-left pixel is taken as its colour; the frame's corner must
        // match it, so nothing is drawn there.
        int background = BitmapFactory.decodeResource(context.getResources(), backgroundId).getPixel(0, 0);
        assertEquals(background, frame.getPixel(0, 0));
        int drawn = 0;
        // Every fourth pixel both ways samples 120 x 200 = 24,000 points; more than 200 that
        // differ means text was drawn, not a stray pixel.
        for (int y = 0; y < frame.getHeight(); y += 4) {
            for (int x = 0; x < frame.getWidth(); x += 4) {
                if (frame.getPixel(x, y) != background) drawn++;
            }
        }
        assertTrue("drawn " + drawn, drawn > 200);
    }

    /** Job 18: the engine draws the stored names over the love style's background and morphs them. */
    @Test
    public void theEngineMorphsTheStoredNamesOverTheLoveStyle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.setEnteredTextName1(context, "Romeo");
        PrefsHelper.setEnteredTextName2(context, "Juliet");
        PrefsHelper.setSelectedLoveStyle(context, 3);
        WallpaperService.Engine engine = show(MyLoveWallpaperService.class);
        Bitmap start = frameAfter(engine, 0);
        assertDrawnOver(start, R.drawable.bg4);
        Bitmap later = frameAfter(engine, 1000);
        assertDrawnOver(later, R.drawable.bg4);
        assertFalse(start.sameAs(later));

        // shown again, the morph starts over, with the names stored meanwhile
        assertTrue(start.sameAs(frameAfterStoring(engine, () -> { })));
        assertFalse(start.sameAs(frameAfterStoring(engine, () -> PrefsHelper.setEnteredTextName2(context, "Ophelia"))));
        // the morphs replaced on each show and change stopped with them: one timer ticks
        assertEquals(1, tickingTimers());
    }
}

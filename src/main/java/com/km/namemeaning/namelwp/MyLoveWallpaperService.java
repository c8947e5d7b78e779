/*
 * Provides a live wallpaper that morphs the outline of one saved name into the other over a
 * background picked by the saved love style. The engine registers for preference changes. On
 * surface change or on becoming visible it reloads the background and rebuilds the paint, both
 * name paths and a MorphDrawable built from their sampled contour points. drawFrame paints the
 * background and the morph, then reposts itself for continuous redraw. animateRunnable restarts
 * the morph with a random colour every delay + 200 ms while it is running. Hiding the wallpaper
 * removes both callbacks, and paint, animator and the sampled paths live on the service, so every
 * engine shares them.
 */
package com.km.namemeaning.namelwp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.km.namemeaning.R;
import com.km.namemeaning.namelwp.morphlib.MorphDrawable;
import com.km.namemeaning.namelwp.morphlib.PathUtils;
import com.km.namemeaning.namelwp.morphlib.SamplePoint;
import com.km.namemeaning.utils.Constants;
import com.km.namemeaning.utils.ImageConstants;
import com.km.namemeaning.utils.PrefsHelper;

import java.util.List;
import java.util.Random;

public class MyLoveWallpaperService extends WallpaperService {
    /**
     * Starting values, replaced by the two saved names in setupPaint.
     */
    String[] wallpaperTexts = {"Hello","Cool"};
    private Paint paint;
    private MorphDrawable animator;
    private Typeface typeface;
    private boolean firstVisible;
    private int delay;
    private float textSize;
    private List<List<SamplePoint>> pathPointsOne;
    private List<List<SamplePoint>> pathPointsTwo;
    /**
     * Number of samples requested per contour from PathUtils.sampleContours for each name.
     */
    private int pointCount;
    private Random random;

    public MyLoveWallpaperService() {
        this.textSize = 50.0f;
        this.delay = Constants.DEFAULT_DELAY;
        this.firstVisible = true;
        this.pointCount = 280;
        this.random = new Random();
        this.paint = new Paint();
    }

    @Override
    public Engine onCreateEngine() {
        return new LoveWallpaperEngine();
    }

    private class LoveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private Bitmap background;
        private RectF backgroundRect;
        /**
         * Each drawFrame reposts this runnable, so frames keep drawing until its callbacks are
         * removed.
         */
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        // Restarts the morph with a new random color while the animation runs
        private final Runnable animateRunnable = new Runnable() {
            @Override
            public void run() {
                if (animator.isRunning()) {
                    paint.setARGB(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                    animator.stop();
                    animator.start();
                    // Reschedules only while the animator reports running, so the loop ends once a
                    // morph has stopped.
                    animHandler.postDelayed(animateRunnable, delay + 200);
                }
            }
        };
        /**
         * Zero until onSurfaceChanged stores the surface size.
         */
        int height;
        Handler drawHandler = new Handler();
        Handler animHandler = new Handler();
        private int width;

        /**
         * Only the background loads here, because setupPaint needs the width and height that
         * arrive later in onSurfaceChanged.
         */
        public LoveWallpaperEngine() {
            super();
            getSharedPreferences(getString(R.string.app_name), 0).registerOnSharedPreferenceChangeListener(this);
            loadBackground();
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null, in which case nothing is drawn or posted back to the
                // surface.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // The background is skipped if it is recycled or if backgroundRect has not
                    // been set yet.
                    if (!(background == null || background.isRecycled())) {
                        if (backgroundRect != null) {
                            canvas.drawBitmap(background, null, backgroundRect, null);
                        }
                    }
                    animator.draw(canvas);
                }
            } finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                    }
                }
            }
            // Posting at the end keeps the redraw loop running even when the canvas was null.
            drawHandler.post(drawRunnable);
        }

        private void setupPaint() {
            paint.setColor(-5494115);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10.0f);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Jellee-Roman.otf");
            paint.setTypeface(typeface);
            paint.setDither(true);
            paint.setPathEffect(new CornerPathEffect(10.0f));
            // Stretches the background bitmap to the full surface size.
            backgroundRect = new RectF(0.0f, 0.0f, width, height);
            // Replaces the typeface used for measuring and for the name paths, while the paint
            // keeps the one set above.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/KaushanScript-Regular.otf");

            wallpaperTexts[0] = PrefsHelper.getEnteredTextName1(MyLoveWallpaperService.this);
            wallpaperTexts[1] = PrefsHelper.getEnteredTextName2(MyLoveWallpaperService.this);

            // The longer name by character count sets one size for both. For example, with "Anna"
            // and "Christopher", the size comes from "Christopher", then 15 is subtracted.
            if (wallpaperTexts[0].length() > wallpaperTexts[1].length()) {
                textSize = measureTextSize(width, wallpaperTexts[0]);
            } else {
                textSize = measureTextSize(width, wallpaperTexts[1]);

            }
            textSize -= 15f;
            pathPointsOne = PathUtils.sampleContours(PathUtils.textToPath(wallpaperTexts[0], textSize, typeface), pointCount);
            paint.setStyle(Paint.Style.STROKE);
            pathPointsTwo = PathUtils.sampleContours(PathUtils.textToPath(wallpaperTexts[1], textSize, typeface), pointCount);
            // Stops the previous animator before replacing it.
            if (animator != null)
                animator.stop();
            animator = new MorphDrawable(pathPointsOne, pathPointsTwo, paint, width, height);
        }

        private void loadBackground() {
            if (!(background == null || background.isRecycled())) {
                background.recycle();
            }
            // The stored love style indexes ImageConstants.backgroundImages, so it must be within
            // that array's bounds.
            background = BitmapFactory.decodeResource(getResources(), ImageConstants.backgroundImages[PrefsHelper.getSelectedLoveStyle(MyLoveWallpaperService.this)]);
        }

        private void refresh() {
            loadBackground();
            setupPaint();
        }

        // Text size at which the given text spans the given width
        private float measureTextSize(float width, String text) {
            // Uses a local Paint so the shared paint's text size is left unchanged.
            Paint paint = new Paint();
            float testTextSize = 48f;
            paint.setTextSize(testTextSize);
            paint.setTypeface(typeface);
            Rect bounds = new Rect();
            paint.getTextBounds(
                    text,
                    0,
                    text.length(),
                    bounds
            );
            // Scales the test size by the width ratio. For example, width 1080 with 240 px bounds
            // at size 48 gives 1080 * 48 / 240 = 216. Empty text has zero bounds, and the float
            // division then gives infinity or NaN.
            return (width * testTextSize) / bounds.width();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Any key change rebuilds the paths and restarts the morph. The background only
            // reloads through refresh or onSurfaceChanged.
            setupPaint();
            animator.setDuration(delay);
            animator.start();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Stored before setupPaint, which uses them for backgroundRect and measureTextSize.
            this.width = width;
            this.height = height;
            loadBackground();
            setupPaint();
            super.onSurfaceChanged(holder, format, width, height);
        }


        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            drawHandler.removeCallbacks(drawRunnable);
            // The name must match the one used for registration in the constructor.
            getSharedPreferences(getString(R.string.app_name), 0).unregisterOnSharedPreferenceChangeListener(this);
            if (background != null && !background.isRecycled()) {
                background.recycle();
                background = null;
                System.gc();
            }
            System.gc();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.e("Morgan", "OnVisibility change");
            if (visible) {
                // Reloads the background and rebuilds paths on every show, picking up changed
                // preferences.
                refresh();
                drawHandler.post(drawRunnable);
                animator.setDuration(delay);
                animator.start();
                // The restart loop is scheduled only once per visible period; firstVisible is reset
                // when hidden so the next show schedules it again.
                if (firstVisible) {
                    animHandler.postDelayed(animateRunnable, delay + 100);
                    firstVisible = false;
                    return;
                }
                return;
            }
            // Hidden: both loops stop, and firstVisible is reset so the next show schedules
            // animateRunnable again.
            animHandler.removeCallbacks(animateRunnable);
            drawHandler.removeCallbacks(drawRunnable);
            firstVisible = true;
        }
    }
}

/*
 * Runs a live wallpaper that paints a background bitmap and a MorphDrawable morphing between shape
 * sets loaded from raw resources. Each engine draws continuously: drawFrame renders one frame and
 * posts itself again. A separate morphTask repeatedly loads the current and next shape sets,
 * scales them with fitPath, samples them into contours and restarts the drawable. Surface size
 * changes, preference changes and becoming visible all rebuild the drawable through initMorph. The
 * engine shares paint, shapeSetIndex and the contour lists with the outer service.
 */
package com.km.namemeaning.namelwp.morphlib;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.km.namemeaning.R;
import com.km.namemeaning.shapes.GlyphShape;
import com.km.namemeaning.shapes.ShapeLoader;
import com.km.namemeaning.shapes.ShapeSet;
import com.km.namemeaning.utils.Constants;
import com.km.namemeaning.utils.ImageConstants;
import com.km.namemeaning.utils.PrefsHelper;

import java.util.List;
import java.util.Random;

public class MyWallpaperService extends WallpaperService {

	private boolean firstVisible = true;
	/**
	 * Milliseconds given to the drawable as its run length; morphTask waits a little longer than
	 * this before the next morph.
	 */
	private int morphDuration = Constants.MORPH_DURATION;
	/**
	 * Index of the shape set morphTask starts from; it begins at 1 because initMorph already
	 * morphs from set 0 to set 1.
	 */
	private int shapeSetIndex=1;
	private Random random = new Random();
	private Paint paint = new Paint();
	private List<GlyphShape> glyphShapes;
	private Path startPath, endPath;
	private List<List<SamplePoint>> startContours;
	private List<List<SamplePoint>> endContours;
	private Typeface typeface ;
	/**
	 * Samples taken along the whole path; sampleContours spaces them by arc length, so each
	 * contour gets a share in proportion to its length.
	 */
	private int sampleCount = 280;
	private MorphDrawable morphDrawable;

	/**
	 * Replaces glyphShapes with the glyphs of the raw resource named shapeName.
	 */
	private void loadShapes(String shapeName){

		final int id = getResources().getIdentifier(shapeName, "raw",
				getPackageName());
		ShapeSet shapeSet = ShapeLoader.load(this, id);
		glyphShapes = shapeSet.getGlyphs();
	}


	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	private class WallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		private Bitmap background;
		private RectF backgroundBounds;

		/**
		 * Registering here lets any preference change rebuild the morph through
		 * onSharedPreferenceChanged.
		 */
		WallpaperEngine() {
			getSharedPreferences(getString(R.string.app_name), 0)
					.registerOnSharedPreferenceChangeListener(this);
			loadBackground();
		}


		private final Runnable drawTask = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};

		/**
		 * Runs only while the drawable is running: it picks a random opaque color, morphs from the
		 * shape set at shapeSetIndex to the next one, and reschedules itself.
		 */
		private final Runnable morphTask = new Runnable() {
			@Override
			public void run() {
				// Once the drawable is stopped, the task does not post itself again, so the morph
				// chain ends.
				if(morphDrawable.isRunning()){
					paint.setARGB(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));

					// shapeSetIndex wraps to 0 before use, so the start set is always a valid
					// entry even after the list length changes.
					if( shapeSetIndex >= ImageConstants.shapeNames.length )
						shapeSetIndex = 0;
					loadShapes(ImageConstants.shapeNames[shapeSetIndex]);

					startPath = new Path();
					for (GlyphShape glyphShape: glyphShapes) {
						startPath.addPath(glyphShape.getPath());
					}
					startPath = fitPath(startPath);
					startContours = PathUtils.sampleContours(startPath, sampleCount);


					// The next run starts from this end set, so morphs chain without a jump. With
					// three names and index 2, this run goes from set 2 to set 0 and the next
					// starts at set 0.
					shapeSetIndex++;
					if( shapeSetIndex >= ImageConstants.shapeNames.length )
						shapeSetIndex = 0;
					loadShapes(ImageConstants.shapeNames[shapeSetIndex]);

					endPath = new Path();
					for (GlyphShape glyphShape: glyphShapes) {
						endPath.addPath(glyphShape.getPath());
					}
					endPath = fitPath(endPath);
					endContours = PathUtils.sampleContours(endPath, sampleCount);

					morphDrawable.stop();
					morphDrawable.setShapes(startContours, endContours);
					morphDrawable.start();

					// The extra 200 ms lets the current morph reach its end shape before the next
					// one replaces the shapes.
					morphHandler.postDelayed(morphTask, morphDuration + 200);
				}
			}
		};

		Handler drawHandler = new Handler();
		Handler morphHandler = new Handler();

		/**
		 * Renders one frame and immediately posts itself again, so drawing continues until the
		 * callbacks are removed on hide or surface destruction.
		 */
		private void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas can return null, for example when the surface is not ready; the frame
				// is then skipped and the loop still reposts.
				c = holder.lockCanvas();
				if (c != null) {
					if (background != null && !background.isRecycled()
							&& backgroundBounds != null)
						c.drawBitmap(background, null, backgroundBounds, null);
					morphDrawable.draw(c);
				}
			} finally {
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
					}
					catch (Exception ignored){}
				}
			}

			drawHandler.post(drawTask);
		}

		int width, height;

		/**
		 * Needs width and height already set, because backgroundBounds and fitPath both use them;
		 * onSurfaceChanged stores them before calling here.
		 */
		private void initMorph(){

			paint.setColor(0xFFac2a9d);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(10);
			typeface = Typeface.createFromAsset(getAssets(),"fonts/Jellee-Roman.otf");
			paint.setTypeface(typeface);
			paint.setDither(true);
			paint.setPathEffect(new CornerPathEffect(10));
			backgroundBounds = new RectF(0, 0, width, height);
			// This later call replaces the STROKE style set above, so glyphs are filled.
			paint.setStyle(Paint.Style.FILL);

			//Get the first points

			loadShapes(ImageConstants.shapeNames[0]);

			// All glyphs of a set are merged into one path, so fitting and sampling treat the set
			// as a single shape.
			startPath = new Path();
			for (GlyphShape glyphShape: glyphShapes) {
				startPath.addPath(glyphShape.getPath());
			}
			startPath = fitPath(startPath);
			startContours = PathUtils.sampleContours(startPath, sampleCount);


			//Get the next points

			loadShapes(ImageConstants.shapeNames[1]);

			endPath = new Path();
			for (GlyphShape glyphShape: glyphShapes) {
				endPath.addPath(glyphShape.getPath());
			}
			endPath = fitPath(endPath);
			endContours = PathUtils.sampleContours(endPath, sampleCount);

			// drawAsPath is false, so the drawable draws the entered text along the morphing path
			// instead of filling it. The previous drawable is stopped first, so its timer does not
			// keep ticking.
			if (morphDrawable != null)
				morphDrawable.stop();
			// Text comes from preferences, and the duration stays at the drawable's default of 500
			// ms unless onVisibilityChanged sets it afterward.
			morphDrawable = new MorphDrawable(startContours, endContours, paint, width, height, PrefsHelper.getEnteredText(MyWallpaperService.this), false);
		    // Clears morphPath so the first draw builds the start shape before any tick.
		    morphDrawable.setShapes(startContours, endContours);
			morphDrawable.start();

		}

		private void loadBackground() {
			if (background != null && !background.isRecycled())
				background.recycle();
			// The style preference selects which background resource is decoded.
			background = BitmapFactory.decodeResource(
					getResources(),
					ImageConstants.backgroundImages[PrefsHelper
							.getSelectedStyle(MyWallpaperService.this)]);
		}


		private void reload(){
			loadBackground();
			initMorph();
		}

		/**
		 * Scales a copy of p about its own centre, so only size changes. With width 1080 and
		 * bounds 540 wide, a name longer than five characters gives 540/540 = 1.0, while a shorter
		 * one gives 180/540 = 0.33. The division by 2 or 6 is an integer division on width.
		 */
		private Path fitPath(Path p) {

			RectF bounds = new RectF();
			p.computeBounds(bounds, true);
			Path fittedPath = new Path(p);// Create a copy
			float scaleFactor;
			String name = PrefsHelper.getEnteredText(getBaseContext());
			if (name!= null && name.length() > 5) {
				scaleFactor = width / 2 / bounds.width();
			} else if (name!= null && name.length() <= 5){
				scaleFactor = width / 6 / bounds.width();
			} else {
				// With no entered text, the scale is 0 and the whole path collapses to its centre
				// point.
				scaleFactor = 0;
			}
			final Matrix matrix = new Matrix();
			matrix.setScale(scaleFactor, scaleFactor, bounds.centerX(),
					bounds.centerY());
			fittedPath.transform(matrix);
			return fittedPath;

		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			// Each change rebuilds the drawable with fresh contours and the current text.
			initMorph();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder h, int format, int w,
				int height) {
			// Size must be stored before initMorph, which sizes the background rectangle and the
			// fitted paths from it.
			width = w;
			this.height = height;
			loadBackground();
			initMorph();
			super.onSurfaceChanged(h, format, w, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

			// Only the draw loop is cancelled here, and the preference listener registered in the
			// constructor is removed.
			drawHandler.removeCallbacks(drawTask);
			getSharedPreferences(getString(R.string.app_name), 0)
					.unregisterOnSharedPreferenceChangeListener(this);

			if (background != null && !background.isRecycled()) {
				background.recycle();
				background = null;
				System.gc();
			}

			System.gc();

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (!visible) {
				morphHandler.removeCallbacks(morphTask);
				drawHandler.removeCallbacks(drawTask);
				// Resetting firstVisible lets the next showing schedule morphTask again, since
				// hiding removed it.
				firstVisible = true;
			} else {
				reload();
				drawHandler.post(drawTask);
				// reload has just created a new drawable, so the duration must be set on it before
				// start.
				morphDrawable.setDuration(morphDuration);
				morphDrawable.start();
				if (firstVisible) {

					// The flag ensures at most one morphTask chain is scheduled per visible
					// period.
					morphHandler.postDelayed(morphTask,morphDuration+100);
					firstVisible = false;

				}

			}

		}

	}
}

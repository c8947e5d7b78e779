/*
 * Animates a blend between two lists of sampled contours and paints the result onto a canvas. A
 * CountDownTimer ticks at a fixed interval. Each tick calls advance, which turns the time elapsed
 * since start into a progress value, rebuilds morphPath through interpolate, and invalidates the
 * drawable so draw paints the new path. draw either fills morphPath or, when drawAsPath is false,
 * lays the text along it at a size fitted to the path length. setShapes replaces both lists and
 * clears morphPath, so until the next tick draw shows the start shape.
 */
package com.km.namemeaning.namelwp.morphlib;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.km.namemeaning.utils.Constants;

import java.util.List;

/**
 * The MorphDrawable draws the tweening between two shapes. Prior to drawing
 * itself to a canvas it must be supplied with two aligned shapes.
 * 
 * Two contours are aligned if they have an equal amount of sample points. Two
 * shapes are aligned if every contour in the starting shape has a target
 * contour.
 * 
 */
public class MorphDrawable extends Drawable implements Animatable {

	/**
	 * When true, draw paints morphPath itself and start swaps the two shape lists; when false,
	 * draw writes text along morphPath instead.
	 */
	private boolean drawAsPath = true;
	private long startTime = 0;
	private boolean running = false;
	/**
	 * Interpolated progress of the current run, from 0 to 1; restartClock resets it.
	 */
	private float progress = 0;
	/**
	 * Run length in milliseconds; advance divides elapsed time by it, so a run reaches its end
	 * shape after this many milliseconds.
	 */
	private int duration = 500;
	private int width, height;
	FrameTimer timer;
	List<List<SamplePoint>> fromShapes;
	List<List<SamplePoint>> toShapes;
	Path morphPath;
	private Interpolator interpolator;
	Paint paint;
	private String text;
	private PathMeasure measure;

	public MorphDrawable(List<List<SamplePoint>> fromShapes,
			List<List<SamplePoint>> toShapes, Paint p, int width,
			int height, String text, boolean drawAsPath) {
		this.drawAsPath = drawAsPath;
		this.width = width;
		this.height = height;
		this.fromShapes = fromShapes;
		this.toShapes = toShapes;

		if (interpolator == null) {
			interpolator = new LinearInterpolator();
		}
		// Each tick runs one advance and one redraw, so MORPH_DURATION/40 sets the frame interval;
		// the first argument is the countdown's total length.
		this.timer = new FrameTimer(System.currentTimeMillis(), Constants.MORPH_DURATION
				/ 40);
		this.paint = p;
		this.text = text;

	}


	public MorphDrawable(List<List<SamplePoint>> fromShapes,
			List<List<SamplePoint>> toShapes, Paint p, int width,
			int height) {
		this.fromShapes = fromShapes;
		this.toShapes = toShapes;
		this.width = width;
		this.height = height;
		if (interpolator == null)
			interpolator = new LinearInterpolator();
		// This constructor leaves text null and drawAsPath true, so draw always takes the
		// path-painting branch; it ticks every MORPH_DURATION/900 ms.
		this.timer = new FrameTimer(System.currentTimeMillis(), Constants.MORPH_DURATION
				/ 900);
		this.paint = p;

	}

	private void restartClock() {
		startTime = AnimationUtils.currentAnimationTimeMillis();
		progress = 0.0f;
	}

	public class FrameTimer extends CountDownTimer {

		public FrameTimer(long millisInFuture, long interval) {
			super(millisInFuture, interval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			advance();
			invalidateSelf();
		}
	}

	/**
	 * Measures the text at size 48 and scales the size so the text's width matches the path
	 * length; for example, 200 px wide at 48 on a 400 px path gives size 96.
	 */
	private void fitTextSize(Paint p, float shapeLength, String text) {
		p.setTextSize(48);
		Rect r = new Rect();
		p.getTextBounds(text, 0, text.length(), r);
		p.setTextSize((48 * shapeLength) / r.width());
	}

	/**
	 * Pairs contours by index and merges every blend into one new Path. When the lists differ in
	 * length, the extra contours are handled by blendShapes' null cases. Extra start contours get
	 * a null target, so blendShapes returns null and they are dropped. Extra target contours get a
	 * null source and grow outward from their own centroid as t rises.
	 */
	void interpolate(float t) {
		Path morphPath = new Path();
        int fromCount = fromShapes.size();
        int toCount = toShapes.size();
		if (fromCount >= toCount) {

            for (int i = 0; i < fromShapes.size(); i++) {
                Path blendedPath = PathUtils.blendShapes(fromShapes.get(i), i < toCount ? toShapes.get(i) : null, t);
                if (blendedPath != null)
                    morphPath.addPath(blendedPath);
            }


		} else {

			for (int i = 0; i < toShapes.size(); i++) {
                List<SamplePoint> destination = toShapes.get(i);
                Path blendedPath = PathUtils.blendShapes(i < fromCount ? fromShapes.get(i) : null, destination, t);
                if (blendedPath != null)
                    morphPath.addPath(blendedPath);
			}

		}

		this.morphPath = morphPath;

	}

	/**
	 * Draws the start contours unblended as polylines; advance calls it when not running and draw
	 * calls it when morphPath is null.
	 */
	void buildPath() {
		Path morphPath = new Path();
		for (int i = 0; i < fromShapes.size(); i++) {
			List<SamplePoint> from = fromShapes.get(i);
			morphPath.moveTo(from.get(0).position.x, from.get(0).position.y);

			for (int j = 1; j < from.size(); j++) {
				morphPath.lineTo(from.get(j).position.x, from.get(j).position.y);
			}

		}
		// close follows the loop, so it acts only on the last contour added.
		morphPath.close();

		this.morphPath = morphPath;
	}

    public void setDuration(int duration) {
		this.duration = duration;

	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();

		// A freshly built static path gets no new PathMeasure here, so text mode keeps using the
		// measure from the last interpolated frame, or draws nothing if there has been none.
		if (morphPath == null) {
			buildPath();
		} else {

			measure = new PathMeasure(morphPath, false);

		}

		if (drawAsPath && morphPath != null) {
			// Moves the path down by half the drawable height before filling it.
			canvas.translate(0, height / 2);
			canvas.drawPath(morphPath, paint);
		} else {

			// Centres a TEXT_PATH_WIDTH by TEXT_PATH_HEIGHT box inside the drawable.
			canvas.translate((width - Constants.TEXT_PATH_WIDTH) / 2,(height - Constants.TEXT_PATH_HEIGHT) / 2);
			if (measure != null){
				fitTextSize(paint, measure.getLength(), text);
				canvas.drawTextOnPath(text, morphPath, 0, 0, paint);
			}
		}
		canvas.restore();
	}


	public void setShapes(List<List<SamplePoint>> fromShapes, List<List<SamplePoint>> toShapes) {
		this.fromShapes = fromShapes;
		this.toShapes = toShapes;
		// Clearing morphPath makes the next draw rebuild from the new start contours before any
		// tick interpolates.
		this.morphPath = null;
	}


	void advance() {
		if (running) {
			long time = SystemClock.uptimeMillis() - startTime;
			// For example, with duration 500 and 250 ms elapsed, t is 0.5 and the linear
			// interpolator returns 0.5; after 500 ms, t stays clamped at 1.
			float t = (float) (time) / duration;
			t = Math.min(1f, t);
			progress = interpolator.getInterpolation(t);
			interpolate(progress);
		} else
			buildPath();
	}

	@Override
	public boolean isRunning() {
        return running;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

	}

	@Override
	public void start() {

		// The swap happens on every call, even while running, so each start in path mode runs the
		// morph in the opposite direction from the last.
		if (drawAsPath) {
			List<List<SamplePoint>> temp = toShapes;
			toShapes = fromShapes;
			fromShapes = temp;
		}
		// A second start while running only swaps the lists; it neither restarts the clock nor
		// restarts the timer.
		if (!isRunning()) {
			running = true;
			restartClock();
			timer.start();

		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			timer.cancel();
			running = false;
			// The cancelled timer stops ticks, so morphPath stays at the last interpolated frame
			// until setShapes or the next run.
			startTime = 0;
		}
	}


	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}

/*
 * A custom View that stacks stickers (StickerItem) and PathItem objects on an optional background
 * frame, draws them in layers and lets touch gestures move the stickers. Raw MotionEvents go to a
 * StickerEvents helper built with this view as its callback, and the callback methods below find
 * the touched sticker, load its current transform into TransformParams and apply updated ones.
 * Items are appended with addItem and positioned by alignTopItem, which acts only on the newest
 * one. setFrame sets the background and the clipRect that drawing and alignment then use.
 */
package com.km.birthannouncement.path;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.namemeaning.utils.StickerEvents;
import com.km.namemeaning.utils.TransformParams;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class StickerViewPath extends View implements StickerEvents.TouchCallback {

	/**
	 * Holds both item types in drawing order; later entries draw above earlier ones in the same
	 * layer and are hit-tested first.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private StickerEvents touchEvents;
	private StickerEvents.TouchPoint touchState;
	private boolean showTouchPoints;
	private Paint touchPaint;
	private int strokeWidth;
	public Paint strokePaint;
	private Bitmap background;
	private RectF clipRect;

	@Override
	protected void onDraw(Canvas canvas) {

		int count;
		// Clears to transparent first so nothing from the previous frame remains.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		if (background != null) {
			// This clip is never undone within onDraw, so once a background is set every item
			// drawn afterwards is also confined to clipRect.
			canvas.clipRect(clipRect);
			canvas.drawBitmap(background, null, clipRect, null);

		}
		// Draw unselected stickers first.
		count = items.size();
		for (int i = 0; i < count; i++) {
			if (items.get(i) instanceof StickerItem
					&& !((StickerItem) items.get(i)).isSelected()) {
				((StickerItem) items.get(i)).drawItem(canvas);
			}
		}
		// Then path items and selected stickers on top.
		for (int i = 0; i < count; i++) {
			if (items.get(i) instanceof PathItem) {
				// clipRect is null until setFrame has run.
				if (clipRect != null) canvas.clipRect(clipRect);
				((PathItem) items.get(i)).draw(canvas);
			} else if (items.get(i) instanceof StickerItem
					&& ((StickerItem) items.get(i)).isSelected()) {
				((StickerItem) items.get(i)).drawItem(canvas);
			}
		}
		if (showTouchPoints) {
			drawTouchPoints(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	public Object findTouchedSticker(StickerEvents.TouchPoint touchState) {

		float x = touchState.getX();
		float y = touchState.getY();
		// Both loops walk backwards so the top-most item wins, and selected items are searched
		// first because onDraw paints them above the rest; null means nothing was hit.
		int count = items.size();

		// Check selected items at first
		for (int i = count - 1; i >= 0; i--) {
			if (items.get(i) instanceof StickerItem) {
				if (((StickerItem) items.get(i)).isSelected()
						&& ((StickerItem) items.get(i)).containsPoint(x, y)) {
					return items.get(i);
				}
			}
		}

		// Check unselected items.
		for (int i = count - 1; i >= 0; i--) {
			if (items.get(i) instanceof StickerItem) {
				if (!((StickerItem) items.get(i)).isSelected()
						&& ((StickerItem) items.get(i)).containsPoint(x, y)) {
					return items.get(i);
				}
			}
		}
		return null;
	}

	@Override
	public void loadTransform(Object item, TransformParams params) {
		// Items other than StickerItem leave params untouched.
		if (item instanceof StickerItem) {
			StickerItem sticker = (StickerItem) item;
			// One finger drags; two also scale (uniformly) and turn the sticker.
			params.setTransformWithFlags(sticker.getCenterX(), sticker.getCenterY(), true,
					(sticker.getScaleX() + sticker.getScaleY()) / 2, false, sticker.getScaleX(),
					sticker.getScaleY(), true, sticker.getRotation());
		}
	}

	@Override
	public boolean onTouchMove(Object item, TransformParams params,
			StickerEvents.TouchPoint touchPoint) {
		// Kept so drawTouchPoints can show the current fingers.
		touchState.copyFrom(touchPoint);
		// False, with no redraw, for non-sticker items and for transforms the sticker refuses as
		// too far off-screen.
		boolean moved = item instanceof StickerItem
				&& ((StickerItem) item).applyTransform(params);
		if (moved) {
			invalidate();
		}
		return moved;
	}

	@Override
	public void onTouchDown(Object item, StickerEvents.TouchPoint touchPoint) {
	}

	@Override
	public void onTouchUp(Object item, StickerEvents.TouchPoint touchPoint) {
		// One more redraw after release so the touch overlay shows the final state.
		touchState.copyFrom(touchPoint);
		invalidate();
	}

	@Override
	public void onStickerLongPress(Object item, StickerEvents.TouchPoint touchPoint) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to StickerEvents, whose return value tells Android whether the event
		// was consumed.
		return touchEvents.onTouchEvent(event);
	}

	public void addItem(Object item) {

		items.add(item);
	}

	public void alignTopItem(Context context, RectF clipRect) {
		Resources res = context.getResources();
		// Works on the last item added; an empty list makes items.get(-1) throw
		// IndexOutOfBoundsException.
		int count = items.size();

		// Without a rect a sticker is scattered randomly and any other item is left as it is.
		if (clipRect == null) {
			if (items.get(count - 1) instanceof StickerItem) {
				((StickerItem) items.get(count - 1)).placeRandomly(res);
			}
			return;
		}

		// With a rect a sticker is centred on it; anything else is cast to PathItem and fitted
		// using the view size and the rect, so any third item type would throw ClassCastException.
		if (items.get(count - 1) instanceof StickerItem) {
			((StickerItem) items.get(count - 1)).alignToRect(res, clipRect);
		} else {

			((PathItem) items.get(count - 1)).fitToRect(new Point(getWidth(),
					getHeight()), clipRect);
		}
	}

	private void drawTouchPoints(Canvas canvas) {

		if (touchState.isActive()) {
			float[] x = touchState.getPointsX();
			float[] y = touchState.getPointsY();
			float[] p = touchState.getPressures();
			// At most two touches are shown; each circle's radius is 40 × pressure, e.g. 20 px at
			// pressure 0.5, and two touches are joined by a line.
			int count = Math.min(touchState.getPointCount(), 2);

			touchPaint.setColor(0xff00ff00);
			touchPaint.setStrokeWidth(1);
			touchPaint.setStyle(Paint.Style.STROKE);
			touchPaint.setAntiAlias(true);

			for (int i = 0; i < count; i++) {
				canvas.drawCircle(x[i], y[i], 2 * p[i] * 20, touchPaint);
			}
			if (count == 2) {
				touchPaint.setStrokeWidth(2);
				canvas.drawLine(x[0], y[0], x[1], y[1], touchPaint);
			}
		}
	}

	public StickerViewPath(Context context) {
		// Each constructor chains to the three-argument one and repeats the software-layer
		// setting, so drawing is software-rendered whichever constructor is used.
		this(context, null);
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)     
		 {        

		 setLayerType(View.LAYER_TYPE_SOFTWARE, null); 

		 }
	}

	public StickerViewPath(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)     
		 {        

		 setLayerType(View.LAYER_TYPE_SOFTWARE, null); 

		 } 
	}

	public StickerViewPath(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// StickerEvents receives this view as its TouchCallback, so the overridden methods above
		// answer it.
		touchEvents = new StickerEvents(this);
		// Must exist before any gesture, since onTouchMove and onTouchUp copy into it.
		touchState = new StickerEvents.TouchPoint();

		showTouchPoints = false;
		touchPaint = new Paint();
		strokeWidth = 10;
		strokePaint = new Paint();
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)     
				 {        

				 // Applied from Honeycomb on, where hardware acceleration exists, so clip paths
				 // and regions used by the items are drawn in software.
				 setLayerType(View.LAYER_TYPE_SOFTWARE, null); 

				 }
	}

	public ArrayList<Object> getImages() {
		// The live list is returned, so changes made through it show on the next draw and in hit
		// testing.
		return items;
	}

	public void setFrame(Bitmap frameBackground) {
		// The frame is fitted into the view with its aspect ratio kept and centred: a 1000×500
		// bitmap in an 800×800 view maps to clipRect (0, 200, 800, 600).
		RectF srcRect = new RectF(0, 0, frameBackground.getWidth(),
				frameBackground.getHeight());
		// getWidth and getHeight are 0 before layout, and clipRect then collapses to a point, so
		// this needs a measured view.
		RectF dstRect = new RectF(0, 0, getWidth(), getHeight());
		Matrix matrix = new Matrix();
		matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

		clipRect = new RectF(srcRect);// 初始裁剪的区域大小

		matrix.mapRect(clipRect);
		background = frameBackground;
		invalidate();
	}

	public RectF getClipRect() {
		return clipRect;
	}

	public Bitmap getBitmap() {
		return background;
	}

}

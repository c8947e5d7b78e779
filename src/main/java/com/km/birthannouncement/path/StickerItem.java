/*
 * Keeps one bitmap's position, scale and rotation on screen and draws it onto a canvas. A new item
 * is positioned by placeRandomly or alignToRect, which refresh the screen and bitmap sizes before
 * passing through a placement check; applyTransform moves it during gestures through the same
 * check. A placement is refused, leaving the old state, when under 100 px of the item would stay
 * on screen. drawItem and containsPoint both work from the stored left, top, right and bottom
 * bounds, or from clipPath when one is set and clipping is enabled.
 */
package com.km.birthannouncement.path;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;

import com.km.namemeaning.utils.TransformParams;

public class StickerItem {

	private Bitmap bitmap;
	private boolean selected;

	private float centerX;
	private float centerY;
	private float scaleX;
	private float scaleY;
	private float rotation;
	private float left;
	private float right;
	private float top;
	private float bottom;
	/**
	 * True until the first placeRandomly or alignToRect; afterwards placeRandomly keeps the stored
	 * centre and scale, and both only pull an off-screen centre back inside the margin.
	 */
	private boolean firstPlacement;
	/**
	 * Screen extents that x and y are checked against, refreshed by updateScreenSize on each
	 * placement.
	 */
	private int screenLongSide;
	private int screenShortSide;
	private int bitmapWidth;
	private int bitmapHeight;
	private boolean borderVisible;//是否有白色边框
	/**
	 * Pixels added on every side of the bounds for the white rectangle drawn behind the bitmap.
	 */
	public int borderWidth = 5;//边框宽度
	private Paint paint = new Paint();
	/**
	 * When set and clipEnabled is true, limits both drawing and hit testing to this path.
	 */
	private Path clipPath;
	private boolean clipEnabled = true;

	public StickerItem(Bitmap bitmap, Resources resources) {
		this.bitmap = bitmap;
		firstPlacement = true;
		this.updateScreenSize(resources);
	}

	private void updateScreenSize(Resources res) {

		DisplayMetrics dm = res.getDisplayMetrics();
		// Landscape puts the larger display dimension in screenLongSide and portrait the smaller,
		// so in either orientation screenLongSide is the horizontal size and screenShortSide the
		// vertical one, matching how x and y are checked.
		if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenLongSide = Math.max(dm.widthPixels, dm.heightPixels);
		} else {
			screenLongSide = Math.min(dm.widthPixels, dm.heightPixels);
		}
		if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenShortSide = Math.min(dm.widthPixels, dm.heightPixels);
		} else {
			screenShortSide = Math.max(dm.widthPixels, dm.heightPixels);
		}

	}

	private boolean placeWithinScreen(float centerX, float centerY,
			float scaleX, float scaleY, float rotation) {

		// Halving is integer division before scaling: a 201 px wide bitmap at scale 0.5 gives 100
		// × 0.5 = 50.
		float sHalfWidth = bitmapWidth / 2 * scaleX;
		float sHalfHeight = bitmapHeight / 2 * scaleY;

		float left = centerX - sHalfWidth;
		float top = centerY - sHalfHeight;
		float right = centerX + sHalfWidth;
		float bottom = centerY + sHalfHeight;

		// On a 1080 px wide screen an item whose left edge is at 1000 exceeds 1080 - 100 = 980 and
		// is refused, as is one whose right edge is below 100.
		int margin = 100;

		// The item is out of the screen.
		if (left > screenLongSide - margin || right < margin
				|| top > screenShortSide - margin || bottom < margin) {
			return false;
		}

		// Only an accepted placement is stored, so a refused call leaves every field as it was.
		this.centerX = centerX;
		this.centerY = centerY;

		this.scaleX = scaleX;
		this.scaleY = scaleY;

		this.rotation = rotation;

		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		return true;
	}

	private boolean placeWithBounds(float centerX, float centerY, float scaleX,
			float scaleY, float rotation, float left, float right, float top,
			float bottom) {

		float sHalfWidth = bitmapWidth / 2 * scaleX;
		float sHalfHeight = bitmapHeight / 2 * scaleY;
		// All-zero bounds mean none were given, so they are derived from centre and scale as in
		// placeWithinScreen; otherwise the given bounds are kept and the scale does not affect
		// them.
		if (left == 0.0f && right == 0.0f && top == 0.0f && bottom == 0.0f) {
			left = centerX - sHalfWidth;
			top = centerY - sHalfHeight;
			right = centerX + sHalfWidth;
			bottom = centerY + sHalfHeight;
		}

		int margin = 100;

		// The item is out of the screen.
		if (left > screenLongSide - margin || right < margin
				|| top > screenShortSide - margin || bottom < margin) {
			return false;
		}

		this.centerX = centerX;
		this.centerY = centerY;

		this.scaleX = scaleX;
		this.scaleY = scaleY;

		this.rotation = rotation;

		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		return true;
	}

	public void placeRandomly(Resources res) {

		this.updateScreenSize(res);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();

		float centerX;
		float centerY;
		float scaleX;
		float scaleY;

		if (firstPlacement) {
			int padding = 100;

			// The centre lies 100 px inside each edge: a 1080 px width gives x in [100, 980).
			centerX = (float) (Math.random() * (this.screenLongSide - padding - padding));
			centerX += padding;
			centerY = (float) (Math.random() * (this.screenShortSide - padding - padding));
			centerY += padding;

			int maxScreenSide = Math.max(screenLongSide, screenShortSide);
			int maxBitmapSide = Math.max(bitmapWidth, bitmapHeight);

			// Scale ranges from 0.2 up to 0.2 + 0.3 × scaleRate: a 1920 px longest screen side and
			// a 400 px longest bitmap side give scaleRate 4.8 and a scale in [0.2, 1.64).
			float scaleRate = (float) maxScreenSide / (float) maxBitmapSide;
			scaleX = (float) ((scaleRate * Math.random()) * 0.3 + 0.2);
			scaleY = scaleX;

			firstPlacement = false;
		} else {
			centerX = this.centerX;
			centerY = this.centerY;
			scaleX = this.scaleX;
			scaleY = this.scaleY;

			int margin = 100;

			// An item left off-screen has its centre moved to 100 px from the edge it crossed, so
			// the placement below can accept it again.
			if (this.right < margin) {
				centerX = margin;
			} else if (this.left > screenLongSide - margin) {
				centerX = screenLongSide - margin;
			}

			if (this.bottom < margin) {
				centerY = margin;
			} else if (this.top > screenShortSide - margin) {
				centerY = screenShortSide - margin;
			}
		}

		// Rotation is reset to 0 here; if the placement is refused the item keeps its previous
		// values.
		this.placeWithinScreen(centerX, centerY, scaleX, scaleY, 0.0f);
	}

	public void alignToRect(Resources res, RectF rectF) {

		// Bounds are the bitmap's own pixel size centred on the rectangle: a 200×100 bitmap in a
		// rect centred at (540, 400) gets left 440, top 350, right 640, bottom 450, and the
		// clamping below changes only the stored centre, not these bounds.
		float bottom =rectF.centerY()+ bitmap.getHeight()/2;
		float top = rectF.centerY()-bitmap.getHeight()/2;
		float left = rectF.centerX()-bitmap.getWidth()/2;
		float right = rectF.centerX()+bitmap.getWidth()/2;
		
		
		float centerX =rectF.centerX();
		float centerY =rectF.centerY();

		this.updateScreenSize(res);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();

		if (firstPlacement) {

			firstPlacement = false;
		} else {
			int margin = 100;

			if (this.right < margin) {
				centerX = margin;
			} else if (this.left > screenLongSide - margin) {
				centerX = screenLongSide - margin;
			}

			if (this.bottom < margin) {
				centerY = margin;
			} else if (this.top > screenShortSide - margin) {
				centerY = screenShortSide - margin;
			}
		}
		// Scales are passed as 0, so the stored scale becomes 0 and the explicit bounds decide the
		// drawn size.
		this.placeWithBounds(centerX, centerY, 0.0f, 0.0f, 0.0f, left,right, top,bottom);
	}

	public boolean containsPoint(float foreignPointX, float foreignPointY) {
		
		// With a clip path the hit area is the path's filled shape, built as a Region limited to
		// the path's bounding box; point coordinates are truncated to whole pixels.
		if(clipEnabled && clipPath != null){
			//Region contained in region by clip path
			
			Region srcRegion = new Region();//需要测试的区域
			RectF srcBound = new RectF();
			clipPath.computeBounds(srcBound, true);
			srcRegion.setPath(clipPath, new Region((int)srcBound.left,(int)srcBound.top,(int)srcBound.right,(int)srcBound.bottom));//Set srcRegion by clipPath
			
			return srcRegion.contains((int)foreignPointX,(int)foreignPointY);
		}else{
			// Without one it is the stored bounds, edges inclusive, with rotation not taken into
			// account.
			if (foreignPointX >= left 
		            && foreignPointX <= right 
		            && foreignPointY >= top
		            && foreignPointY <= bottom) {
		        return true;
			}
			return false;
		}
		
	}

	public void drawItem(Canvas canvas) {

		canvas.save();
		// Rotation pivots on the middle of the stored bounds.
		float centerX = (right + left) / 2;
		float centerY = (bottom + top) / 2;
		if (bitmap == null) {
			// With no bitmap a blank 240×320 bitmap is drawn at the top-left corner, which leaves
			// the canvas visually unchanged.
			Bitmap  blankBitmap=Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
			canvas.drawBitmap(blankBitmap, left, top, null);
		} else {
			Rect dstRect = new Rect((int) left, (int) top, (int) right,
					(int) bottom);
			
			if (clipEnabled) {
				if (clipPath != null) {
					// The clip is applied before the rotation, so it stays in unrotated screen
					// coordinates.
					canvas.clipPath(clipPath);
				}
			}
			
			canvas.translate(centerX, centerY);
			// rotation is kept in radians and converted to degrees here: π/2 turns the item 90°
			// clockwise on screen.
			canvas.rotate(rotation * 180 / (float) Math.PI);
			canvas.translate(-centerX, -centerY);
			
			if(this.isBorderVisible()){
				Paint p=new Paint();
				p.setColor(Color.WHITE);
				// The white rectangle reaches borderWidth pixels past each edge and is drawn
				// first, so the bitmap covers its middle and only a frame shows.
				canvas.drawRect(new Rect((int) left-borderWidth, (int) top-borderWidth, (int) right+borderWidth, (int) bottom+borderWidth), p) ;
			}
			
			
			canvas.drawBitmap(bitmap, null, dstRect, this.paint);
		}
		// restore undoes the clip and rotation so the next item draws on the canvas state from
		// before this call.
		canvas.restore();
		
		
		
	}

	public boolean isBorderVisible() {
		return borderVisible;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getRotation() {
		return rotation;
	}

	/**
	 * Moves, scales (uniformly) and turns the item as a touch gesture says; refused, like any
	 * placement, when less than 100 px of it would stay on screen.
	 */
	public boolean applyTransform(TransformParams params) {
		return placeWithinScreen(params.getX(), params.getY(), params.getScaleX(),
				params.getScaleX(), params.getRotation());
	}

	
	
}

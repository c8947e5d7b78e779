package com.km.birthannouncement.path;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * A path drawn over the frame with its own paint (StickerViewPath offers its strokePaint); it is
 * laid out in view coordinates and fitted into the frame's area.
 */
public class PathItem {

	private Path path;
	private Paint paint;

	/**
	 * The path is kept, not copied, so fitToRect changes the caller's Path too.
	 */
	public PathItem(Path path, Paint paint) {
		this.path = path;
		this.paint = paint;
	}

	public void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	/**
	 * Maps the path from the whole view (viewSize) into rect, keeping its aspect ratio and
	 * centring it.
	 */
	public void fitToRect(Point viewSize, RectF rect) {
		// For example, a 1080 x 1920 view fitted into a 540 x 540 rect scales by 540 / 1920.
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, viewSize.x, viewSize.y), rect,
				Matrix.ScaleToFit.CENTER);
		path.transform(matrix);
	}
}

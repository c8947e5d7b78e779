package com.km.namemeaning.namelwp.morphlib;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * The PathUtils class offers methods for preparing shapes ready for sampling.
 * The PathUtils class also provides methods for sampling a path or a shape, and
 * blending two aligned shapes.
 * 
 */
public class PathUtils {

	/**
	 * Finds the centroid of the given sample path.
	 * 
	 * @param samples
	 * @return PointF, or null if there are no samples
	 */
	public static PointF centroid(List<SamplePoint> samples) {
		PointF v = new PointF(0, 0);
		int count = samples.size();
		for (int i = 0; i < count; i++) {
			v.x += samples.get(i).position.x;
			v.y += samples.get(i).position.y;
		}
		if (count > 0) {
			v.x /= count;
			v.y /= count;
			return v;
		}
		return null;

	}

	/**
	 * Renders a String to a Path. The Path is offset vertically by half the
	 * height of a DynamicLayout of the String.
	 * 
	 * @param s
	 *            The string to be rendered as a Path.
	 * @param textSize
	 *            The desired text size.
	 * @param tf
	 *            The typeface to use.
	 * @return Path
	 */

	public static Path textToPath(String s, float textSize, Typeface tf) {
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setTypeface(tf);
		textPaint.setTextSize(textSize);
		int textWidth = (int) DynamicLayout.getDesiredWidth(s, textPaint) + 1;
		DynamicLayout dl = new DynamicLayout(s, textPaint, textWidth,
				Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, true);
		int height = dl.getHeight();
		Path p = new Path();
		textPaint.getTextPath(s, 0, s.length(), 0, height / 2, p);
		return p;
	}

	/**
	 * Samples the given path, producing a list of closed SamplePoint lists.
	 * Samples of each closed Path are separated by an equal distance along the
	 * path. Each contour begins with the top, left most sample.
	 * 
	 * 
	 * @param path
	 * @param count
	 * @return
	 */
	public static List<List<SamplePoint>> sampleContours(Path path,
                                                          int count) {
		List<List<SamplePoint>> contourShapes = new ArrayList<List<SamplePoint>>();
		PathMeasure measure = new PathMeasure(path, false);
		float arcLength = measure.getLength();
		// Spacing is the first contour's length divided by count, and it is reused for every later
		// contour, so contours get point counts in proportion to their length.
		float delta = arcLength / count;
		float[] position = new float[2];
		float[] tangent = new float[2];
		float t = 0;

		do {
			List<SamplePoint> samples = new ArrayList<SamplePoint>();
			// Stepping by delta means at most about count points on the first contour; a
			// zero-length path makes delta 0 and the loop can't advance.
			for (t = 0; t < measure.getLength(); t += delta) {
				if (measure.getPosTan(t, position, tangent)) {
					SamplePoint p = new SamplePoint();
					p.position.x = position[0];
					p.position.y = position[1];
					p.tangent.x = tangent[0];
					p.tangent.y = tangent[1];
					samples.add(p);
				}

			}

			// Rotating each contour so it starts at its topmost sample, with leftmost as a
			// tie-break, gives two shapes a matching start for blending.
			if (samples.size() > 0) {
				PointF topLeft = samples.get(0).position;
				int index = 0;
				for (int i = 0; i < samples.size(); i++) {
					if (samples.get(i).position.y < topLeft.y) {
						topLeft = samples.get(i).position;
						index = i;
					} else if (samples.get(i).position.y == topLeft.y) {
						if (samples.get(i).position.x < topLeft.x) {
							topLeft = samples.get(i).position;
							index = i;
						}

					}
				}

				List<SamplePoint> rotatedSamples = new ArrayList<SamplePoint>();
				for (int i = index; i < samples.size(); i++) {
					rotatedSamples.add(samples.get(i));
				}

				for (int i = 0; i < index; i++) {
					rotatedSamples.add(samples.get(i));
				}

				contourShapes.add(rotatedSamples);
			}

		} while (measure.nextContour());

		return contourShapes;

	}

	/**
	 * Converts a set of aligned shapes to a path, and interpolates between them
	 * given an intervalue float value t.
	 * 
	 * 
	 * @param from
	 *            The shapes at time t = 0.
	 * 
	 * @param to
	 *            The shapes at time t = 1.
	 * @param t
	 * @return Path
	 */
	public static Path blendShapes(List<SamplePoint> from, List<SamplePoint> to,
			float t) {
		Path p = new Path();

		// With no source the contour grows from the target's centroid: at t = 0 all points sit on
		// the centroid, and at t = 1 they reach the target.
		if (from == null) {
			PointF center = PathUtils.centroid(to);
			float tt = 1 - t;
			p.moveTo((center.x * tt) + (to.get(0).position.x * t),
					(center.y * tt) + (to.get(0).position.y * t)
					);

			for (int i = 1; i < to.size(); i++) {
				p.lineTo((center.x * tt) + (to.get(i).position.x * t),
						(center.y * tt) + (to.get(i).position.y * t)
						);
			}

			p.close();
			return p;
		} else if (to == null) {
			return null;
		} else{
			float tt = 1 - t;
			p.moveTo(
					(from.get(0).position.x * tt) + (to.get(0).position.x * t),
					(from.get(0).position.y * tt) + (to.get(0).position.y * t)
					);

			// Each target point i takes source index floor(i * from/to), capped at the last one.
			// For example 100 source and 50 target points map i = 10 to source 20.
			double scaleRatio = (double) from.size() / (double) to.size();
			int lastFromIndex = from.size() - 1;
			for (int i = 1; i < to.size(); i++) {
				int fromIndex = (int) Math.floor((double) i * scaleRatio);
				fromIndex = Math.min(fromIndex, lastFromIndex);
				if (fromIndex >= from.size() || i >= to.size())
					continue;
				p.lineTo(
						(from.get(fromIndex).position.x * tt) + ((to.get(i).position.x * t)),
						(from.get(fromIndex).position.y * tt) + ((to.get(i).position.y * t))
						);

			}
			p.close();
			return p;
		}

	}



}

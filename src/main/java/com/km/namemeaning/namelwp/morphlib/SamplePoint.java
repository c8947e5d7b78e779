package com.km.namemeaning.namelwp.morphlib;

import android.graphics.PointF;

/**
 * The SamplePoint class is used to store the position and tangent at an
 * arbitrary position along a Path.
 * 
 */
public class SamplePoint {
	public PointF position;
	public PointF tangent;

	public SamplePoint() {
		position = new PointF();
		tangent = new PointF();
	}
}

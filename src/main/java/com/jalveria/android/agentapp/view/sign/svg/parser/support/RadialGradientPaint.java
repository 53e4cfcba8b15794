/*
 * Holds the parameters of a radial gradient: centre, radius, focal point, colour stops with their
 * positions, tile mode and an optional local transform matrix.
 */
package com.jalveria.android.agentapp.view.sign.svg.parser.support;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Shader;

public class RadialGradientPaint {
	public float x;
	public float y;
	public float rad;
	public float fx;
	public float fy;
	public float[] positions;
	public ColorSVG[] colors;
	public Shader.TileMode tileMode;
	public Matrix matrix;

	public RadialGradientPaint(PointF center, float rad, PointF center1, float[] stops,
							   ColorSVG[] colors, Shader.TileMode tileMode, Matrix localTransform) {
		// Unpacks both points into coordinates and delegates, then sets the matrix, which stays
		// null when the eight-argument constructor is used directly.
		this(center.x, center.y, rad, center1.x, center1.y, stops, colors, tileMode);
		this.matrix = localTransform;
	}

	public RadialGradientPaint(float x, float y, float rad, float fx, float fy, float[] positions,
							   ColorSVG[] colors, Shader.TileMode tileMode) {
		this.x = x;
		this.y = y;
		this.rad = rad;
		this.tileMode = tileMode;
		this.positions = positions;
		this.colors = colors;
	}
}

/*
 * A rectangle given as left, top, width and height, with optional corner radii, that draws itself
 * as a plain or rounded rectangle.
 */
package com.jalveria.android.agentapp.view.sign.svg.parser.support;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectangleSVG extends RectF implements GraphElement {
	public float rx;
	public float ry;

	public RectangleSVG(float left, float top, float width, float height, float rx, float ry) {
		super(left, top, left + width, top + height);
		this.rx = rx;
		this.ry = ry;
	}

	public RectangleSVG(float left, float top, float width, float height) {
		super(left, top, left + width, top + height);
		this.rx = 0.0f;
		this.ry = 0.0f;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// A zero in either radius gives square corners, e.g. rx 4 and ry 0 draws a plain
		// rectangle.
		if(this.rx == 0.0f || this.ry == 0.0f)
			canvas.drawRect(this, paint);
		else
			canvas.drawRoundRect(this, rx, ry, paint);
	}


}

/*
 * Lets an Android Path act as a graph element that draws itself with the given paint.
 */
package com.jalveria.android.agentapp.view.sign.svg.parser.support;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PathExt extends Path implements GraphElement {
	@Override
	public void draw(Canvas canvas, Paint paint) {
		canvas.drawPath(this, paint);
	}
}

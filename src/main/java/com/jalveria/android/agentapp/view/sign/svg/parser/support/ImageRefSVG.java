/*
 * Represents an image placed in a rectangle built from x, y, width and height, with an optional
 * bitmap; draw paints that bitmap at the rectangle's top-left corner unless the element is marked
 * fake, in which case it draws nothing.
 */
package com.jalveria.android.agentapp.view.sign.svg.parser.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ImageRefSVG implements GraphElement {
	public RectF bounds;
	public boolean keepAR;
	public boolean fake;
	public Bitmap bitmap;

	public ImageRefSVG(float x, float y, float width, float height) {
		bounds = new RectF(x, y, x + width, y + height);
		keepAR = true;
		// The four-argument constructor marks the element fake, so its null bitmap never reaches
		// the canvas.
		fake = true;
		bitmap = null;
	}

	public ImageRefSVG(float x, float y, float width, float height, boolean fake, boolean keepAR) {
		bounds = new RectF(x, y, x + width, y + height);
		this.fake = fake;
		this.keepAR = keepAR;
		bitmap = null;
	}

	public ImageRefSVG(float x, float y, float width, float height, boolean keepAR, Bitmap bm) {
		bounds = new RectF(x, y, x + width, y + height);
		this.fake = false;
		this.keepAR = keepAR;
		this.bitmap = bm;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		if(fake)
			return;

		// Only the top-left corner of bounds is used, so the bitmap keeps its own pixel size and
		// keepAR does not affect drawing here.
		canvas.drawBitmap(bitmap, bounds.left,bounds.top, paint);
	}

}

/*
 * A Drawable that keeps a text string and a TextPaint for it, with setters that pass color and
 * size to the paint; draw reads the bounds and paints nothing, and getOpacity reports OPAQUE.
 */
package com.jalveria.android.agentapp.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public class TextDrawable extends Drawable {
    /**
     * Anti-aliased paint that holds the text color, size and alpha used by the getters and setters
     * below.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text;
    private int alpha = 255;

    public TextDrawable() {
        // Color.BLACK carries full alpha, so getAlpha starts at 255; setTextColor later replaces
        // the alpha with that of the new color.
        paint.setColor(Color.BLACK);
        paint.setTextSize(12);
    }

    @Override
    public int getAlpha(){
        return paint.getAlpha();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public void setText(String text) {
        this.text = text;
    }
}

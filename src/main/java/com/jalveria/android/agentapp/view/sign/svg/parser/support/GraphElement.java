package com.jalveria.android.agentapp.view.sign.svg.parser.support;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A parsed SVG shape that draws itself with the paint of its style.
 */
public interface GraphElement {
    /**
     * Draws in the canvas's current coordinates, so any transform already set on the canvas
     * applies.
     */
    void draw(Canvas canvas, Paint paint);
}

/*
 * Draws a progress ring: setProgress clamps the value and invalidates, and onDraw paints a faint
 * full circle, then a round-capped arc over it, both inside the largest square that fits centred
 * within the padding. The stroke is 4 dp.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalveria.android.agentapp.R;

/**
 * Ring that fills clockwise from the top; progress is a percentage from 0 to 100.
 */
public class CircularProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.base_price_color));
    }

    /**
     * Values outside 0 to 100, and NaN, are shown as an empty or full ring.
     */
    public void setProgress(float progress) {
        // NaN fails both comparisons and becomes 0, an empty ring.
        this.progress = progress > 100 ? 100 : (progress > 0 ? progress : 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the view instead of clipped at its
        // edges.
        float inset = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(bounds, backgroundPaint);
        // The start angle -90 is the top; progress 25 sweeps 90 degrees, a clockwise quarter ring.
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, progressPaint);
    }
}

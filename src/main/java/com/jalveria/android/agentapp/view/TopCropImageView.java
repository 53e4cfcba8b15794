/*
 * An image view that scales its drawable uniformly so it covers the padded view area, with the
 * image's top-left corner pinned to the view's top-left. The scale is recomputed when the frame
 * changes during layout and when a new drawable is set.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends BaseImageView {
    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopCropImageView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // MATRIX makes the view draw through the image matrix that recomputeImgMatrix sets, rather
        // than a built-in scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The matrix is recomputed here when the frame changes, and in setImageDrawable when a new drawable is set.
        if (changed) {
            recomputeImgMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean retValue = super.setFrame(l, t, r, b);
        return retValue;
    }

    /**
     * The matrix holds only a scale and no translation, so any overflow is cut off at the right or
     * bottom edge.
     */
    private void recomputeImgMatrix() {
        try {
            final Matrix matrix = getImageMatrix();
            float scale;
            final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            final int drawableWidth = getDrawable().getIntrinsicWidth();
            final int drawableHeight = getDrawable().getIntrinsicHeight();

            // Cross-multiplying compares aspect ratios without division; the larger of the two fit
            // scales is chosen so the image covers the view. Example: drawable 200x100 in a
            // 100x100 area gives 20000 > 10000, so scale = 100/100 = 1; the height fits and 100px
            // of width overflows to the right.
            if ((drawableWidth * viewHeight) > (viewWidth * drawableHeight)) {
                scale = (float) viewHeight / drawableHeight;
            } else {
                scale = (float) viewWidth / drawableWidth;
            }
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);
        } catch (Throwable e) {
        }
    }
}

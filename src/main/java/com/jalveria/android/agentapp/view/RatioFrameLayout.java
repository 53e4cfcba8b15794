/*
 * Sizes a frame from its width and a ratio set by setFrameRatio, which requests a new layout so
 * the change takes effect.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height follows its width: height = width / ratio. A ratio of 0 or less keeps
 * the normal measuring.
 */
public class RatioFrameLayout extends FrameLayout {

    private float frameRatio;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameRatio(float ratio) {
        this.frameRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (frameRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width 300 with ratio 1.5 gives height 200. Both specs are made EXACTLY, so the
            // children are measured against this fixed box whatever the parent's modes were.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / frameRatio), MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

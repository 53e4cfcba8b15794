package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view kept at a width-to-height ratio. Base edge 0 keeps the measured width and derives the
 * height; any other value keeps the height and derives the width. A ratio of 0 or less measures
 * normally.
 */
public class RatioImageView extends BaseImageView {

    /**
     * The default 0 keeps the width and derives the height.
     */
    private byte baseEdge;
    private float frameRatio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseEdge(byte baseEdge) {
        this.baseEdge = baseEdge;
        requestLayout();
    }

    public void setFrameRatio(float ratio) {
        this.frameRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured first, so the kept edge is the one normal measuring produced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (frameRatio > 0) {
            if (baseEdge == 0) {
                // Width 400 and ratio 4/3 give height 300. The derived edge is not checked against
                // the measure specs.
                setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / frameRatio));
            } else {
                setMeasuredDimension((int) (getMeasuredHeight() * frameRatio), getMeasuredHeight());
            }
        }
    }
}

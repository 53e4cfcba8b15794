/*
 * Makes every smooth scroll started through smoothScrollToPosition use a fresh
 * LinearSmoothScroller. Each step takes the duration set through setDuration, and the direction
 * comes from this manager.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollingLinearLayoutManager extends LinearLayoutManager {
    /**
     * Stays 0 until setDuration is called. It is returned by calculateTimeForScrolling for any
     * distance.
     */
    private int duration;

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollingLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Returns this manager so the call can be chained after construction.
     */
    public ScrollingLinearLayoutManager setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is created for each call, using the RecyclerView's context.
        SmoothScroller smoothScroller = new SmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class SmoothScroller extends LinearSmoothScroller {

        /**
         * The orientation and reverseLayout arguments are ignored.
         */
        public SmoothScroller(Context context, int orientation, int reverseLayout) {
            super(context);
        }

        public SmoothScroller(Context context) {
            super(context);
        }

        // This controls the direction in which smoothScroll looks
        // for your view
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager, which bases the vector on its own orientation and
            // reverse layout.
            return ScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        // Every scroll takes the configured duration, whatever the distance.
        @Override
        protected int calculateTimeForScrolling(int dx) {
            return duration;
        }
    }
}

/*
 * A touch listener that gives clickable views a press animation: on touch down the view shrinks
 * slightly with an overshoot, and on release or cancel it scales back to 1. Only one animation set
 * is tracked, and a running one is cancelled before a new one starts, so quick taps switch
 * direction from the current scale.
 */
package com.jalveria.android.agentapp.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.jalveria.android.agentapp.R;

public class ZoomTouchFeedBack implements View.OnTouchListener {
    private static final int ANIM_DURATION = 200;
    private AnimatorSet currentAnim;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Views that are not clickable get no feedback.
        if (v.isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    doAnimation(v, false);
                    break;
                }
                // Lifting a second finger, lifting the last one and a cancel all restore the
                // original size.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    doAnimation(v, true);
                }
            }
        }
        // Returning false lets the view's own click handling still receive the events.
        return false;
    }

    private void doAnimation(View v, boolean toOriginalSize) {
        // Cancelling first keeps the down and up animations from fighting over scaleX and scaleY.
        if (currentAnim != null && currentAnim.isRunning()) {
            currentAnim.cancel();
            currentAnim = null;
        }
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        if (toOriginalSize) {
            scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f);
            scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f);
            scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            float max = Math.max(v.getWidth(), v.getHeight());
            // The shrink takes away about one margin from the larger side, but never goes below
            // 0.95. Example: with a 16px margin, a 1000px side gives 984/1000 = 0.984; a 200px
            // side gives 0.92, which is raised to 0.95. A view with zero size gives negative
            // infinity, which also becomes 0.95.
            float scaleFactor = (max - v.getResources().getDimensionPixelSize(R.dimen.general_margin_medium)) / (max);
            scaleX = ObjectAnimator.ofFloat(v, "scaleX", Math.max(0.95f, scaleFactor));
            scaleY = ObjectAnimator.ofFloat(v, "scaleY", Math.max(0.95f, scaleFactor));
            scaleX.setInterpolator(new OvershootInterpolator(2f));
            scaleY.setInterpolator(new OvershootInterpolator(2f));
        }
        scaleX.setDuration(ANIM_DURATION);
        scaleY.setDuration(ANIM_DURATION);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        currentAnim = set;
        currentAnim.start();
    }

}

/*
 * Wraps the Facebook SDK login button so it uses the app's asset fonts and gives press feedback by
 * scaling. Every setTypeface call is sent to BaseTextView's shared font cache. Each touch on a
 * clickable button starts a short scale animation, and the event still reaches the SDK's own
 * handling.
 */
package com.jalveria.android.agentapp.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.facebook.login.widget.LoginButton;

public class BaseFacebookButton extends LoginButton {

    private static final int ANIM_DURATION = 200;
    /**
     * The scale animation in flight, if any. A new press or release cancels it before starting the
     * next one, because both animate the same scaleX and scaleY properties.
     */
    private AnimatorSet currentAnim;

    public BaseFacebookButton(Context context) {
        super(context);
    }

    public BaseFacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFacebookButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The passed typeface is ignored and only the style picks the font; for example, Typeface.BOLD
     * yields the cached bold asset font.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(BaseTextView.getDefaultTypeface(getContext(), style));
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(BaseTextView.getDefaultTypeface(getContext(), tf.getStyle()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-clickable buttons skip the animation. The event is always passed to the superclass,
        // so login handling is unchanged.
        if (isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    doAnimation(this, false);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    doAnimation(this, true);
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Do the animation of main button
     *
     * @param v      the view to animate
     * @param invert if must invert the animation
     */
    private void doAnimation(final View v, final boolean invert) {

        float smallerSize = 0.95f;

        // Cancelling first lets a quick release interrupt the shrink, so the return animation
        // starts from whatever scale was reached.
        if (currentAnim != null && currentAnim.isRunning()) {
            currentAnim.cancel();
        }

        ObjectAnimator scaleDownX;
        ObjectAnimator scaleDownY;
        if (invert) {
            scaleDownX = ObjectAnimator.ofFloat(v, "scaleX", 1);
            scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 1);

            scaleDownX.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleDownY.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            scaleDownX = ObjectAnimator.ofFloat(v, "scaleX", smallerSize);
            scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", smallerSize);

            // Tension 4 makes the shrink pass beyond 0.95 before settling back to it, which gives
            // the press a springy feel.
            scaleDownX.setInterpolator(new OvershootInterpolator(4f));
            scaleDownY.setInterpolator(new OvershootInterpolator(4f));
        }

        scaleDownX.setDuration(ANIM_DURATION);
        scaleDownY.setDuration(ANIM_DURATION);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleDownX).with(scaleDownY);

        currentAnim = scaleDown;
        scaleDown.start();
    }
}

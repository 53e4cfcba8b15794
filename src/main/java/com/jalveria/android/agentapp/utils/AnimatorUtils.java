/*
 * Builds property animations for views: smooth scrolling of a ScrollView, a horizontal shake, a
 * blinking fade, and show/hide transitions that zoom or slide while fading. Each method creates
 * its animators, starts them at once and returns. The show/hide methods switch visibility from
 * animator listeners, making a view VISIBLE when a show starts and INVISIBLE when a hide ends, so
 * it stays on screen while it animates. SimpleAnimatorListener supplies empty callbacks, so those
 * listeners override only the ones they need.
 */
package com.jalveria.android.agentapp.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ScrollView;

public class AnimatorUtils {
    /**
     * Durations in milliseconds; ANIM_DURATION_SHORT is also the lower bound of the scrollYTo
     * duration.
     */
    public static final int ANIM_DURATION_SHORT = 300;
    public static final int ANIM_DURATION_MEDIUM = 400;
    public static final int ANIM_DURATION_LONG = 600;

    public static final float ANIM_SPEED = 0.5F;

    /**
     * Same as the four-argument form without a completion listener.
     */
    public static void scrollYTo(ScrollView scroll, int toY, float speed) {
        scrollYTo(scroll, toY, speed, null);
    }

    public static void scrollYTo(final ScrollView scroll, final int toY, float speed, Animator.AnimatorListener listener) {
        try {
            int absDiff = Math.abs(scroll.getScrollY() - toY);
            if (absDiff == 0) return;

            // Speed is in dp per millisecond, so the pixel distance is divided by speed times
            // density: 600 px at speed 0.5 on a density-2 screen gives 600 / 1.0 = 600 ms.
            int duration = (int) (absDiff / (speed * scroll.getResources().getDisplayMetrics().density));
            // Short moves get at least 300 ms; for example 100 px at the same speed would be 100
            // ms and is raised to 300.
            duration = Math.max(duration, ANIM_DURATION_SHORT);

            // Starts from the scroll position read now, not from where the view may be when the
            // animation begins.
            ValueAnimator anim = ValueAnimator.ofInt(scroll.getScrollY(), toY);
            anim.setDuration(duration);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // Each frame writes the animated integer straight into the scroll
                        // position; failures are printed so one bad frame does not stop the rest.
                        scroll.setScrollY((Integer) animation.getAnimatedValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            if (listener != null) {
                anim.addListener(listener);
            }

            anim.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shakes the given views together for 400 ms with two cycles.
     */
    public static void shake(View... views) {
        shake(200, 2, views);
    }

    /**
     * Each view gets one animator, and all of them join one AnimatorSet through the first builder,
     * so they start together; with no views the set is empty.
     */
    static void shake(int duration, int times, View... views) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;

        float density;
        ObjectAnimator shake;
        for (View v : views) {
            density = v.getResources().getDisplayMetrics().density;

            // The offset of 3 is multiplied by density, so the shake covers 3 dp on any screen.
            shake = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0f, 3f * density, 0f);
            // The duration passed in is doubled, so the default 200 becomes 400 ms, and
            // CycleInterpolator(times) repeats the motion that many times within it.
            shake.setDuration(duration * 2);
            shake.setInterpolator(new CycleInterpolator(times));

            if (builder == null) {
                builder = set.play(shake);
            } else {
                builder.with(shake);
            }
        }

        set.start();
    }

    /**
     * Fades the view out and back in, each pass lasting twice the given duration. REVERSE with a
     * repeat count of times plays times + 1 passes; for example times 2 gives three passes of 2 ×
     * duration ms.
     */
    public static void fadeHighlight(final View view, int duration, int times) {
        final ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f, 1.0f);
        fade.setRepeatCount(times);
        fade.setRepeatMode(ValueAnimator.REVERSE);
        fade.setDuration(duration * 2);
        fade.setInterpolator(new AccelerateDecelerateInterpolator());
        fade.start();
    }

    /**
     * Zooms and fades all views in or out together and sets their visibility through the set's
     * listener.
     */
    public static void startZoomVisible(int duration, final boolean visible, final View... views) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;

        BaseInterpolator interpolator;
        for (final View v : views) {
            // This return leaves the whole method. If any view is already in the target state, no
            // animation starts for any of the views, including those already added to the set.
            if ((visible && v.getVisibility() == View.VISIBLE) || (!visible && v.getVisibility() != View.VISIBLE)) return;

            if (visible) {
                // Showing uses an overshoot curve that passes full size before settling; hiding
                // uses an anticipate curve that first pulls back.
                interpolator = new OvershootInterpolator(2);
                if (builder == null) {
                    builder = set.play(ObjectAnimator.ofFloat(v, View.ALPHA, 0.1f, 1f));
                } else {
                    builder.with(ObjectAnimator.ofFloat(v, View.ALPHA, 0.1f, 1f));
                }

                // Shown views grow from 30% to full scale while alpha rises from 0.1; hidden views
                // shrink to 50% while alpha falls to 0.1.
                builder.with(ObjectAnimator.ofFloat(v, View.SCALE_X, 0.3f, 1f))
                        .with(ObjectAnimator.ofFloat(v, View.SCALE_Y, 0.3f, 1f));
            } else {
                interpolator = new AnticipateInterpolator(2);
                if (builder == null) {
                    builder = set.play(ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0.1f));
                } else {
                    builder.with(ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0.1f));
                }

                builder.with(ObjectAnimator.ofFloat(v, View.SCALE_X, 1f, 0.5f))
                        .with(ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f, 0.5f));
            }

            // Applied inside the loop to every child added so far, so every animator ends with the
            // same duration and, since visible is fixed, the same interpolator.
            for (Animator anim : set.getChildAnimations()) {
                anim.setDuration(duration);
                anim.setInterpolator(interpolator);
            }
        }

        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visible) {
                    for (View v : views) {
                        // Views become visible as the set starts, so the growth is seen from its
                        // first frame.
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!visible) {
                    for (View v : views) {
                        // Hidden views stay visible until the end and are then set INVISIBLE,
                        // which keeps their layout space; their alpha and scale stay at the end
                        // values.
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        set.start();
    }

    /**
     * Shows the view by sliding it up from one view-height below its place while fading in, or
     * hides it by sliding it down while fading out. A view already in the requested state is left
     * alone.
     */
    public static void startFadeBTTSlideVisible(final View view, int duration, final boolean visible) {
        if ((visible && view.getVisibility() == View.VISIBLE) || (!visible && view.getVisibility() != View.VISIBLE)) return;

        AnimatorSet set = new AnimatorSet();

        BaseInterpolator interpolator;
        if (visible) {
            interpolator = new DecelerateInterpolator();
            set.play(ObjectAnimator.ofFloat(view, View.ALPHA, 0.1f, 1f))
                    .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0));
        } else {
            interpolator = new AccelerateInterpolator();
            set.play(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.1f))
                    .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, view.getHeight()));
        }

        for (Animator anim : set.getChildAnimations()) {
            anim.setDuration(duration);
            anim.setInterpolator(interpolator);
        }

        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visible && view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!visible && view.getVisibility() == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the view's layout space.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });

        set.start();
    }

    /**
     * Mirror of startFadeBTTSlideVisible that slides from and to one view-height above the view's
     * place instead of below.
     */
    public static void startFadeTTBSlideVisible(final View view, int duration, final boolean visible) {
        if ((visible && view.getVisibility() == View.VISIBLE) || (!visible && view.getVisibility() != View.VISIBLE)) return;

        AnimatorSet set = new AnimatorSet();

        BaseInterpolator interpolator;
        if (visible) {
            interpolator = new DecelerateInterpolator();
            set.play(ObjectAnimator.ofFloat(view, View.ALPHA, 0.1f, 1f))
                    .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -view.getHeight(), 0));
        } else {
            interpolator = new AccelerateInterpolator();
            set.play(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.1f))
                    .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, -view.getHeight()));
        }

        for (Animator anim : set.getChildAnimations()) {
            anim.setDuration(duration);
            anim.setInterpolator(interpolator);
        }

        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visible && view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!visible && view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });

        set.start();
    }

    /**
     * Empty implementations of all four AnimatorListener callbacks, extended by the visibility
     * listeners in this class.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}

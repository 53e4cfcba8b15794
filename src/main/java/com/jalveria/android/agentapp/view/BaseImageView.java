/*
 * Image view that adds three behaviours to AppCompatImageView: it reports each image change to an
 * optional OnImageChange listener, it cross-fades between images when a transition duration is
 * set, and it shrinks slightly while pressed. As an ICacheCallback it holds the source key and a
 * weak reference to the loader task that the image cache uses for this view. setImageDrawable
 * creates the fade states, onDraw advances them frame by frame and clears them when done, and the
 * listener is told only then. Listener calls outside a fade are posted, and a newer change removes
 * one still pending.
 */
package com.jalveria.android.agentapp.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ICacheCallback;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.utils.cache.ImageLoaderAsyncTask;

import java.lang.ref.WeakReference;

/**
 * Customized ImageView
 *
 */
public class BaseImageView extends AppCompatImageView implements ICacheCallback {
    private static final int ANIM_DURATION = 200;
    private AnimatorSet currentAnim;

    /**
     * Interface to allow to get Drawable change and image Resource
     */
    public interface OnImageChange {
        void onSetDrawable(Drawable e);

        void onSetResource(int resource);
    }

    /**
     * Held weakly so this view does not keep a finished or abandoned loader task reachable.
     */
    public WeakReference<ImageLoaderAsyncTask<?, ?, ?>> bitmapWorkerTaskReference;

    /**
     * Key of the current image: a cache URL, or "res-" plus the id after setImageResource, for
     * example "res-42".
     */
    public String imageSrc;
    /**
     * Fade duration in milliseconds, since onDraw compares it with differences of
     * System.currentTimeMillis. A value of 0 or less turns the cross-fade off.
     */
    private int transitionAnimation;
    private OnImageChange imageCallback;
    /**
     * The last posted listener call. A later change removes it before it runs, so only the newest
     * change is reported.
     */
    private Runnable invokeCallbackAction;

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseImageView(Context context) {
        super(context);
        init();
    }

    public void setTransitionAnimation(int transitionAnimation) {
        this.transitionAnimation = transitionAnimation;
    }

    public void setImageCallback(OnImageChange imageCallback) {
        this.imageCallback = imageCallback;
    }

    /**
     * Sets the interpolator that onDraw uses for fades. A subclass overriding this must call it or
     * set interpolator itself, or a fade would dereference null.
     */
    protected void init() {
        interpolator = new AccelerateInterpolator();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (imageCallback != null) {
            if (invokeCallbackAction != null) {
                removeCallbacks(invokeCallbackAction);
            }

            invokeCallbackAction = new InvokeUpdate(resId);
            post(invokeCallbackAction);
        }
        imageSrc = "res-" + resId;
    }

    /**
     * Set image from cache without start download
     *
     * @param url key of the image in the memory cache
     */
    public void setImageFromCachedUrl(String url) {
        // A blank key or a memory-cache miss leaves the current image untouched. This method never
        // starts a download.
        if (StringUtils.isBlank(url)) {
            return;
        }

        BitmapDrawable bitmap = ImageCache.getInstance().getBitmapFromMemCache(url);

        if (bitmap != null && bitmap.getBitmap() != null) {
            setImageDrawable(bitmap);
        }
    }

    @Override
    public WeakReference<ImageLoaderAsyncTask<?, ?, ?>> getBitmapWorkerTaskReference() {
        return bitmapWorkerTaskReference;
    }

    @Override
    public void setBitmapWorkerTaskReference(
            WeakReference<ImageLoaderAsyncTask<?, ?, ?>> bitmapWorkerTaskReference) {
        this.bitmapWorkerTaskReference = bitmapWorkerTaskReference;
    }

    @Override
    public void setImageSrc(String imageUrl) {
        imageSrc = imageUrl;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (transitionAnimation > 0) {
            // Fade out the current image
            if (getDrawable() != null) {
                // The old drawable fades from alpha 255 to 153 (1 and 0.6 times 255). A copy of
                // the current image matrix keeps it drawn at its old position after the new
                // drawable changes the matrix.
                fadeOutAnimDraw = new StateDrawable(transitionAnimation, 1, 0.6f, getDrawable(),
                        new Matrix(getImageMatrix()));
                fadeOutAnimDraw.start();
            }

            super.setImageDrawable(drawable);

            // Without a fade-out, for example for the first image, the new image shows at full
            // alpha and the listener is notified straight away. Otherwise notification waits for
            // onDraw to end the fade.
            if (fadeOutAnimDraw != null) { // we have an animation in progress
                // The new drawable fades from alpha 0 to 255 under the live image matrix.
                fadeInAnimDraw = new StateDrawable(transitionAnimation, 0, 1, getDrawable(),
                        getImageMatrix());
                fadeInAnimDraw.start();
            } else {
                if (getDrawable() != null) {
                    getDrawable().setAlpha(255);
                }

                if (imageCallback != null) {
                    if (invokeCallbackAction != null) {
                        removeCallbacks(invokeCallbackAction);
                    }

                    invokeCallbackAction = new InvokeUpdate(drawable);
                    post(invokeCallbackAction);
                }
            }
        } else {
            super.setImageDrawable(drawable);

            if (imageCallback != null) {
                if (invokeCallbackAction != null) {
                    removeCallbacks(invokeCallbackAction);
                }

                invokeCallbackAction = new InvokeUpdate(drawable);
                post(invokeCallbackAction);
            }
        }
    }

    /**
     * Posted to report an image change to the callback, either as a Drawable
     * or as a resource id.
     */
    private final class InvokeUpdate implements Runnable {
        @Nullable
        private Drawable drawable;

        private int resId;

        public InvokeUpdate(@Nullable Drawable drawable) {
            this.drawable = drawable;
        }

        public InvokeUpdate(int resId) {
            this.resId = resId;
        }

        @Override
        public void run() {
            // Only one field is set per constructor, so a null drawable falls to the resource
            // branch and reports resId 0.
            if (drawable != null) {
                imageCallback.onSetDrawable(drawable);
            } else {
                imageCallback.onSetResource(resId);
            }
        }
    }

    /**
     * Class for helping manage a drawable which will gradually have new values
     * assigned over a given interval
     */
    private class StateDrawable {
        /**
         * Fade length in milliseconds. The start field holds the wall-clock time set by start().
         */
        long duration;

        long start;

        /**
         * Alpha change over the whole fade, computed after from and to were scaled to 0..255; for
         * example, 255 to 153 gives -102.
         */
        float range;

        float from, to;

        WeakReference<Drawable> drawable;

        Matrix matrix;

        public StateDrawable(long duration, float from, float to,
                             @Nullable Drawable drawable, Matrix matrix) {
            this.duration = duration;
            this.from = from * 255;
            this.to = to * 255;
            this.range = this.to - this.from;
            this.drawable = new WeakReference<>(drawable);
            this.matrix = matrix;
            if (drawable != null) {
                drawable.setAlpha((int) to);
            }
        }

        /**
         * Linear in the already-interpolated fraction. For the fade-out, value 0.5 gives 255 +
         * -102 * 0.5 = 204.
         */
        private void setValue(float value) {
            int iAlpha = (int) (from + range * value);
            Drawable d = this.drawable.get();
            if (d != null) {
                d.setAlpha(iAlpha);
            }
        }

        public void start() {
            start = System.currentTimeMillis();
        }

        /**
         * Draws the held drawable under the saved image matrix, then restores the canvas so later
         * drawing is not transformed. A drawable that has already been collected is skipped.
         */
        void draw(Canvas canvas, float fraction) {
            setValue(fraction);
            int saveCount = canvas.save();
            canvas.concat(this.matrix);
            if (drawable.get() != null) {
                drawable.get().draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    private StateDrawable fadeInAnimDraw, fadeOutAnimDraw;

    private TimeInterpolator interpolator;

    @Override
    protected void onDraw(Canvas canvas) {
        // The old image is drawn before super.onDraw, so it sits beneath the new one. With
        // AccelerateInterpolator, a 300 ms fade at 150 ms gives ratio 0.5 and fraction 0.25. The
        // new image is then at alpha 63 and the old one at 229.
        if (fadeInAnimDraw != null) { // animated image in
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - fadeInAnimDraw.start;
            float elapsedRatio = (float) elapsedTime / fadeInAnimDraw.duration;
            float fraction = interpolator.getInterpolation(elapsedRatio);

            if (fadeOutAnimDraw != null) {
                // The fraction is capped at 1 because a late frame can give a ratio above 1.
                fadeOutAnimDraw.draw(canvas, java.lang.Math.min(fraction, 1));
            }

            fadeInAnimDraw.setValue(java.lang.Math.min(fraction, 1));
            // Below 1, another frame is requested. At 1 or above, both fade states are dropped and
            // the listener gets the final drawable here, called directly rather than posted.
            if (fraction < 1) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                fadeInAnimDraw = null;
                fadeOutAnimDraw = null;

                if (imageCallback != null) {
                    imageCallback.onSetDrawable(getDrawable());
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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

        // Cancelling first lets a release interrupt a press, so the return starts from the current
        // scale.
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
            // Shrink the longer side by the medium margin, but scale to no less than 0.95
            float maxSide = Math.max(v.getWidth(), v.getHeight());
            // For example, a 400 px view with a 16 px margin gives (400 - 16) / 400 = 0.96. At 200
            // px it would give 0.92, so the 0.95 floor applies. Larger views therefore shrink
            // proportionally less.
            smallerSize = (maxSide - v.getResources()
                    .getDimensionPixelSize(R.dimen.general_margin_medium)) / maxSide;

            scaleDownX = ObjectAnimator
                    .ofFloat(v, "scaleX", Math.max(smallerSize, 0.95f));
            scaleDownY = ObjectAnimator
                    .ofFloat(v, "scaleY", Math.max(smallerSize, 0.95f));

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

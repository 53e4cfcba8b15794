/*
 * Shows a blurred copy of whatever a linked background image view displays beneath this view, with
 * an optional mask drawn on top. When the background view's image changes, a 300 ms debounced
 * runnable calls buildBlurBackground with the background's current imageSrc. That method first
 * looks in the in-memory ImageCache under a key prefixed with this view's id, and otherwise starts
 * a BuildBlurAsyncTask. The task snapshots the background on the UI thread, then shrinks, blurs
 * and caches it off the UI thread, and finally fades the result in. Only one task is held in
 * buildTask, and a new request or detaching from the window cancels the previous one.
 */
package com.jalveria.android.agentapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.jalveria.android.agentapp.utils.ImageUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;

public class BlurPlayer extends BaseImageView{
    /**
     * Length in milliseconds of the fade-in that onPostExecute runs on a finished blur.
     */
    protected static final long BLUR_ANIM_DURATION = 100L;

    public BlurPlayer(Context context) {
        super(context);
    }

    public BlurPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Scales the alpha the fade ends at, and is read only when a task finishes, so changing it
     * does not alter a blur already on screen; for example 0.5 gives a fade from 0 to 127.
     */
    private float blurAlpha = 1.0f;
    public void setBlurAlpha(float alpha) {
        this.blurAlpha = alpha;
    }

    @Override
    protected void init() {
        super.init();
        // FIT_XY stretches the small blurred bitmap back over the whole view, whatever its aspect
        // ratio.
        setScaleType(ImageView.ScaleType.FIT_XY);
        setAdjustViewBounds(false);
    }

    private BaseImageView backgroundView;

    public void setBackgroundView(BaseImageView bgView) {
        try {
            this.backgroundView = bgView;
            // Both callbacks share one runnable and remove it before posting it again, so several
            // image changes within 300 ms lead to a single build.
            backgroundView.setImageCallback(new BaseImageView.OnImageChange() {
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        // imageSrc is read when the runnable runs, not when it was posted, so the
                        // latest background image is used.
                        buildBlurBackground(backgroundView.imageSrc);
                    }
                };

                @Override
                public void onSetResource(int resId) {
                    backgroundView.removeCallbacks(action);
                    backgroundView.postDelayed(action, 300L);
                }

                @Override
                public void onSetDrawable(Drawable draw) {
                    backgroundView.removeCallbacks(action);
                    backgroundView.postDelayed(action, 300L);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Drawable maskDrawable;

    public void setMaskDrawable(Drawable drawable) {
        this.maskDrawable = drawable;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which recycles the
        // snapshot if the task still holds it.
        if (this.buildTask != null) {
            this.buildTask.cancel(true);
            this.buildTask = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The single build in flight; it is cleared by onCancelled and by a successful onPostExecute.
     */
    private AsyncTask<String, ?, BitmapDrawable> buildTask;

    /**
     * Shows a cached blur only and never starts a build, although it cancels any running build
     * even when nothing is cached; for example, id 42 with key "bg.png" looks up "42:bg.png", and
     * a recycled entry is evicted and nothing is shown.
     */
    public void setImageFromCached(final String key) {
        if (StringUtils.isBlank(key)) {
            return;
        }
        final String finalKey = getId() + ":" + key;
        if (buildTask != null) {
            buildTask.cancel(true);
            buildTask = null;
        }

        if (!StringUtils.isBlank(finalKey)) {
            BitmapDrawable cached = ImageCache.getInstance().getBitmapFromMemCache(finalKey);
            if (cached != null && cached.getBitmap() != null) {
                if (cached.getBitmap().isRecycled()) {
                    ImageCache.getInstance().removeFromMemCache(finalKey);
                } else {
                    // Recording the key lets buildBlurBackground skip a later request for the same
                    // image.
                    imageSrc = finalKey;
                    setImageDrawable(cached);
                }
            }
        }
    }

    public void buildBlurBackground(final String key) {
        String finalKey = null;
        // A blank key skips the cache and hands a null key to the task.
        if (!StringUtils.isBlank(key)) {
            finalKey = getId() + ":" + key;
            // The same key is already displayed, so there is nothing to build.
            if (StringUtils.equalsIgnoreCase(finalKey, imageSrc)) {
                return;
            }

            BitmapDrawable cached = ImageCache.getInstance().getBitmapFromMemCache(finalKey);
            if (cached != null && cached.getBitmap() != null) {
                if (cached.getBitmap().isRecycled()) {
                    ImageCache.getInstance().removeFromMemCache(finalKey);
                } else {
                    imageSrc = finalKey;
                    setImageDrawable(cached);
                    return;
                }
            }
        }

        // The old task is cancelled before the size check, so a request on an unlaid-out view
        // still stops an earlier build.
        if (this.buildTask != null) {
            this.buildTask.cancel(true);
            this.buildTask = null;
        }
        // Bitmap.createBitmap rejects a zero width or height, so no build runs before layout.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        buildTask = new BuildBlurAsyncTask(finalKey);
        buildTask.execute();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn after the image, so it covers the blur across the full view bounds.
        if (maskDrawable != null) {
            maskDrawable.setBounds(0, 0, getWidth(), getHeight());
            maskDrawable.draw(canvas);
        }
    }

    private class BuildBlurAsyncTask extends AsyncTask<String, Void, BitmapDrawable> {
        private String cachedKey;
        private Bitmap inputBitmap;

        public BuildBlurAsyncTask(String cachedKey) {
            super();
            this.cachedKey = cachedKey;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread because views must be drawn there; the snapshot is the view
            // size times its scale, for example 400x300 at scale 1.
            inputBitmap = Bitmap.createBitmap((int) (getWidth()*getScaleX()), (int) (getHeight()*getScaleY()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(inputBitmap);
            Rect myRect = new Rect();
            getGlobalVisibleRect(myRect);
            int offsetLeft = myRect.left;
            int offsetTop = myRect.top;
            backgroundView.getGlobalVisibleRect(myRect);
            // Shifts the canvas by the gap between the two views' on-screen positions plus this
            // view's translation; for example, with this view at left 100 and the background at
            // left 0, the shift is -100, so background pixel 100 lands at snapshot pixel 0.
            canvas.translate(-(offsetLeft-myRect.left)+getTranslationX(), -(offsetTop-myRect.top)+getTranslationY());
            backgroundView.draw(canvas);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (inputBitmap != null && !inputBitmap.isRecycled()) {
                inputBitmap.recycle();
                inputBitmap = null;
            }
            buildTask = null;
        }

        @Override
        protected BitmapDrawable doInBackground(String... params) {
            // The snapshot is gone if onCancelled has already run.
            if (inputBitmap == null || inputBitmap.isRecycled()) {
                return null;
            }
            try {
                // Shrinking to one eighth cuts the blur work: 400x300 becomes 50x37, because 37.5
                // is truncated.
                Bitmap copy = Bitmap.createScaledBitmap(inputBitmap, (int) (inputBitmap.getWidth() * 0.125f), (int) (inputBitmap.getHeight() * 0.125f), true);
                inputBitmap.recycle();
                // Clearing the field stops onCancelled from recycling the snapshot a second time.
                inputBitmap = null;

                BitmapDrawable lastBlurDraw = new BitmapDrawable(getResources(), ImageUtils.fastblur(getContext(), copy, 8));
                if (!copy.isRecycled()) {
                    copy.recycle();
                }

                // A result is stored only under a non-blank key, so a later lookup for the same
                // image hits the cache.
                if (!StringUtils.isBlank(cachedKey)) {
                    ImageCache.getInstance().addToMemcache(cachedKey, lastBlurDraw);
                }

                System.gc();
                return lastBlurDraw;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BitmapDrawable result) {
            if (result != null && result.getBitmap() != null && !result.getBitmap().isRecycled()) {
                // Starting at alpha 0 lets the animator fade the blur in.
                result.setAlpha(0);
                setImageDrawable(result);

                ValueAnimator anim = ValueAnimator.ofInt(0, (int) (255*blurAlpha));
                anim.setInterpolator(new DecelerateInterpolator());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The current drawable is fetched on every frame, so if another drawable
                        // replaces it mid-fade, that one receives the alpha.
                        if (getDrawable() != null) {
                            Log.d("blur", "fade anim " + imageSrc + " " + animation.getAnimatedValue());
                            getDrawable().setAlpha((Integer) animation.getAnimatedValue());
                            getDrawable().invalidateSelf();
                        }
                    }
                });
                anim.setDuration(BLUR_ANIM_DURATION);
                anim.start();

                buildTask = null;
            }
        }
    }
}

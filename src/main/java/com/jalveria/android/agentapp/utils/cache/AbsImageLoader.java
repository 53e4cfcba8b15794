package com.jalveria.android.agentapp.utils.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.jalveria.android.agentapp.R;

import java.lang.ref.WeakReference;

/**
 * A simple sub-class of {@link ImageLoaderAsyncTask} that can be used to load
 * images in the background and hand them to an {@link ICacheCallback}.
 */
public abstract class AbsImageLoader extends ImageLoaderAsyncTask<String, Void, BitmapDrawable> {
    public static final int MESSAGE_CLEAR = 0;
    public static final int MESSAGE_INIT_DISK_CACHE = 1;
    public static final int MESSAGE_FLUSH = 2;
    public static final int MESSAGE_CLOSE = 3;
    private static final String TAG = "ImageWorker";
    private final Object mPauseWorkLock = new Object();
    protected Resources mResources;
    protected boolean mPauseWork = false;
    private WeakReference<ICacheCallback> imageViewReference;
    private boolean mExitTasksEarly = false;
    private String data;
    private int mBaseImageWidth;
    private int mBaseImageHeight;
    private int mLoadingRes = R.drawable.ico_image_loading;
    private int mNoImageRes;

    /**
     * Constructor of <code>AbsImageLoader</code>.
     *
     * @param context   The {@link android.content.Context}
     * @param callback  The {@link ICacheCallback} that the image should be loaded
     *                  into.
     * @param data      The URL or file name to retrieve the content.
     * @param baseWidth limit on size of downloaded image
     * @param baseHeight limit on size of downloaded image
     */
    protected AbsImageLoader(Context context, ICacheCallback callback, String data, int baseWidth, int baseHeight) {
        // Context may be null; mResources then stays null and doInBackground never wraps or caches
        // a bitmap, so every load ends with the no-image state.
        if (context != null) {
            mResources = context.getResources();
        }

        // Held weakly so a pending task does not keep the callback and its view alive.
        if (callback != null) {
            imageViewReference = new WeakReference<>(callback);
        } else {
            imageViewReference = null;
        }
        this.data = data;
        mBaseImageWidth = baseWidth;
        mBaseImageHeight = baseHeight;


        ImageCache.getInstance().setDiskCacheEnable(context);
    }

    /**
     * Takes back the reference of
     * {@link AbsImageLoader} of the given
     * {@link ICacheCallback callback}.
     *
     * @param callback The {@link ICacheCallback} that contains a
     *                 {@link WeakReference} to the {@link AbsImageLoader}
     * @return The image loader or NULL
     */
    private static AbsImageLoader getAbsImageLoader(ICacheCallback callback) {
        // The callback's task reference must point to an AbsImageLoader, otherwise this cast
        // throws.
        if (callback != null && callback.getBitmapWorkerTaskReference() != null) {
            return (AbsImageLoader) callback.getBitmapWorkerTaskReference().get();
        }

        return null;
    }

    /**
     * Cancels the work that is done by {@link AbsImageLoader}.
     */
    public static void cancelWork(ICacheCallback callback) {
        final AbsImageLoader bitmapWorkerTask = AbsImageLoader.getAbsImageLoader(callback);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }

    /**
     * Returns true if the current work has been canceled or if there was no
     * work in progress on this image view. Returns false if the work in
     * progress deals with the same data, in that case the work is not
     * cancelled.
     */
    public static boolean cancelPotentialWork(Object data, ICacheCallback callback) {
        final AbsImageLoader bitmapWorkerTask = getAbsImageLoader(callback);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            // The same data is already loading for this callback, so that task is kept and no
            // duplicate is started.
            if (bitmapData != null && bitmapData.equals(data)) {
                return false;
            }
            bitmapWorkerTask.cancel(true);
            Log.d(TAG, "cancelPotentialWork - cancelled work for " + data);
        }
        return true;
    }

    /**
     * Loads the content of the ImageView in a new Background task.
     *
     * @param callback The {@link ICacheCallback} that needs the content
     */
    public void loadImage(ICacheCallback callback) {
        try {
            // Null data does nothing at all: no placeholder is set and the callback keeps its
            // previous content.
            if (data == null) {
                return;
            }
            BitmapDrawable value = null;

            if (ImageCache.getInstance() != null) {
                // The memory cache key is String.valueOf(data), the same string doInBackground
                // uses as imageKey, so hits and stores match.
                value = ImageCache.getInstance().getBitmapFromMemCache(String.valueOf(data));
            }

            if (value != null) {
                // Bitmap found in memory cache
                if (callback != null) {
                    callback.setImageDrawable(value);
                }
            } else if (cancelPotentialWork(data, callback)) {
                if (callback != null) {
                    if (mLoadingRes != 0) {
                        callback.setImageResource(mLoadingRes);
                    }
                    callback.setImageSrc(data);
                    // From here on getAttachedICacheCallback returns the callback only to this
                    // task, so results from earlier tasks are dropped.
                    callback.setBitmapWorkerTaskReference(new WeakReference<ImageLoaderAsyncTask<?, ?, ?>>(this));
                }
                executeOnExecutor(DUAL_THREAD_EXECUTOR, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     */
    public void setLoadingRes(int resId) {
        mLoadingRes = resId;
    }

    /**
     * Set placeholder bitmap that shows when there is no image for the given URL.
     */
    public void setNoImageRes(int noImageResId) {
        mNoImageRes = noImageResId;
    }

    /**
     * If set to true, the task will be interrupted and the worker thread will
     * stop.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        // Work is unpaused so worker threads blocked in the pause wait wake up and see the exit
        // flag.
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * Subclasses should override this to define any processing work that must
     * happen to produce the final bitmap. This will be executed in a background
     * thread and be long running.
     *
     * @param data     The data to identify which image to process
     * @param maxWidth limit on size of downloaded image
     * @param maxHeight limit on size of downloaded image
     * @return Bitmap processed
     */
    protected abstract Bitmap processBitmap(Object data, int maxWidth, int maxHeight);
    /**
     * @return {@link ImageCache} - The cache used to temporarily store the
     * content
     */
    protected ImageCache getImageCache() {
        return ImageCache.getInstance();
    }
    /**
     * Pause any ongoing background work. This can be used as a temporary
     * measure to improve performance. For example background work could be
     * paused when a ListView or GridView is being scrolled to keep scrolling
     * smooth.
     *
     * @param pauseWork boolean value whether work has been paused or not.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            // Only an unpause notifies; waiters re-check mPauseWork in a loop, so a pause needs no
            // signal.
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Starts the {@link CacheAsyncTask} with the
     * {@link #MESSAGE_CLEAR} parameter value to clear the {@link ImageCache}
     * of the {@link ImageCache#getInstance()}
     */
    public void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    /**
     * Starts the {@link CacheAsyncTask} with the
     * {@link #MESSAGE_FLUSH} parameter value to flush the
     * {@link ImageCache} of the {@link ImageCache#getInstance()}.
     */
    public void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    /**
     * Starts the {@link CacheAsyncTask} with the
     * {@link #MESSAGE_CLOSE} parameter value to close the {@link ImageCache}
     * of the {@link ImageCache#getInstance()}.
     */
    public void closeCache() {
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }

    /**
     * The main processing method. This happens in a background thread. In this
     * case we simply extract the bitmap and wrap it in a drawable.
     */
    @Override
    protected BitmapDrawable doInBackground(String... params) {
        final String imageKey = params[0];
        Log.d(TAG, "doInBackground - starting work" + imageKey);
        Bitmap bitmap = null;
        BitmapDrawable drawable = null;

        // Wait here if work is paused and the task is not cancelled
        synchronized (mPauseWorkLock) {
            // Looping guards against spurious wakeups; cancellation wakes this wait through
            // onCancelled, and a swallowed interrupt just re-checks the condition.
            while (mPauseWork && !isCancelled()) {
                try {
                    mPauseWorkLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        // If this task has not been cancelled, the callback that was
        // originally bound to this task is still bound back to this task and
        // our "exit early" flag is not set, then try and fetch the bitmap from
        // the disk cache
        try {
            // Disk reads are skipped once the callback has been rebound or collected, or
            // exit-early is set.
            if (ImageCache.getInstance() != null && !isCancelled() && getAttachedICacheCallback() != null
                    && !mExitTasksEarly) {
                bitmap = ImageCache.getInstance().getBitmapFromDiskCache(imageKey);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // If the bitmap was not found in the cache and this task has not been
        // cancelled by
        // and the ImageView that was originally bound to this task is still
        // bound back
        // to this task and our "exit early" flag is not set, then call the main
        // process
        // method (as implemented by a subclass)
        if (bitmap == null && !isCancelled() && getAttachedICacheCallback() != null && !mExitTasksEarly) {
            // params[0] is the same value as imageKey, so the processed bitmap is stored under the
            // key it was requested by.
            bitmap = processBitmap(params[0], mBaseImageWidth, mBaseImageHeight);
        }

        // If the bitmap was processed and the image cache is available, then add
        // the processed
        // bitmap to the cache for future use. Note we don't check if the task
        // was cancelled
        // here, if it was, and the thread is still running, we may as well add
        // the processed
        // bitmap to our cache as it might be used again in the future
        if (bitmap != null && mResources != null) {
            drawable = ImageCache.getRecyclingBitmapDrawableCompat(mResources, bitmap);
            if (ImageCache.getInstance() != null) {
                ImageCache.getInstance().addBitmapToCache(imageKey, drawable);
            }
        }

        return drawable;
    }

    /**
     * Once the image is processed, associates it to the imageView
     */
    @Override
    protected void onPostExecute(BitmapDrawable value) {
        // A result from a cancelled or exiting task is discarded and the callback falls through to
        // the no-image state.
        if (isCancelled() || mExitTasksEarly) {
            value = null;
        }

        final ICacheCallback callback = getAttachedICacheCallback();
        if (callback != null) {
            if (value != null) {
                callback.setImageDrawable(value);
            } else if (mNoImageRes != 0) {
                callback.setImageResource(mNoImageRes);
            } else {
                // A transparent drawable replaces the loading placeholder when no no-image
                // resource is set.
                callback.setImageDrawable(new ColorDrawable(0x00000000));
            }
        }
    }

    @Override
    protected void onCancelled(BitmapDrawable value) {
        super.onCancelled(value);
        // Wakes a worker still blocked in the pause wait so it sees isCancelled() and leaves.
        synchronized (mPauseWorkLock) {
            mPauseWorkLock.notifyAll();
        }
    }

    /**
     * Returns the {@link ICacheCallback} bound to this task if its task
     * reference still points to this {@link AbsImageLoader},
     * <code>null</code> otherwise.
     */
    private ICacheCallback getAttachedICacheCallback() {
        // Null when the callback was collected or its task reference now names another task.
        if (imageViewReference != null) {
            final ICacheCallback callback = imageViewReference.get();
            final AbsImageLoader bitmapWorkerTask = getAbsImageLoader(callback);

            if (this == bitmapWorkerTask) {
                return callback;
            }
        }
        return null;
    }
}

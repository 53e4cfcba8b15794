/*
 * Holds a Context, the last image source and a weak link to the bound loader task, which
 * AbsImageLoader reads back to tell whether results or cancels apply; the image setters are empty
 * for subclasses to override.
 */
package com.jalveria.android.agentapp.utils.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * An implementation of the <code>ICacheCallback</code> interface designed for
 * easy use. setImageDrawable() and setImageResource() can be overridden for
 * custom behaviour.
 */
public class CacheCallbackImp implements ICacheCallback {
    private final Context context;
    /**
     * Null until a task is bound, so AbsImageLoader then sees no task in progress.
     */
    private WeakReference<ImageLoaderAsyncTask<?, ?, ?>> taskRef;
    private String src;

    public CacheCallbackImp(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public WeakReference<ImageLoaderAsyncTask<?, ?, ?>> getBitmapWorkerTaskReference() {
        return taskRef;
    }

    @Override
    public void setBitmapWorkerTaskReference(final WeakReference<ImageLoaderAsyncTask<?, ?, ?>> ref) {
        this.taskRef = ref;
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
    }

    @Override
    public void setImageSrc(String src) {
        this.src = src;
    }

    @Override
    public void setImageResource(int resId) {
    }

}

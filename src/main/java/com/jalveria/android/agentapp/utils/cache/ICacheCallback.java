/*
 * Defines a loader target: a Context, a stored weak reference to its current loader task, and
 * setters for the image source and the drawable or resource shown.
 */
package com.jalveria.android.agentapp.utils.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public interface ICacheCallback {

    public abstract Context getContext();

    public abstract WeakReference<ImageLoaderAsyncTask<?, ?, ?>> getBitmapWorkerTaskReference();

    public abstract void setBitmapWorkerTaskReference(WeakReference<ImageLoaderAsyncTask<?, ?, ?>> ref);

    public abstract void setImageDrawable(Drawable dr);

    public abstract void setImageSrc(String src);

    public abstract void setImageResource(int resId);

}

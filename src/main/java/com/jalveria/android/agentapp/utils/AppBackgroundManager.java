/*
 * Loads a screen-sized image from a URL into a BaseImageView through Glide, reusing a shared
 * in-memory cache. A memory-cache hit is applied at once. Otherwise an AsyncTask shows a default
 * drawable, decodes the image in the background, stores it in ImageCache and sets it on the view
 * on the UI thread. The class also maps each URL to a file path in a hidden ".setting" folder,
 * which callers can look up or delete.
 */
package com.jalveria.android.agentapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class AppBackgroundManager {
    /**
     * Creates the folder on first use; mkdir makes only this last level, so the root folder must
     * already exist.
     */
    private static File getSettingFolder() {
        File folder = new File(FileUtils.generalRootFolder(), ".setting");
        if (!folder.exists()) folder.mkdir();
        return folder;
    }

    public static File getCachedFile(String url) {
        if (StringUtils.isBlank(url)) return null;
        // The file name is the URL's hash code, so a hash of -123 gives "-123.cache"; a blank URL
        // gives null.
        return new File(getSettingFolder(), url.hashCode() + ".cache");
    }

    public static void deleteCachedFile(String url) {
        try {
            File file = getCachedFile(url);
            // Failures are swallowed, so a missing or undeletable file is not reported.
            if (file != null && file.exists()) file.delete();
        } catch (Throwable e) {
        }
    }

    /**
     * download the image, put it into the memory cache and set it on the view.
     */
    public static AsyncTask<String, Void, BitmapDrawable> loadAndCacheImageBackground(final BaseImageView image, final String url, final int defaultSrcId) {
        // The first and second entries of the display size are used as the target width and
        // height.
        int[] dim = SystemUtils.getDisplaySize(image.getContext());
        return loadAndCacheImageBackground(image, url, defaultSrcId, (int) (dim[0] * 1.0f), (int) (dim[1] * 1.0f));
    }

    public static AsyncTask<String, Void, BitmapDrawable> loadAndCacheImageBackground(
            final BaseImageView image, final String url, final int defaultSrcId,
            final int w, final int h) {
        // try get image from memory cache first
        BitmapDrawable bitmapDrawable = ImageCache.getInstance().getBitmapFromMemCache(url);
        // A hit returns null instead of a task, so callers must handle a null result.
        if (bitmapDrawable != null) {
            image.imageSrc = url;
            image.setImageDrawable(bitmapDrawable);
            return null;
        }

        AsyncTask<String, Void, BitmapDrawable> task = new AsyncTask<String, Void, BitmapDrawable>() {
            private File cachedFile;
            boolean cached = false;

            @Override
            protected void onPreExecute() {
                cachedFile = getCachedFile(url);

                // For a file that does not exist, length() is 0, so the default drawable is shown
                // whenever there is no path or no file on disk.
                if (cachedFile == null || (!cachedFile.exists() && cachedFile.length() < 100)) {
                    if (image != null) image.setImageResource(defaultSrcId);
                    cached = false;
                } else {
                    cached = true;
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                try {
                    // Removes the URL's file when the task is cancelled.
                    cachedFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected BitmapDrawable doInBackground(String... args) {
                // Glide is asked for a bitmap bounded by the larger dimension; for example 1080 ×
                // 1920 gives 1920.
                RequestOptions options = new RequestOptions()
                        .override(Math.max(w, h));
                FutureTarget<Bitmap> futureTarget = Glide.with((Context) image.getContext())
                        .asBitmap()
                        .apply(options)
                        .load(url)
                        .submit();

                try {
                    // get() blocks this background thread until Glide has loaded and decoded the
                    // image.
                    Bitmap bitmap = futureTarget.get();
                    BitmapDrawable drawable = new BitmapDrawable(image.getResources(), bitmap);
                    // args[0] is the url passed to execute, so the memory cache is keyed the same
                    // way as the lookup above.
                    ImageCache.getInstance().addToMemcache(args[0], drawable);
                    return drawable;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // On failure the result is null, and setImage then leaves the current drawable in
                // place.
                return null;
            }

            @Override
            protected void onPostExecute(BitmapDrawable result) {
                // imageSrc is set even when loading failed.
                image.imageSrc = url;
                setImage(image, result);
            }
        };

        // execute must be called on the UI thread, and it runs the task on AsyncTask's default
        // executor.
        task.execute(url);
        return task;
    }

    /**
     * Ignores a null result or view and swallows errors thrown while setting the drawable.
     */
    private static void setImage(BaseImageView image, BitmapDrawable result) {
        if (result != null && image != null) {
            try {
                image.setImageDrawable(result);
            } catch (Exception ignore) {

            }
        }
    }
}

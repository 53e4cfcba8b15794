package com.jalveria.android.agentapp.utils.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;
import android.widget.ImageView;

import com.jalveria.android.agentapp.view.BaseImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's image cache and loader: decoded images in memory (an eighth of the heap), and on disk
 * in the app's cache folder "images" (20 MB) both the downloaded files, which HttpImageLoader keeps
 * under the url's hash, and the decoded images under the key's hash plus ".bitmap". Loads run in
 * the background and show the image in the view when done.
 */
public class ImageCache {

    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes.
     */
    private static final long DISK_CACHE_SIZE = 20 * 1024 * 1024;

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> memoryCache;
    private final Object diskCacheLock = new Object();
    private DiskLruCache diskLruCache;
    private File diskCacheDir;

    /**
     * Callbacks for plain ImageViews, one per view while the view lives.
     */
    private final Map<ImageView, ICacheCallback> viewCallbacks = new WeakHashMap<ImageView, ICacheCallback>();

    private ImageCache() {
        // The cache is measured in KB; a 256 MB heap gives 262,144 / 8 = 32,768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                // Every entry counts at least 1 KB, so entries without a bitmap or under 1 KB
                // still count against the cap.
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public static BitmapDrawable getRecyclingBitmapDrawableCompat(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Static map image of the location, with a marker on it, from the Google Static Maps API.
     */
    public static StringBuilder buildMapUrl(String apiKey, double longitude, double latitude, int width, int height, int zoom) {
        // Static Maps takes the point as latitude,longitude, while the parameters come longitude
        // first: longitude 10, latitude 20 gives center=20.0,10.0.
        return new StringBuilder("https://maps.googleapis.com/maps/api/staticmap?center=")
                .append(latitude).append(',').append(longitude)
                .append("&zoom=").append(zoom)
                .append("&size=").append(width).append('x').append(height)
                .append("&markers=").append(latitude).append(',').append(longitude)
                .append("&key=").append(apiKey);
    }

    /**
     * Callers that use the DiskLruCache directly must hold this lock, like the methods here.
     */
    public Object getDiskCacheLock() {
        return diskCacheLock;
    }

    /**
     * Null until a context has set the disk cache up, and after close.
     */
    public DiskLruCache getDiskLruCache() {
        return diskLruCache;
    }

    /**
     * Sets the disk cache up in the app's cache folder the first time a context comes; a null
     * context does nothing.
     */
    public void setDiskCacheEnable(Context context) {
        if (context == null) return;
        synchronized (diskCacheLock) {
            if (diskCacheDir == null) {
                // Only the first context sets the folder; the application context keeps it
                // independent of any activity.
                diskCacheDir = new File(context.getApplicationContext().getCacheDir(), "images");
                initDiskCache();
            }
        }
    }

    public void initDiskCache() {
        synchronized (diskCacheLock) {
            // Does nothing before the folder is known or while a cache is open; if opening fails,
            // diskLruCache stays null and disk caching is skipped.
            if (diskLruCache == null && diskCacheDir != null) {
                try {
                    diskLruCache = DiskLruCache.open(diskCacheDir, DISK_CACHE_SIZE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Entries are written when committed, so nothing is pending.
     */
    public void flush() {
    }

    /**
     * Closes the disk cache until initDiskCache opens it again.
     */
    public void close() {
        synchronized (diskCacheLock) {
            // Only the reference is dropped; the files stay and are used again once initDiskCache
            // reopens the cache.
            diskLruCache = null;
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
        synchronized (diskCacheLock) {
            // Deletes every file in the folder, downloaded files included.
            if (diskLruCache != null) diskLruCache.delete();
        }
    }

    private static String bitmapKey(String key) {
        // The suffix keeps the decoded copy apart from the downloaded file with the same hash:
        // "h.bitmap.0" next to "h.0".
        return CacheUtils.hashKeyForDisk(key) + ".bitmap";
    }

    public void addToMemcache(String key, BitmapDrawable value) {
        // Memory only; nothing is written to disk.
        if (key != null && value != null) memoryCache.put(key, value);
    }

    /**
     * Keeps the image in memory and, the first time, on disk.
     */
    public void addBitmapToCache(String key, BitmapDrawable value) {
        if (key == null || value == null) return;
        memoryCache.put(key, value);
        Bitmap bitmap = value.getBitmap();
        synchronized (diskCacheLock) {
            // The memory copy is already stored even when the disk is skipped.
            if (diskLruCache == null || bitmap == null) return;
            try {
                String diskKey = bitmapKey(key);
                // An entry already on disk is kept as it is.
                if (diskLruCache.get(diskKey) == null) {
                    DiskLruCache.Editor editor = diskLruCache.edit(diskKey);
                    OutputStream out = editor.newOutputStream(0);
                    try {
                        // PNG keeps transparency; opaque images are stored as JPEG at quality 80.
                        bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
                    } finally {
                        // Closed before commit so that the renamed file is complete.
                        out.close();
                    }
                    editor.commit();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    /**
     * The image kept on disk by addBitmapToCache, or null.
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        if (key == null) return null;
        synchronized (diskCacheLock) {
            if (diskLruCache == null) return null;
            try {
                DiskLruCache.Snapshot snapshot = diskLruCache.get(bitmapKey(key));
                if (snapshot != null) {
                    // The cast holds because Snapshot always opens a FileInputStream. The decode
                    // runs while diskCacheLock is held, so other disk-cache users wait for it.
                    FileInputStream in = (FileInputStream) snapshot.getInputStream(0);
                    try {
                        return CacheImageDecoder.decodeSampledBitmapFromDescriptor(in.getFD(),
                                Integer.MAX_VALUE, Integer.MAX_VALUE, this);
                    } finally {
                        in.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void removeFromMemCache(String key) {
        if (key != null) memoryCache.remove(key);
    }

    /**
     * Forgets the image in memory and on disk, downloaded file included.
     */
    public void removeCache(String key) {
        if (key == null) return;
        memoryCache.remove(key);
        synchronized (diskCacheLock) {
            // Removal matches by prefix, so "h." takes both the downloaded "h.0" and the decoded
            // "h.bitmap.0".
            if (diskLruCache != null) diskLruCache.remove(CacheUtils.hashKeyForDisk(key));
        }
    }

    /**
     * The view itself when it is an ICacheCallback, otherwise a callback that shows images in it.
     */
    private ICacheCallback callbackOf(ImageView imageView) {
        if (imageView instanceof ICacheCallback) {
            return (ICacheCallback) imageView;
        }
        synchronized (viewCallbacks) {
            ICacheCallback callback = viewCallbacks.get(imageView);
            if (callback == null) {
                // The map holds its values strongly, so the callback refers to the view only
                // weakly; otherwise the key could never be collected.
                final WeakReference<ImageView> view = new WeakReference<ImageView>(imageView);
                callback = new CacheCallbackImp(imageView.getContext()) {
                    @Override
                    public void setImageDrawable(Drawable drawable) {
                        // Once the view has been collected, the finished image is dropped.
                        if (view.get() != null) view.get().setImageDrawable(drawable);
                    }

                    @Override
                    public void setImageResource(int resId) {
                        if (view.get() != null) view.get().setImageResource(resId);
                    }
                };
                viewCallbacks.put(imageView, callback);
            }
            return callback;
        }
    }

    public void loadImageFromHttp(ImageView imageView, String url, int width, int height) {
        ICacheCallback callback = callbackOf(imageView);
        new HttpImageLoader(imageView.getContext(), callback, url, width, height).loadImage(callback);
    }

    /**
     * loadingRes shows while loading and errorRes when the image cannot be had.
     */
    public void loadImageFromHttp(ImageView imageView, String url, int width, int height, int loadingRes, int errorRes) {
        ICacheCallback callback = callbackOf(imageView);
        HttpImageLoader loader = new HttpImageLoader(imageView.getContext(), callback, url, width, height);
        loader.setLoadingRes(loadingRes);
        loader.setNoImageRes(errorRes);
        loader.loadImage(callback);
    }

    /**
     * Loads an image file, turned upright as its EXIF orientation says.
     */
    public void loadImageFromLocal(BaseImageView imageView, String path, int width, int height) {
        new AbsImageLoader(imageView.getContext(), imageView, path, width, height) {
            @Override
            protected Bitmap processBitmap(Object data, int maxWidth, int maxHeight) {
                return CacheImageDecoder.decodeSampledBitmapFromFile(String.valueOf(data), maxWidth, maxHeight, ImageCache.this);
            }
        }.loadImage(imageView);
    }

    /**
     * Loads a content uri, such as a contact's photo.
     */
    public void loadImageFromUri(BaseImageView imageView, Uri uri, int width, int height) {
        // The application context is used so that the background load does not hold on to the
        // activity.
        final Context context = imageView.getContext().getApplicationContext();
        new AbsImageLoader(context, imageView, uri == null ? null : uri.toString(), width, height) {
            @Override
            protected Bitmap processBitmap(Object data, int maxWidth, int maxHeight) {
                try {
                    ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(String.valueOf(data)), "r");
                    // The content resolver may return null for a uri it cannot open.
                    if (descriptor == null) return null;
                    try {
                        return CacheImageDecoder.decodeSampledBitmapFromDescriptor(descriptor.getFileDescriptor(), maxWidth, maxHeight, ImageCache.this);
                    } finally {
                        descriptor.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }.loadImage(imageView);
    }

    /**
     * Loads the static map image of the location (see buildMapUrl).
     */
    public void loadMapImageFromLocation(String apiKey, BaseImageView imageView, double longitude, double latitude,
                                         int zoom, int width, int height) {
        // width and height set both the map's requested size and the target size for decoding.
        loadImageFromHttp(imageView, buildMapUrl(apiKey, longitude, latitude, width, height, zoom).toString(), width, height);
    }
}

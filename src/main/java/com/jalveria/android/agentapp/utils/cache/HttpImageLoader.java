package com.jalveria.android.agentapp.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpImageLoader extends AbsImageLoader {
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    private static final String TAG = "ImageFetcher";

    /**
     * Constructor of <code>HttpImageLoader</code>
     *
     * @param context   The {@link Context} to use
     * @param callback  The {@link ICacheCallback} that the image should be loaded
     *                  into.
     * @param data      The URL or file name to retrieve the content.
     * @param baseWidth limit on size of downloaded image
     * @param baseHeight limit on size of downloaded image
     */
    protected HttpImageLoader(Context context, ICacheCallback callback, String data, int baseWidth, int baseHeight) {
        // The constructor only logs when there is no connection; loading still proceeds.
        super(context, callback, data, baseWidth, baseHeight);
        init(context);
    }

    /**
     * Returns true only when the whole body was copied. The given stream is always closed on
     * return, so the caller must not write to it afterwards.
     */
    public static boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (final IOException e) {
            Log.e(TAG, "Error in downloadBitmap - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    // Closing the buffered wrapper flushes pending bytes and closes the caller's
                    // stream before this method returns, so a later commit sees the complete file.
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
            }
        }
        return false;
    }

    /**
     * Disables HTTP keep-alive on API levels below Froyo.
     */
    public static void disableConnectionReuseIfNecessary() {
        // FROYO is API level 8; the property is only set on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Initializes the work by for example checking for internet availability.
     *
     * @param context
     */
    private void init(Context context) {
        checkConnection(context);
    }

    /**
     * Checks network connectivity and logs an error if no connection is
     * available.
     *
     * @param context The {@link Context} to use
     */
    private void checkConnection(Context context) {
        if (context != null) {
            final ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                Log.e(TAG, "checkConnection - no connection found");
            }
        }
    }

    /**
     * The main process method, which will be called by the ImageWorker in the
     * AsyncTask background thread.
     *
     * @param data     The data to load the bitmap, in this case, a regular http URL
     * @param maxWidth limit on size of downloaded image
     * @param maxHeight limit on size of downloaded image
     * @return The downloaded and resized bitmap
     */
    private Bitmap processBitmap(String data, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        FileDescriptor fileDescriptor = null;
        FileInputStream fileInputStream = null;

        // Download the image into the disk cache if needed, then open the
        // cached file and decode it
        final String key = CacheUtils.hashKeyForDisk(data);
        DiskLruCache.Snapshot snapshot = null;

        final ImageCache cache = ImageCache.getInstance();

        // The disk cache lock is held for the whole download, so other loaders touching the disk
        // cache wait until it finishes.
        synchronized (cache.getDiskCacheLock()) {
            // Without a disk cache nothing is downloaded and null is returned.
            if (cache.getDiskLruCache() != null) {
                try {
                    snapshot = cache.getDiskLruCache().get(key);
                    if (null == snapshot) {
                        // When edit yields null nothing is downloaded here, and the re-read below
                        // decides whether an entry exists.
                        final DiskLruCache.Editor editor = cache.getDiskLruCache().edit(key);
                        if (editor != null) {
                            if (downloadUrlToStream(data, editor.newOutputStream(0))) {
                                editor.commit();
                            } else {
                                // A failed download is aborted so a partial file is never left
                                // under this key.
                                editor.abort();
                            }
                        }
                        snapshot = cache.getDiskLruCache().get(key);
                    }
                    if (snapshot != null) {
                        fileInputStream = (FileInputStream) snapshot.getInputStream(0);
                        fileDescriptor = fileInputStream.getFD();
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "processBitmap - " + e);
                } finally {
                    // The stream is closed here only if no descriptor was obtained; otherwise it
                    // stays open for decoding outside the lock.
                    if (fileDescriptor == null && fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }

        // Decoding happens after the lock is released, so other disk cache users are not held up
        // by it.
        if (fileDescriptor != null) {
            bitmap = CacheImageDecoder.decodeSampledBitmapFromDescriptor(fileDescriptor, maxWidth,
                    maxHeight, getImageCache());
        }
        // The descriptor belongs to this stream, so the stream is closed only after decoding.
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException ignored) {
            }
        }
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Object data, int maxWidth, int maxHeight) {
        return processBitmap(String.valueOf(data), maxWidth, maxHeight);
    }
}

package com.jalveria.android.agentapp.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.jalveria.android.agentapp.utils.ImageUtils;

import java.io.FileDescriptor;

/**
 * Decodes images down to about the size they are shown at. The cache argument of the decode
 * methods is the cache the bitmap is meant for; decoding does not use it.
 */
public class CacheImageDecoder {

    /**
     * The largest power of two that keeps both sides at or above the requested size, so a
     * 4000x3000 photo asked for at 1000x1000 gets 2. A size of 0 or less asks for no limit.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Decodes the file, turned upright as its EXIF orientation says; null when it is not an image.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight, ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the sample size is picked before any pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
        // This orientation is in degrees, which rotate turns by.
        int orientation = ImageUtils.getExifOrientation(filename);
        if (bitmap != null && orientation > 0) {
            bitmap = rotate(bitmap, orientation);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight, ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Unlike the file version, this one does not turn the image upright.
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    /**
     * The bitmap turned clockwise by the given degrees; 0 gives the bitmap itself.
     */
    public static Bitmap rotate(Bitmap bitmap, int orientation) {
        // 360 and its multiples count as no turn.
        if (bitmap == null || orientation % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // Filtering smooths the turned pixels; 90 or 270 swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

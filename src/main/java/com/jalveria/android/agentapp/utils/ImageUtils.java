package com.jalveria.android.agentapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {

    /**
     * A blurred copy of the bitmap; the bitmap itself is left as it is. Two passes of a box blur
     * of the given radius in pixels, across and then down, which is close to a gaussian blur.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // The copy is a mutable ARGB_8888 bitmap, which setPixels needs; with radius below 1 it is
        // returned unblurred.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two int buffers of w*h each: a 1000 by 1000 bitmap takes about 4 MB per buffer.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows into temp and then columns back into pixels, so the result always
        // ends up in pixels.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along rows (or columns), clamping at
     * the edges, with running sums per channel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean rows) {
        int lines = rows ? h : w;
        int length = rows ? w : h;
        int step = rows ? 1 : w;
        // A radius of 2 gives a window of 5 pixels.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = rows ? line * w : line;
            long a = 0, r = 0, g = 0, b = 0;
            // Indices below 0 clamp to the first pixel, so the edge pixel counts radius + 1 times
            // in the first window.
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + Math.min(Math.max(i, 0), length - 1) * step];
                // Alpha uses >>> so it stays 0 to 255; the other channels are masked after the
                // shift.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each average is at most 255, so the shifted channels never overlap; the division
                // rounds down.
                out[base + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                // The window slides by one: the pixel at i + radius + 1 enters and the one at i -
                // radius leaves, both clamped to the line.
                int add = in[base + Math.min(i + radius + 1, length - 1) * step];
                int remove = in[base + Math.max(i - radius, 0) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the photo's EXIF orientation
     * asks for, or -1 when the file has no orientation.
     */
    public static int getExifOrientation(String filePath) {
        try {
            // The constructor throws IOException when the file cannot be read, which also gives
            // -1.
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case -1:
                case ExifInterface.ORIENTATION_UNDEFINED:
                    return -1;
                default:
                    // Normal and the mirrored orientations give 0, so mirroring is not reported.
                    return 0;
            }
        } catch (IOException e) {
            return -1;
        }
    }
}

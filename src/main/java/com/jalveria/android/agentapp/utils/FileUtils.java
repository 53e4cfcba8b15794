package com.jalveria.android.agentapp.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's folders on external storage. The root "AgentApp" holds the exported images, which
 * the gallery shows; the other folders (temp, camera, crop, voice, svg, font, paynow) start with
 * a dot so the gallery skips them. Every folder is made on first use.
 */
public class FileUtils {

    private static final String ROOT_FOLDER = "AgentApp";

    public static File generalRootFolder() {
        return folder(new File(Environment.getExternalStorageDirectory(), ROOT_FOLDER));
    }

    private static File folder(File folder) {
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    private static File tempFolder() {
        return folder(new File(generalRootFolder(), ".temp"));
    }

    /**
     * Deletes the files of the temp folder: photos taken, maps and downloads of earlier orders.
     */
    public static void clearTemp() {
        File[] files = tempFolder().listFiles();
        // listFiles returns null when the folder is not a directory or cannot be read.
        if (files == null) return;
        for (File file : files) {
            // Only the top level is cleared; a subfolder that still holds files is not deleted.
            file.delete();
        }
    }

    /**
     * A blank path deletes nothing.
     */
    public static void deleteFile(String path) {
        if (StringUtils.isBlank(path)) return;
        File file = new File(path);
        if (file.exists()) file.delete();
    }

    /**
     * The name after the last '/', such as "a.jpg" for "/sdcard/x/a.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        // Without a '/' lastIndexOf gives -1 and the whole path is returned; a path ending in '/'
        // gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Free space of external storage in megabytes, or -1 when it is not mounted.
     */
    public static long getExtenalStoreSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return -1;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division rounds down: 5,368,709,120 bytes gives 5120, and less than 1 MB free
        // gives 0.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * Where a picked photo waits for its upload; each index has one file, so a new pick replaces
     * the last one.
     */
    public static File generalTempPhotoUpload(int index) {
        // The same index always maps to the same name, so the earlier file is overwritten.
        return new File(tempFolder(), "upload_" + index + ".jpg");
    }

    /**
     * A new file for a photo taken or picked, in ".camera" and not in the temp folder, which the
     * screens clear when they are created again on return from the camera.
     */
    public static File generalCameraPhotoFile() {
        File folder = folder(new File(generalRootFolder(), ".camera"));
        // The name comes from the millisecond clock, so two calls in the same millisecond return
        // the same file.
        return new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    public static String generalMapUploadPath() {
        // The map file sits in the temp folder, so clearTemp removes it.
        return new File(tempFolder(), "map_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * extension includes its dot, such as ".aac".
     */
    public static String generalVoiceOutputPath(String extension) {
        File folder = folder(new File(generalRootFolder(), ".voice"));
        // Named by the millisecond clock, so two recordings started in the same millisecond share
        // a path.
        return new File(folder, "voice_" + System.currentTimeMillis() + extension).getAbsolutePath();
    }

    public static File generalImageCropFile(String fileName) {
        // The same fileName always maps to the same crop file, so a new crop replaces the old one.
        return new File(folder(new File(generalRootFolder(), ".crop")), "crop_" + fileName);
    }

    /**
     * Exported files go to the root folder, where the media scanner finds them.
     */
    public static File generalExportFileOutput(String fileName) {
        return new File(generalRootFolder(), fileName);
    }

    /**
     * One file per url, named after the url's hash.
     */
    public static File getTempDownloadPhotoFile(String url) {
        // A url with hashCode -1 gives "download_ffffffff.jpg"; urls with equal hashes share one
        // file, and a null url throws.
        return new File(tempFolder(), "download_" + Integer.toHexString(url.hashCode()) + ".jpg");
    }

    public static File generalPaynowCacheFolder() {
        return folder(new File(generalRootFolder(), ".paynow"));
    }

    public static File getPaynowEntry(String orderId) {
        // orderId is used as the file name unchanged.
        return new File(generalPaynowCacheFolder(), orderId);
    }

    private static File svgFolder() {
        return folder(new File(generalRootFolder(), ".svg"));
    }

    public static File getSvgCachedFile(String objectId) {
        // Cached by object id in ".svg", which clearTemp does not touch, unlike the temp download
        // below.
        return new File(svgFolder(), objectId + ".svg");
    }

    public static boolean hasCachedSVG(String id) {
        return getSvgCachedFile(id).exists();
    }

    public static File getSvgTempDownloadFile(String svgUrl) {
        return new File(tempFolder(), "svg_" + Integer.toHexString(svgUrl.hashCode()) + ".tmp");
    }

    /**
     * Copies the body of url to destPath; an HTTP error status throws.
     */
    public static void downloadFile(String url, String destPath) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any 2xx status passes; HttpURLConnection follows redirects within the same protocol
            // by default.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // The connection is already open from getResponseCode, so this reads the same
            // response.
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(destPath);
            try {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // The outer finally also disconnects when the status check throws.
            connection.disconnect();
        }
    }
}

package com.jalveria.android.agentapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jalveria.android.agentapp.CropImageActivity;
import com.jalveria.android.agentapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery for an Activity or a Fragment host,
 * optionally through CropImageActivity. The host passes its onActivityResult to handleResult,
 * which gives the local path of the final image. The camera writes into a file of
 * FileUtils.generalCameraPhotoFile, shared through the FileProvider of authority
 * "&lt;package&gt;.fileprovider".
 */
public class TakeImageHelper<T> {

    /**
     * These codes let a host route onActivityResult here through isRequestSupport.
     */
    private static final int REQUEST_CAMERA = 9001;
    private static final int REQUEST_GALLERY = 9002;
    private static final int REQUEST_CROP = 9003;

    private static final String KEY_CAMERA_OUTPUT = "TakeImageHelper.cameraOutput";
    private static final String KEY_CROP_WIDTH = "TakeImageHelper.cropWidth";
    private static final String KEY_CROP_HEIGHT = "TakeImageHelper.cropHeight";
    private static final String KEY_CROP_ROTATABLE = "TakeImageHelper.cropRotatable";

    private final T host;
    private final boolean crop;
    private boolean cropRotatable;
    /**
     * 0 leaves CropImageActivity's own size, a 1280 square.
     */
    private int cropWidth, cropHeight;
    private String cameraOutput;

    /**
     * Crops what was taken.
     */
    public TakeImageHelper(T host) {
        this(host, true);
    }

    public TakeImageHelper(T host, boolean crop) {
        this.host = host;
        this.crop = crop;
    }

    public static boolean isRequestSupport(int requestCode) {
        return requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY || requestCode == REQUEST_CROP;
    }

    public void setCropRotatable(boolean rotatable) {
        this.cropRotatable = rotatable;
    }

    /**
     * The crop frame gets the ratio of width to height, and the cropped image is at most that
     * size.
     */
    public void setCropMaxSizeAndRatio(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

    private Context getContext() {
        // A Fragment's activity is null while the fragment is detached.
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Context) host;
    }

    private void startForResult(Intent intent, int requestCode) {
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) host).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Asks whether to use the camera or the gallery.
     */
    public void takeImage(Context context) {
        CharSequence[] sources = {context.getString(R.string.string_From_Camera), context.getString(R.string.string_From_Gallery)};
        new AlertDialog.Builder(context).setItems(sources, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    takeImageFromCamera();
                } else {
                    takeImageFromGallery();
                }
            }
        }).show();
    }

    public void takeImageFromCamera() {
        Context context = getContext();
        File file = FileUtils.generalCameraPhotoFile();
        // The path is kept before launching, because the camera result carries no path;
        // onSaveState keeps it if the process dies meanwhile.
        cameraOutput = file.getAbsolutePath();
        // The authority has to match the FileProvider declared for "<package>.fileprovider".
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // The write grant lets the camera app write into the file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, REQUEST_CAMERA);
    }

    public void takeImageFromGallery() {
        // OPENABLE asks only for items that can be opened as a stream, which copyToFile needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The local path of the image, or null when the result is not one of this helper's, was
     * cancelled or gave no image. When cropping, the photo first goes to CropImageActivity and its
     * result gives the path.
     */
    public String handleResult(Object unused, int requestCode, int resultCode, Intent data) {
        if (!isRequestSupport(requestCode) || resultCode != Activity.RESULT_OK) {
            return null;
        }
        String path = null;
        switch (requestCode) {
            case REQUEST_CAMERA:
                path = cameraOutput;
                // Cleared so a later result cannot reuse the same photo.
                cameraOutput = null;
                // An empty file means the camera wrote nothing.
                if (path == null || new File(path).length() == 0) return null;
                break;
            case REQUEST_GALLERY:
                if (data == null || data.getData() == null) return null;
                path = copyToFile(data.getData());
                break;
            case REQUEST_CROP:
                // The crop result is returned as it is and never sent to crop again.
                return data == null ? null : data.getStringExtra(CropImageActivity.EXTRA_SAVE_PATH);
        }
        if (path != null && crop) {
            Intent intent = new Intent(getContext(), CropImageActivity.class)
                    .putExtra(CropImageActivity.EXTRA_PATH, path)
                    .putExtra(CropImageActivity.EXTRA_ROTATE_SUPPORT, cropRotatable);
            // A size goes to the crop only when both sides are positive.
            if (cropWidth > 0 && cropHeight > 0) {
                intent.putExtra(CropImageActivity.EXTRA_REQUIRE_WIDTH, cropWidth)
                        .putExtra(CropImageActivity.EXTRA_REQUIRE_HEIGHT, cropHeight);
            }
            startForResult(intent, REQUEST_CROP);
            // The path arrives later, through the REQUEST_CROP result.
            return null;
        }
        return path;
    }

    /**
     * Copies the picked image into a file of its own, so it can be decoded and uploaded by path.
     */
    private String copyToFile(Uri uri) {
        File file = FileUtils.generalCameraPhotoFile();
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) return null;
            OutputStream out = new FileOutputStream(file);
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
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written copy is removed.
            file.delete();
            return null;
        }
    }

    public void onSaveState(Bundle outState) {
        outState.putString(KEY_CAMERA_OUTPUT, cameraOutput);
        outState.putInt(KEY_CROP_WIDTH, cropWidth);
        outState.putInt(KEY_CROP_HEIGHT, cropHeight);
        outState.putBoolean(KEY_CROP_ROTATABLE, cropRotatable);
    }

    /**
     * A null state, as on a first start, changes nothing.
     */
    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        // Missing keys keep the current values.
        cameraOutput = savedInstanceState.getString(KEY_CAMERA_OUTPUT, cameraOutput);
        cropWidth = savedInstanceState.getInt(KEY_CROP_WIDTH, cropWidth);
        cropHeight = savedInstanceState.getInt(KEY_CROP_HEIGHT, cropHeight);
        cropRotatable = savedInstanceState.getBoolean(KEY_CROP_ROTATABLE, cropRotatable);
    }
}

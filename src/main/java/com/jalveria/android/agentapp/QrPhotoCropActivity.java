/*
 * Loads the photo at the given path off the main thread, downloading it first when the path is an
 * http or https URL, and shows a sampled copy inside a square crop frame. The background load also
 * sets output and fileScale, which onCropAccept reads later. On Use, the frame is measured in the
 * shown bitmap's pixels, scaled by fileScale into the pixels of the file on disk, and returned.
 * Cancel finishes without setting a result.
 */
package com.jalveria.android.agentapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;

import com.jalveria.android.agentapp.crop.TouchCropImageView;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.cache.CacheImageDecoder;
import com.jalveria.android.agentapp.utils.cache.HttpImageLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Chooses the part of a QR photo (a local path or a URL) to show. The photo itself is not cut: the
 * result carries the "input" path, the local file as "output" and the chosen "cropRect" in that
 * file's pixels.
 */
public class QrPhotoCropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lower bound, in pixels, for the decode size, which is the larger of this value and the
     * screen's shorter side. Example: on a 1080 by 1920 screen the shorter side is 1080, so the
     * size is 1280.
     */
    protected static final int MAX_OUT_PUT_SIZE = 1280;

    private TouchCropImageView imageView;
    private View waitingProgress;

    private String input;
    private String output;
    /**
     * File pixels per pixel of the decoded image.
     */
    private float fileScale = 1f;

    /**
     * Goes through the caller's startActivityForResult, so a BaseActivity caller marks itself as
     * waiting for a result.
     */
    public static void startCropImage(Activity activity, int requestCode, String path) {
        activity.startActivityForResult(new Intent(activity, QrPhotoCropActivity.class).putExtra("path", path), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_photo_crop_layout);
        waitingProgress = findViewById(R.id.activity_qr_photo_crop_waiting);
        imageView = findViewById(R.id.activity_qr_photo_crop_image);
        // A ratio of 1 keeps the crop frame square.
        imageView.setCropFrameRatio(1f);
        findViewById(R.id.activity_qr_photo_crop_cancel).setOnClickListener(this);
        findViewById(R.id.activity_qr_photo_crop_use).setOnClickListener(this);

        input = getIntent().getStringExtra("path");
        // A blank or missing path finishes at once, with no result set.
        if (StringUtils.isBlankOrNull(input)) {
            finish();
            return;
        }
        loadImage(input);
    }

    private void loadImage(String path) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                waitingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    String file = params[0];
                    // A remote photo is saved to a temp file first, which is then the output.
                    if (URLUtil.isHttpsUrl(file) || URLUtil.isHttpUrl(file)) {
                        File temp = FileUtils.getTempDownloadPhotoFile(file);
                        FileOutputStream fos = new FileOutputStream(temp);
                        HttpImageLoader.downloadUrlToStream(file, fos);
                        fos.close();
                        file = temp.getAbsolutePath();
                    }
                    // output is the local file that is actually decoded: either the given path or
                    // the downloaded copy.
                    output = file;
                    // A bounds-only decode reads the file's full width without loading its pixels;
                    // that width is compared with the sampled bitmap below.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file, options);
                    int[] cap = SystemUtils.getDisplaySize(QrPhotoCropActivity.this);
                    int size = Math.max(Math.min(cap[0], cap[1]), MAX_OUT_PUT_SIZE);
                    // The crop view shows this sampled bitmap, so the crop region comes back in
                    // its pixels.
                    Bitmap bitmap = CacheImageDecoder.decodeSampledBitmapFromFile(file, size, size, null);
                    if (bitmap != null) {
                        // Example: a 4000-pixel-wide file decoded to 1000 pixels gives fileScale
                        // 4, so a region from 100 to 600 becomes 400 to 2400 in the file. When no
                        // bitmap is decoded, fileScale keeps its earlier value.
                        fileScale = (float) options.outWidth / bitmap.getWidth();
                    }
                    return bitmap;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                waitingProgress.setVisibility(View.GONE);
                // The view receives the bitmap together with the path it came from; after a
                // failure the bitmap is null.
                imageView.setImageBitmap(bitmap, output);
            }
        }.execute(path);
    }

    private void onCropAccept() {
        // With no crop region, nothing happens and the screen stays open.
        RectF region = imageView.getCropRegion();
        if (region == null) {
            return;
        }
        // Each edge is scaled and rounded separately, using the one width-based factor for both
        // axes.
        Rect cropRect = new Rect(Math.round(region.left * fileScale), Math.round(region.top * fileScale),
                Math.round(region.right * fileScale), Math.round(region.bottom * fileScale));
        setResult(RESULT_OK, new Intent().putExtra("input", input)
                .putExtra("output", output)
                .putExtra("cropRect", cropRect));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_qr_photo_crop_cancel:
                finish();
                break;
            case R.id.activity_qr_photo_crop_use:
                onCropAccept();
                break;
            default:
                break;
        }
    }
}

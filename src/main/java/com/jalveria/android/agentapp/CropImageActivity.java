/*
 * Loads an image from a local path or an http(s) URL into a TouchCropImageView so the user can
 * crop it, retake it, or accept the crop. onCreate reads the crop ratio, output limits, rotation
 * flag, input path and save path from the intent. setImageFromFile and loadFromLocal then decode
 * the image off the main thread before handing it to the view. Accepting writes the crop as a JPEG
 * to the save path, asks the media scanner to index it, and returns the path and size. Retake goes
 * through TakeImageHelper, whose state is saved and restored across recreation and whose result is
 * loaded in onActivityResult.
 */
package com.jalveria.android.agentapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.jalveria.android.agentapp.crop.TouchCropImageView;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.utils.cache.CacheImageDecoder;
import com.jalveria.android.agentapp.utils.cache.HttpImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * JPEG quality used in onCropAccept.
     */
    protected static final int OUT_PUT_QUALITY = 80;
    /**
     * Default maximum output edge when no size extras are given, and the lower bound on the decode
     * size in loadFromLocal.
     */
    protected static final int MAX_OUT_PUT_SIZE = 1280;

    /**
     * The crop frame ratio is width divided by height; for example, 1600 and 900 give about 1.78,
     * and missing extras give 1280/1280 = 1.0.
     */
    public static final String EXTRA_REQUIRE_WIDTH = "require_width";
    public static final String EXTRA_REQUIRE_HEIGHT = "require_height";

    public static final String EXTRA_SAVE_PATH = "save_path";
    public static final String EXTRA_ROTATE_SUPPORT = "rotateSupport";
    public static final String EXTRA_PATH = "path";

    protected TouchCropImageView imageview;
    protected String input;
    protected String output;

    private TakeImageHelper<Activity> helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image_layout);
        // wattingProgress is declared further down the class but assigned here, before any load
        // can start.
        wattingProgress = findViewById(R.id.crop_image_watting);
        imageview = findViewById(R.id.crop_image_view);
        // Overwritten in bindFromAction whenever the activity has a launch intent.
        imageview.setMaxOutput(MAX_OUT_PUT_SIZE, MAX_OUT_PUT_SIZE);
        findViewById(R.id.crop_image_retake).setOnClickListener(this);
        findViewById(R.id.crop_image_use).setOnClickListener(this);
        helper = new TakeImageHelper<Activity>(this, false);
        bindFromAction();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(helper != null) {
            helper.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // helper is created in onCreate, which runs before onRestoreInstanceState.
        helper.onRestoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void bindFromAction(){
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        int width = intent.getIntExtra(EXTRA_REQUIRE_WIDTH, MAX_OUT_PUT_SIZE);
        int height = intent.getIntExtra(EXTRA_REQUIRE_HEIGHT, MAX_OUT_PUT_SIZE);
        imageview.setCropFrameRatio((float)width / (float)height);
        imageview.setMaxOutput(width, height);
        imageview.setRotateSupport(intent.getBooleanExtra(EXTRA_ROTATE_SUPPORT, false));
        input = getIntent().getExtras().getString(EXTRA_PATH);
        // A blank input path closes the activity instead of loading.
        if(!StringUtils.isBlank(input)){
            setImageFromFile(input);
        }else{
            finish();
        }
        output = getIntent().getStringExtra(EXTRA_SAVE_PATH);
        // Without a save path, the output file is derived from the input's file name through
        // FileUtils.
        if(output == null || output.length() <= 0){
            output = FileUtils.generalImageCropFile(FileUtils.getFileName(input)).getAbsolutePath();
        }
    }

    public void setImageFromFile(final String path){
        // A local path goes straight to decoding. If the download fails, doInBackground returns
        // null and nothing is loaded.
        if(URLUtil.isHttpsUrl(path) || URLUtil.isHttpUrl(path)) {
            // remote images are downloaded to a temp file first
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        String url = params[0];
                        File file = FileUtils.getTempDownloadPhotoFile(url);
                        FileOutputStream fos = new FileOutputStream(file);
                        HttpImageLoader.downloadUrlToStream(url, fos);
                        return file.getAbsolutePath();
                    }catch(Throwable e){
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    if(s != null){
                        loadFromLocal(s);
                    }
                }
            }.execute(path);
        }else{
            loadFromLocal(path);
        }
    }

    private View wattingProgress;

    private void loadFromLocal(final String path){
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                wattingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                // The decode target is the display's shorter edge, but never less than 1280. For
                // example, a 1080×2340 display gives 1280, and a 1440×3040 display gives 1440.
                int[] cap = SystemUtils.getDisplaySize(CropImageActivity.this);
                int minE = Math.min(cap[0], cap[1]);
                int size = Math.max(minE, MAX_OUT_PUT_SIZE);
                Bitmap raw = CacheImageDecoder.decodeSampledBitmapFromFile(params[0], size, size, null);
                return raw;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The source path is passed along with the bitmap, and the spinner is hidden once
                // the view has the image.
                imageview.setImageBitmap(bitmap, path);
                wattingProgress.setVisibility(View.GONE);
            }
        }.execute(path);
    }

    private Bitmap getCroppedBitmap(){
        return imageview.getCropFromRegion();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.crop_image_retake:
                    helper.takeImage(this);
                    break;
                case R.id.crop_image_use:
                    onCropAccept();
                    break;
                default:
                    break;
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    protected void onCropAccept() throws FileNotFoundException {
        long space = FileUtils.getExtenalStoreSpace();
        // This only warns. Saving still goes ahead, and a value of -1 skips the warning.
        if(space != -1 && space < 20) {
            Toast.makeText(this, "Your gallary is full.", Toast.LENGTH_LONG).show();
        }
        Bitmap cropped = getCroppedBitmap();
        if(cropped == null){
            Toast.makeText(this,"can't Crop image", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("crop", "cropped image " + cropped.getWidth() + "x" + cropped.getHeight());
        File targetFile = new File(output);
        try {
            // The stream is closed before the result is sent, so the JPEG is fully written.
            FileOutputStream os = new FileOutputStream(targetFile);
            // compress reports failure through its return value, checked below after the stream is
            // closed.
            boolean saved = cropped.compress(Bitmap.CompressFormat.JPEG, OUT_PUT_QUALITY, os);
            os.close();
            if(!saved){
                Toast.makeText(this, "can't save image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Broadcasts a media scan for the new file so that media providers can index it.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(targetFile));
            sendBroadcast(scanIntent);
        }catch(Throwable e){
            e.printStackTrace();
            Toast.makeText(this, "can't save image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The returned width and height are those of the cropped bitmap as saved.
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        // RESULT_OK is sent only once the file has been saved.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SAVE_PATH, output)
                .putExtra("input", input)
                .putExtra("width", width)
                .putExtra("height", height));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(TakeImageHelper.isRequestSupport(requestCode)){
                String path = helper.handleResult(null, requestCode, resultCode, data);
                if(!StringUtils.isBlank(path)){
                    imageview.resetView();
                    setImageFromFile(path);
                }
            }
        }
    }

}

/*
 * Shows a flyer's template areas in an editor window, lets the user attach a camera or gallery
 * photo to an area, uploads each photo, and then saves the whole flyer. A rich-text toolbar is
 * added as a separate overlay window through the WindowManager, so on API 23 and later it only
 * exists once drawing over other apps is permitted. The flyer detail and the id of the area
 * awaiting a photo are kept in the saved-state bundle, so a photo result can still be matched
 * after the activity is recreated. Uploads in flight are tracked per area id, and a save started
 * while any are pending waits and re-runs as uploads finish.
 */
package com.jalveria.android.agentapp.fragment;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalveria.android.agentapp.FlyerEditActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.FlyerAdapter;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.FlyerEditDetail;
import com.jalveria.android.agentapp.entity.SaveFlyerResult;
import com.jalveria.android.agentapp.entity.TemplateArea;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.service.request.RequestPutEditFlyer;
import com.jalveria.android.agentapp.service.request.RequestUploadFlyerPhoto;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.CacheImageDecoder;
import com.jalveria.android.agentapp.utils.cache.HttpImageLoader;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.RichTextToolBar;
import com.jalveria.android.agentapp.view.flyer.FlyerEditorWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FlyerInputFormFragment extends BaseFragment<FlyerEditActivity> implements
        FlyerAdapter.OnAreaClickListener, View.OnClickListener {
    /**
     * Request code for the overlay settings screen; onActivityResult matches it to retry creating
     * the toolbar when the user comes back.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    private TextView cancelButton;

    private WaitingDialog submitWaitingDialog;
    private WindowManager windowManager;
    /**
     * Drives camera, gallery and crop; its state is restored in onCreate and saved in
     * onSaveInstanceState so a capture survives recreation.
     */
    private TakeImageHelper<BaseFragment<FlyerEditActivity>> helper;

    private FlyerEditorWindow editorWindow;
    private RichTextToolBar inputToolBar;
    private View loading;

    private FlyerEditDetail detail;
    /**
     * Id of the area the last photo pick was started for; onActivityResult uses it to find which
     * area receives the image.
     */
    private String currentRequestAttachItemId;

    private FlyerAdapter adapter;

    /**
     * A value of -1 means the editor's scale is not known yet; bindView keeps posting itself until
     * the editor reports a positive scale.
     */
    private float scaleFactor = -1;
    /**
     * Uploads in flight, keyed by area id; each entry is removed when its request succeeds or
     * fails, and a non-empty map holds back the save.
     */
    private Map<String, RequestUploadFlyerPhoto> uploadFlyerPhotoMap;

    /**
     * Deferred save that each successful upload runs; it re-enters doSaveFlyer, which only sends
     * the request once the map is empty.
     */
    private Runnable afterUploadTask;

    /**
     * Returns true below API 23 or when overlays are already allowed; otherwise it shows a dialog
     * and returns false so the caller skips creating the toolbar for now.
     */
    public boolean checkSystemWindowPermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT < 23) {
            result = true;
        } else {
            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            if (!Settings.canDrawOverlays(getActivity())) {
                new YesNoDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Button index 1 opens the system overlay settings for this package; any
                        // other choice closes the host activity.
                        if (which == 1) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                        } else {
                            getActivity().finish();
                        }

                    }
                }, getString(R.string.string_Setup), getString(R.string.string_Close),
                    getString(R.string.message_Permit_drawing_over_other_apps)).show();

                // False tells onAttach not to create the toolbar; it is created later in
                // onActivityResult if the user grants the permission.
                result = false;
            }
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flyer_input_layout, container, false);
        editorWindow = (FlyerEditorWindow) view.findViewById(R.id.activity_flyer_editor_window);
        loading = view.findViewById(R.id.activity_flyer_input_loading);

        view.findViewById(R.id.fragment_flyer_input_save).setOnClickListener(this);
        cancelButton = (TextView) view.findViewById(R.id.fragment_flyer_input_back);
        cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onActivityCreated, so the adapter is still null here;
        // onActivityCreated hands the toolbar to the adapter afterwards.
        if (checkSystemWindowPermission()) {
            initToolBar();
        }
    }

    private void initToolBar() {
        inputToolBar = new RichTextToolBar(getActivity());
        inputToolBar.setVisibility(View.GONE);
        // The toolbar lives in its own TYPE_PHONE window rather than in this fragment's layout,
        // and FLAG_NOT_FOCUSABLE keeps keyboard focus on the activity's text fields.
        windowManager = (WindowManager) getActivity().getSystemService(Service.WINDOW_SERVICE);
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // Must be paired with removeView in onDetach, or the overlay window outlives the fragment.
        windowManager.addView(inputToolBar, params);

        // Only true when the toolbar is created late, from onActivityResult, after the adapter has
        // been built without it.
        if (adapter != null) {
            adapter.setToolBar(inputToolBar);
        }
    }

    @Override
    public void onDetach() {
        // inputToolBar is set only by initToolBar, which also sets windowManager, so both are
        // non-null here.
        if (inputToolBar != null) {
            windowManager.removeView(inputToolBar);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay is not tied to the activity window, so it stays on screen after pause unless
        // it is hidden here.
        if (inputToolBar != null) {
            inputToolBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The toolbar is shown again only when a text field holds focus.
        if (getActivity().getCurrentFocus() instanceof EditText) {
            if (inputToolBar != null) {
                inputToolBar.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new TakeImageHelper<>(this);
        helper.setCropRotatable(true);
        helper.onRestoreState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state takes priority over the arguments, so edits and the pending area id made
        // before recreation are not replaced by the original input.
        if (savedInstanceState != null) {
            bindFromState(savedInstanceState);
        } else if (getArguments() != null) {
            bindFromState(getArguments());
        }

        // inputToolBar may still be null here while the overlay permission is pending.
        adapter = new FlyerAdapter(getActivity());
        adapter.setToolBar(inputToolBar);
        adapter.setOnAreaClickListener(this);
        editorWindow.setAdapter(adapter);
        bindView();

        // Posting waits until the editor has been laid out, so getCurrentScale reflects its real
        // size.
        editorWindow.post(new Runnable() {
            @Override
            public void run() {
                adapter.setFormScale(editorWindow.getCurrentScale());
            }
        });
    }

    private void bindFromState(Bundle state) {
        if (state == null) return;

        // The key "data" is shared by the arguments and onSaveInstanceState, so both sources are
        // read the same way.
        detail = (FlyerEditDetail) state.getSerializable("data");

        if (state.containsKey("attachRequestId")) {
            currentRequestAttachItemId = state.getString(
                "attachRequestId");
        }
    }

    /**
     * With scaleFactor still -1, the first call posts a runnable that reads the scale, for example
     * 0.5, stores it and calls bindView again, which then loads the areas. Size and background are
     * applied on every call, and loadPageBackground skips a URL that is already applied.
     */
    private void bindView() {
        if (detail != null) {
            if (scaleFactor > 0) {
                adapter.setScaleFactor(scaleFactor);
                adapter.setData(detail.getAreas());
                adapter.notifyDataSetChanged();
            } else {
                editorWindow.post(new Runnable() {
                    @Override
                    public void run() {
                        scaleFactor = editorWindow.getCurrentScale();
                        bindView();
                    }
                });
            }

            editorWindow.setSize(detail.getPageWidth(), detail.getPageHeight());
            loadPageBackground(detail.getBackground());

            // A flyer id means an existing flyer is being edited, so the back button is labelled
            // as cancelling changes rather than closing.
            if (!StringUtils.isBlankOrNull(detail.getFlyerId())) {
                cancelButton.setText(R.string.string_Cancel_Change);
            } else {
                cancelButton.setText(R.string.string_Close);
            }
        }
    }

    @Override
    public void onFrameSelected(final FlyerAdapter.Holder holder, View v, final TemplateArea data) {
        if (data == null) return;

        // area types 1 and 4 take no photo
        if (data.getType() == 1
                || data.getType() == 4) return;

        // The toolbar is hidden while the source chooser is shown.
        if (inputToolBar != null) {
            inputToolBar.setVisibility(View.GONE);
        }
        final ListSelectionDialog dialog = new ListSelectionDialog(getActivity());
        String[] source = new String[]{
            getString(R.string.string_From_Camera),
            getString(R.string.string_From_Gallery)
        };

        dialog.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.item_simple_list, source));

        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Set before launching so the result can be matched to this area even after
                // recreation.
                currentRequestAttachItemId = data.getId();
                // Limits the crop to the area's width and height, so the image fits the area's
                // proportions.
                helper.setCropMaxSizeAndRatio(data.getWidth(), data.getHeight());

                // The camera permission check gates both choices, gallery included.
                if (SystemUtils.checkGrantedCameraPermissionStatus(getActivity())) {
                    if (position == 0) {
                        helper.takeImageFromCamera();
                    } else {
                        helper.takeImageFromGallery();
                    }
                } else {
                    // Request code 12 means camera and 13 means gallery;
                    // onRequestPermissionsResult replays the matching action.
                    requestPermissions(
                            SystemUtils.getRequestCameraPermission(),
                            position == 0 ? 12 : 13);
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission drops the request silently, and so does an empty grantResults
        // array, as on a cancelled request.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // Any other request code is ignored.
        switch (requestCode) {
            case 12:
                helper.takeImageFromCamera();
                break;
            case 13:
                helper.takeImageFromGallery();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            if (helper != null) helper.onSaveState(outState);
            if (detail != null) outState.putSerializable("data", detail);
            // The id is stored with putSerializable; since it is a String, getString in
            // bindFromState reads it back.
            if (currentRequestAttachItemId != null)
                outState.putSerializable("attachRequestId", currentRequestAttachItemId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // Exceptions from the save or back action are printed and swallowed.
        try {
            switch (view.getId()) {
                case R.id.fragment_flyer_input_save:
                    doSaveFlyer();
                    break;
                case R.id.fragment_flyer_input_back:
                    getActivity().onBackPressed();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With two uploads pending, the first success removes one entry and runs afterUploadTask,
     * which lands here again and returns with the toast. The second success empties the map, so
     * the dialog is dismissed and the request is sent.
     */
    private void doSaveFlyer() {
        if (uploadFlyerPhotoMap != null && !uploadFlyerPhotoMap.isEmpty()) {
            afterUploadTask = new Runnable() {
                @Override
                public void run() {
                    doSaveFlyer();
                }
            };

            // Reuses one waiting dialog, so repeated taps while uploads run do not stack dialogs.
            if (submitWaitingDialog == null) {
                submitWaitingDialog = new WaitingDialog(getActivity());
                submitWaitingDialog.setCancelable(true);
                submitWaitingDialog.show();
            } else if (!submitWaitingDialog.isShowing()) {
                submitWaitingDialog.show();
            }

            ToastUtils.showShortToast(getActivity(), R.string.message_Waiting_house_photo_upload);

            return;
        }

        // The waiting dialog from the deferred phase is closed before the real request goes out.
        if (submitWaitingDialog != null) {
            submitWaitingDialog.dismiss();
            submitWaitingDialog = null;
        }

        // On success the new id and price are written back into detail, so a later save targets
        // the same flyer; the id, preview and price are then handed to the activity.
        RequestPutEditFlyer editFlyer = new RequestPutEditFlyer(getActivity(), detail,
                getParentActivity().getInscomId(), getParentActivity().getOrderId()) {
            @Override
            protected void onSuccess(SaveFlyerResult saveFlyerResult) {
                super.onSuccess(saveFlyerResult);
                detail.setFlyerId(saveFlyerResult.getId());
                detail.setFlyerPrice(saveFlyerResult.getPrice());
                getParentActivity().performResultOk(saveFlyerResult.getId(), saveFlyerResult.getPreview(),
                        saveFlyerResult.getPrice());
            }
        };

        editFlyer.executeRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the overlay settings screen; the toolbar is created only if the
        // permission is now granted.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    //permission is not granted
                    ToastUtils.showShortToast(getActivity(), R.string.message_permission_denied);
                } else {
                    //permission is granted, show the toolbar
                    initToolBar();
                }
            }
        } else if (TakeImageHelper.isRequestSupport(requestCode)) {
            // A blank path means there is no image to attach, so nothing changes.
            String path = helper.handleResult(null, requestCode, resultCode, data);
            if (!StringUtils.isBlankOrNull(path)) {
                if (currentRequestAttachItemId != null) {
                    final TemplateArea item = findItemById(currentRequestAttachItemId);
                    if (item != null) {
                        // The local path is stored on the area before the upload starts, and the
                        // notify below redraws the list.
                        item.setPendingPhoto(path);
                        doUploadAreaPhoto(item, path);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts the upload and records it under the area id so a pending save can wait for it. The
     * entry is removed when the upload succeeds or fails. A success re-runs a waiting save; a
     * failure drops it and its waiting dialog, so the user can save again.
     */
    private void doUploadAreaPhoto(final TemplateArea item, String path) {
        RequestUploadFlyerPhoto uploadFlyerPhoto = new RequestUploadFlyerPhoto(getActivity(), path) {
            @Override
            protected void onSuccess(UploadedFile result) {
                super.onSuccess(result);
                // A null result leaves the area's previous URL and name in place.
                if (result != null) {
                    item.setPhotoUrl(result.getFileUrl());
                    item.setPhotoName(result.getFileName());
                }

                if (uploadFlyerPhotoMap != null) {
                    uploadFlyerPhotoMap.remove(item.getId());
                }

                // Runs the waiting save, if any; it returns early again while other uploads
                // remain.
                if (afterUploadTask != null) {
                    afterUploadTask.run();
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                if (uploadFlyerPhotoMap != null) {
                    uploadFlyerPhotoMap.remove(item.getId());
                }

                afterUploadTask = null;
                if (submitWaitingDialog != null) {
                    submitWaitingDialog.dismiss();
                    submitWaitingDialog = null;
                }
            }
        };

        uploadFlyerPhoto.executeRequest();

        if (uploadFlyerPhotoMap == null) {
            uploadFlyerPhotoMap = new HashMap<>();
        }
        uploadFlyerPhotoMap.put(item.getId(), uploadFlyerPhoto);
    }

    /**
     * Linear search over the adapter's items by id; returns null when the adapter or id is
     * missing, or no item matches.
     */
    private TemplateArea findItemById(String tag) {
        if (adapter == null || tag == null)
            return null;

        int count = adapter.getCount();
        TemplateArea item;
        for (int i = 0; i < count; ++i) {
            item  = adapter.getItem(i);
            if (StringUtils.equals(tag, item.getId())) {
                return item;
            }
        }

        return null;
    }

    /**
     * The editor's tag holds the last applied URL, compared ignoring case, so rebinding with the
     * same background does nothing. A memory-cache hit is applied at once; otherwise a background
     * task tries the disk cache, then downloads to a temp file and decodes it.
     */
    private void loadPageBackground(final String url) {
        if (StringUtils.isBlankOrNull(url)) return;

        if (editorWindow.getTag() != null
                && url.equalsIgnoreCase((String) editorWindow.getTag())) {
            return;
        }

        BitmapDrawable drawable = ImageCache.getInstance().getBitmapFromMemCache(url);
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                editorWindow.setBackground(drawable);
            } else {
                editorWindow.setBackgroundDrawable(drawable);
            }

            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
        } else {
            new AsyncTask<String, Void, BitmapDrawable>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (loading != null) {
                        loading.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected BitmapDrawable doInBackground(String... params) {
                    try {
                        Bitmap bitmap;
                        BitmapDrawable drawable;

                        if ((bitmap = ImageCache.getInstance().getBitmapFromDiskCache(params[0])) != null) {
                            drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageCache.getInstance().addToMemcache(params[0], drawable);
                            return drawable;
                        }

                        File file = FileUtils.generalTempPhotoUpload(1);
                        FileOutputStream fos = new FileOutputStream(file);

                        HttpImageLoader.downloadUrlToStream(params[0], fos);

                        // Display width is used for both bounds, so on a 1080-pixel-wide screen
                        // the image is sampled down to about 1080 on each side before caching.
                        int min = SystemUtils.getDisplayWidth(getActivity());
                        bitmap = CacheImageDecoder.decodeSampledBitmapFromFile(
                                file.getAbsolutePath(), min, min, null);

                        if (bitmap != null) {
                            drawable = new BitmapDrawable(getResources(), bitmap);
                            ImageCache.getInstance().addBitmapToCache(params[0], drawable);
                            return drawable;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(BitmapDrawable drawable) {
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                    }
                    // On failure a null drawable clears the background, and the tag is still set
                    // to the URL, so later bindView calls with the same URL do not retry.
                    if (Build.VERSION.SDK_INT >= 16) {
                        editorWindow.setBackground(drawable);
                    } else {
                        editorWindow.setBackgroundDrawable(drawable);
                    }

                    editorWindow.setTag(url);
                }
            }.execute(url);
        }
    }
}

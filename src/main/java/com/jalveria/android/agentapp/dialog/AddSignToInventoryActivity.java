/*
 * Activity shown as a dialog that creates a sign for the inventory item whose id arrives as the
 * "inscomId" extra, as either an office sign (viewMode 0) or an agent sign (viewMode 1). The user
 * picks a mode, types a name or phone and may attach a camera photo, which TakeImageHelper
 * captures and RequestUploadHousePhoto uploads at once. The fields viewMode, uploadedPhoto,
 * uploadingUrl and uploadingRequest together drive bindView, which shows the matching input span
 * and thumbnail. The done button sends RequestPostCreateSign and returns the created SignItem as
 * the "data" extra with RESULT_OK. A submit pressed while an upload is running is held in
 * afterUploadTask and re-run when the upload succeeds.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jalveria.android.agentapp.BaseActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.request.RequestPostCreateSign;
import com.jalveria.android.agentapp.service.request.RequestUploadHousePhoto;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class AddSignToInventoryActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Created in onCreate after the views exist. Its state is saved and restored with the activity
     * so a capture in progress survives recreation.
     */
    private TakeImageHelper<BaseActivity> helper;
    private View addOfficeSignButton, agentInputSpan, officeInputSpan;
    private TextView agentSignNameOrPhoneInput, officeSignNameOrPhoneInput;
    private BaseImageView agentSignThumbnail, officeSignThumbnail;

    /**
     * Set only when an upload succeeds. Its URL feeds the thumbnail and its file name is sent on
     * submit.
     */
    protected UploadedFile uploadedPhoto;
    /**
     * Local path of the photo while its upload runs, so bindView can show a local preview until
     * the server copy exists.
     */
    private String uploadingUrl;
    /**
     * -1 means no mode chosen and both input spans hidden, 0 is office and 1 is agent.
     */
    private int viewMode = -1;
    /**
     * Non-null exactly while an upload is in flight; doSubmit checks it to decide whether to
     * defer.
     */
    private RequestUploadHousePhoto uploadingRequest;
    private String inscomId;
    /**
     * Holds a deferred submit; the upload success callback runs it.
     */
    private Runnable afterUploadTask;

    public void setInscomId(String inscomId) {
        this.inscomId = inscomId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("viewMode", viewMode);
        outState.putString("inscomId", inscomId);
        helper.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (helper != null) helper.onRestoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built before anything else reads the fields, so addOfficeSignButton and the
        // spans are bound before the visibility block and bindView below use them.
        View view = onCreateView(LayoutInflater.from(this), savedInstanceState);
        setContentView(view);
        setFinishOnTouchOutside(true);
        helper = new TakeImageHelper<>(this, true);
        helper.onRestoreState(savedInstanceState);
        UserInfo userInfo = SharedPrefUtil.getUserInfo(this);
        if (userInfo != null) {
            // Work type 0 shows the office button here, matching onCreateView. Whichever runs
            // last wins, so this block decides when user info exists.
            if (userInfo.getWorkType() == 0)
                addOfficeSignButton.setVisibility(View.VISIBLE);
            else addOfficeSignButton.setVisibility(View.GONE);
        }

        // A saved bundle wins over intent extras for viewMode. Both branches end in bindView, so
        // the spans match the mode; with no extra the mode stays -1 and both spans are hidden.
        if (savedInstanceState != null) {
            inscomId = getIntent().getStringExtra("inscomId");
            viewMode = savedInstanceState.getInt("viewMode", -1);
            bindView();
        } else if (getIntent() != null) {
            inscomId = getIntent().getStringExtra("inscomId");
            viewMode = getIntent().getIntExtra("viewMode", -1);
            bindView();
        }
    }

    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View mainSpan = inflater.inflate(R.layout.dialog_add_sign_to_inventory_layout, null, false);
        addOfficeSignButton = mainSpan.findViewById(R.id.dialog_add_sign_to_inventory_office_sign_button);
        View agentSignButton = mainSpan.findViewById(R.id.dialog_add_sign_to_inventory_agent_sign_button);

        addOfficeSignButton.setOnClickListener(this);
        agentSignButton.setOnClickListener(this);
        mainSpan.findViewById(R.id.dialog_add_sign_to_inventory_done_button).setOnClickListener(this);

        // isAcceptOfficeSign returns true when no user info is stored, so the office button shows
        // by default.
        addOfficeSignButton.setVisibility(isAcceptOfficeSign() ? View.VISIBLE : View.GONE);

        officeInputSpan = mainSpan.findViewById(R.id.dialog_add_sign_to_inventory_office_sign_input);
        // Takes a picture if the camera permission is granted, otherwise requests it with code 11;
        // onRequestPermissionsResult then starts the capture once every permission is granted.
        officeInputSpan.findViewById(R.id.span_office_sign_input_attact_image_button).setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (SystemUtils.checkGrantedCameraPermissionStatus(AddSignToInventoryActivity.this)) helper.takeImage(AddSignToInventoryActivity.this);
                else {
                    ActivityCompat.requestPermissions(AddSignToInventoryActivity.this, SystemUtils.getRequestCameraPermission(), 11);
                }
            }
        });
        officeSignThumbnail = ((BaseImageView) officeInputSpan.findViewById(R.id.span_office_sign_input_attact_image_thumbnail));
        officeSignNameOrPhoneInput = (TextView) officeInputSpan.findViewById(R.id.span_office_sign_input_name_or_phone);
        agentInputSpan = mainSpan.findViewById(R.id.dialog_add_sign_to_inventory_agent_sign_input);
        // Both spans use the same child ids, so lookups are scoped to each span to reach its own
        // button, thumbnail and input.
        agentInputSpan.findViewById(R.id.span_office_sign_input_attact_image_button).setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (SystemUtils.checkGrantedCameraPermissionStatus(AddSignToInventoryActivity.this)) helper.takeImage(AddSignToInventoryActivity.this);
                else {
                    ActivityCompat.requestPermissions(AddSignToInventoryActivity.this, SystemUtils.getRequestCameraPermission(), 11);
                }
            }
        });
        agentSignThumbnail = ((BaseImageView) agentInputSpan.findViewById(R.id.span_office_sign_input_attact_image_thumbnail));
        agentSignNameOrPhoneInput = (TextView) agentInputSpan.findViewById(R.id.span_office_sign_input_name_or_phone);
        return mainSpan;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper turns the camera result into a local file path, or a blank one when nothing
        // was taken; only a non-blank path starts an upload.
        String path = helper.handleResult(null, requestCode, resultCode, data);
        if (!StringUtils.isBlank(path)) doUploadImage(path);
    }

    /**
     * Records the local path and starts the upload, then calls bindView so the local preview shows
     * at once. Success swaps in the uploaded file and runs any pending submit; failure clears both
     * the file and the path, which hides the thumbnail.
     */
    private void doUploadImage(String path) {
        uploadingUrl = path;
        uploadingRequest = new RequestUploadHousePhoto(this, path) {
            @Override
            protected void onSuccess(UploadedFile file) {
                super.onSuccess(file);
                uploadingRequest = null;
                uploadedPhoto = file;
                uploadingUrl = null;
                bindView();
                // Runs after bindView so the deferred submit reads the uploadedPhoto just stored.
                if (afterUploadTask != null) afterUploadTask.run();
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                uploadingRequest = null;
                uploadedPhoto = null;
                uploadingUrl = null;
                bindView();
            }
        };
        uploadingRequest.executeRequest();
        bindView();
    }

    private boolean isAcceptOfficeSign() {
        UserInfo info = SharedPrefUtil.getUserInfo(this);
        if (info == null) return true;
        return info.getWorkType() == 0;
    }

    /**
     * Thumbnail precedence is the uploaded file, then the local upload path, then hidden. One
     * uploadedPhoto serves both modes, so after uploading in office mode and then switching to
     * agent mode, the agent thumbnail shows the same photo.
     */
    public void bindView() {
        ImageCache cache = ImageCache.getInstance();
        // The screen width bounds both the width and the height of the decoded thumbnail.
        int displayWidth = SystemUtils.getDisplayWidth(this);

        switch (viewMode) {
            case 0:
                if (uploadedPhoto != null) {
                    cache.loadImageFromHttp(officeSignThumbnail, uploadedPhoto.getFileUrl(), displayWidth, displayWidth);
                    officeSignThumbnail.setVisibility(View.VISIBLE);
                } else if (uploadingUrl != null) {
                    cache.loadImageFromLocal(officeSignThumbnail, uploadingUrl, displayWidth, displayWidth);
                    officeSignThumbnail.setVisibility(View.VISIBLE);
                } else officeSignThumbnail.setVisibility(View.GONE);
                officeInputSpan.setVisibility(View.VISIBLE);
                agentInputSpan.setVisibility(View.GONE);
                break;
            case 1:
                if (uploadedPhoto != null) {
                    cache.loadImageFromHttp(agentSignThumbnail, uploadedPhoto.getFileUrl(), displayWidth, displayWidth);
                    agentSignThumbnail.setVisibility(View.VISIBLE);
                } else if (uploadingUrl != null) {
                    cache.loadImageFromLocal(agentSignThumbnail, uploadingUrl, displayWidth, displayWidth);
                    agentSignThumbnail.setVisibility(View.VISIBLE);
                } else agentSignThumbnail.setVisibility(View.GONE);
                officeInputSpan.setVisibility(View.GONE);
                agentInputSpan.setVisibility(View.VISIBLE);
                break;
            default:
                agentInputSpan.setVisibility(View.GONE);
                officeInputSpan.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Switching modes keeps the photo and each span's typed text.
        switch (v.getId()) {
            case R.id.dialog_add_sign_to_inventory_office_sign_button:
                viewMode = 0;
                bindView();
                break;
            case R.id.dialog_add_sign_to_inventory_agent_sign_button:
                viewMode = 1;
                bindView();
                break;
            case R.id.dialog_add_sign_to_inventory_done_button:
                doSubmit();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array or any single denial leaves the camera closed. The request code is
        // not checked.
        if (grantResults.length == 0) return;
        for (int grantResult : grantResults)
            if (grantResult != PackageManager.PERMISSION_GRANTED) return;
        helper.takeImage(this);
    }

    private void doSubmit() {
        // While an upload runs, the submit is wrapped in a runnable that re-enters doSubmit after
        // success, and the user is told to wait. The runnable clears itself only after doSubmit
        // returns.
        if (uploadingRequest != null) {
            afterUploadTask = new Runnable() {
                @Override
                public void run() {
                    doSubmit();
                    afterUploadTask = null;
                }
            };
            ToastUtils.showShortToast(this, R.string.message_Waiting_Sign_photo_upload);
            return;
        }

        // Only the active span's text is read; a blank value shows a toast and nothing is sent.
        String phone=null;
        switch (viewMode){
            case 0:
                if (StringUtils.isBlank(officeSignNameOrPhoneInput)){
                    ToastUtils.showShortToast(this, R.string.message_Input_name_or_phone);
                    return;
                }
                phone = officeSignNameOrPhoneInput.getText().toString();
                break;
            case 1:
                if (StringUtils.isBlank(agentSignNameOrPhoneInput)){
                    ToastUtils.showShortToast(this, R.string.message_Input_name_or_phone);
                    return;
                }
                phone = agentSignNameOrPhoneInput.getText().toString();
                break;
            // With no mode chosen, the done button does nothing.
            default: return;
        }
        String image=null;
        // A sign can be created without a photo, in which case image stays null.
        if (uploadedPhoto!=null) image = uploadedPhoto.getFileName();
        final boolean isAgentSign = viewMode==1;
        // The last argument is true for an office sign and false for an agent sign.
        new RequestPostCreateSign(this, inscomId, phone, image, !isAgentSign) {
            @Override
            protected void onSuccess(SignItem data) {
                // The agent flag is set before the base success handling runs. Then the sign goes
                // back to the caller and the activity closes.
                data.setAgentSign(isAgentSign);
                super.onSuccess(data);
                Intent newSign = new Intent();
                newSign.putExtra("data", data);
                setResult(Activity.RESULT_OK, newSign);
                finish();
            }
        }.executeRequest();
    }
}

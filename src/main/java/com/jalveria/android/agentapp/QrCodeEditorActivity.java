/*
 * Lets the user edit a QR code's photos and contact fields, starting from the QR code detail
 * passed in the launch intent and saving changes through server requests. A new photo goes from
 * the image helper to the crop screen. The returned frame either updates the crop of a photo
 * already on the server or adds a new photo that is then uploaded. Pending upload and crop
 * requests are tracked in waitingRequest. A submit pressed while any are pending is parked in
 * resquestSubmitFrom, shown behind a waiting dialog, and rerun from the next successful callback.
 * The attachs list backs both the thumbnail strip and the pager, and bindView refreshes both after
 * each change.
 */
package com.jalveria.android.agentapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.QrAttachThumbnailIconAdapter;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.service.request.AbsApiRequest;
import com.jalveria.android.agentapp.service.request.RequestDeleteQrPhoto;
import com.jalveria.android.agentapp.service.request.RequestPutCropQrPhoto;
import com.jalveria.android.agentapp.service.request.RequestPutUpdateQrCode;
import com.jalveria.android.agentapp.service.request.RequestUploadQrCodePhoto;
import com.jalveria.android.agentapp.utils.ImageUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.CacheImageDecoder;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.CropFrameImageView;
import com.jalveria.android.agentapp.view.PhoneFormattingTextWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The result defaults to RESULT_CANCELED. It becomes RESULT_OK with the QR code under the "code"
 * extra only on back press or after a successful submit.
 */
public class QrCodeEditorActivity extends BaseActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request codes for the crop screen: FROM_FILE opens a local file path (a new capture or a
     * photo still holding its local path), FROM_URL opens a server photo whose name is remembered
     * in recropPhotoName.
     */
    private static final int REQUEST_CROP_FROM_FILE = 1002;
    private static final int REQUEST_CROP_FROM_URL = 1003;

    private QrCodeDetail detail;
    private ViewPager photoThumbnail;
    private RecyclerView thumbnailList;
    private View photoActionSpan;
    private View notPhotoView;
    private TakeImageHelper<BaseActivity> helper;
    private QrAttachThumbnailIconAdapter thumbnailAdapter;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Photo list shared by the thumbnail adapter and the pager, so a position in one is the same
     * photo in the other. It stays null until a photo exists, and the pager then reports zero
     * pages.
     */
    private ArrayList<QrCodeDetail.QrCodePhoto> attachs;
    private EditText title;
    private EditText officeName;
    private EditText address;
    private EditText agentName;
    private EditText agentEmail;
    private EditText agentPhone;
    private EditText website;
    /**
     * Deferred submit. doSubmitForm sets it when requests are pending, a success callback takes
     * and clears it before running it, and a failure clears it so the submit is dropped.
     */
    private Runnable resquestSubmitFrom;
    /**
     * Upload and crop requests still in flight; each is added after it is executed and removed in
     * its own success or fail callback, and submit waits while the list is non-empty.
     */
    private List<AbsApiRequest> waitingRequest;
    /**
     * Name of the server photo sent to the crop screen by URL, used to find that photo when the
     * crop result returns; kept across instance state.
     */
    private String recropPhotoName;
    private WaitingDialog submitWaitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that finishing for a missing detail, the cancel button or any other exit
        // reports cancel unless a later path overrides it.
        setResult(Activity.RESULT_CANCELED);
        if (getIntent() != null) {
            detail = (QrCodeDetail) getIntent().getSerializableExtra("data");
        }
        // Everything below reads the order id and QR code from detail, so without one the activity
        // closes at once.
        if (detail == null) {
            finish();
            return;
        }

        if (detail.getPhotos() != null) {
            if (this.attachs == null) {
                this.attachs = new ArrayList<>();
            }
            // The photos are copied into a separate list, so adding and removing photos here does
            // not change detail's array.
            this.attachs.addAll(Arrays.asList(detail.getPhotos()));
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        helper = new TakeImageHelper<>(this, false);
        // Must run before the adapters are attached, because it looks up thumbnailList,
        // photoThumbnail and the other views used below.
        onCreateView();
        // The strip's add action opens the camera directly when permission is held. Otherwise it
        // asks for permission with request code 11 and the capture starts from
        // onRequestPermissionsResult.
        thumbnailAdapter = new QrAttachThumbnailIconAdapter(this) {
            @Override
            protected void requestAddPhoto() {
                super.requestAddPhoto();
                if (SystemUtils.checkGrantedCameraPermissionStatus(QrCodeEditorActivity.this)) {
                    helper.takeImage(QrCodeEditorActivity.this);
                } else {
                    ActivityCompat.requestPermissions(QrCodeEditorActivity.this, SystemUtils.getRequestCameraPermission(),
                            11);
                }
            }
        };
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<QrCodeDetail.QrCodePhoto>() {
            @Override
            public void onItemClick(View v, int position, QrCodeDetail.QrCodePhoto data) {
                // Both adapters are built from attachs, so the tapped thumbnail's position selects
                // the matching pager page.
                photoThumbnail.setCurrentItem(position, true);
            }
        });
        pagerAdapter = new ImagePagerAdapter();
        photoThumbnail.setAdapter(pagerAdapter);
        // bindView needs both adapters in place; bindInfo then fills the text fields from detail.
        bindView();
        bindInfo();

    }

    @Override
    public void onBackPressed() {
        if (detail != null) {
            // Back reports RESULT_OK with the code even when nothing was submitted, unlike the
            // cancel button, which reports RESULT_CANCELED.
            setResult(Activity.RESULT_OK, new Intent().putExtra("code", detail.getCode()));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        closeSubmitWaitingDialog();
        super.onDestroy();
    }

    private void onCreateView() {
        setContentView(R.layout.activity_qrcode_editor_layout);
        ScrollView scroll = findViewById(R.id.activity_qrcode_editor_scroll);

        photoThumbnail = findViewById(R.id.activity_qrcode_editor_photo);
        photoThumbnail.setPageMargin(getResources().getDimensionPixelSize(R.dimen.general_margin_large));

        thumbnailList = findViewById(R.id.activity_qrcode_editor_photo_thumbnail);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        photoActionSpan = findViewById(R.id.activity_qrcode_editor_photo_action_span);

        notPhotoView = findViewById(R.id.activity_qrcode_editor_photo_empty);

        title = findViewById(R.id.activity_qrcode_editor_title);
        officeName = findViewById(R.id.activity_qrcode_editor_office_name);
        address = findViewById(R.id.activity_qrcode_editor_address);
        agentName = findViewById(R.id.activity_qrcode_editor_agent_name);
        agentEmail = findViewById(R.id.activity_qrcode_editor_agent_email);
        agentPhone = findViewById(R.id.activity_qrcode_editor_agent_phone);
        website = findViewById(R.id.activity_qrcode_editor_website);
        View preview = findViewById(R.id.activity_qrcode_editor_preview);

        website.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The Done action on the last field scrolls the form toward its end; returning
                    // false leaves the action unconsumed so the default editor handling still
                    // runs.
                    scroll.smoothScrollTo(0, scroll.getMaxScrollAmount());
                }
                return false;
            }
        });
        // The phone field is formatted as it is typed; bindInfo and the submit check both work on
        // the number after normalizeNumberExcludePlush.
        agentPhone.addTextChangedListener(new PhoneFormattingTextWatcher());

        // The empty placeholder and the pager share one click case in onClick, which starts a new
        // capture.
        notPhotoView.setOnClickListener(this);
        photoThumbnail.setOnClickListener(this);

        preview.setOnClickListener(this);

        // The delete and crop buttons act on the pager's current page, so they are shown only when
        // at least one photo exists (see bindView).
        findViewById(R.id.activity_qrcode_editor_photo_delete).setOnClickListener(this);
        findViewById(R.id.activity_qrcode_editor_photo_crop).setOnClickListener(this);
        findViewById(R.id.activity_qrcode_editor_submit_button).setOnClickListener(this);
        findViewById(R.id.activity_qrcode_editor_cancel).setOnClickListener(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (helper != null) {
            // The helper stores its own capture state, so a camera result that arrives after
            // recreation can still be handled.
            helper.onSaveState(outState);
        }
        if (outState != null) {
            if (photoThumbnail != null) {
                // The pager position is saved and restored after attachs is rebound, so the same
                // photo stays selected.
                outState.putParcelable("pagerState", photoThumbnail.onSaveInstanceState());
            }
            if (attachs != null) {
                // Photos added in this session, including those known only by a local path, are
                // saved with the state because detail in the intent does not contain them.
                outState.putSerializable("attachs", attachs);
            }
            if (recropPhotoName != null) {
                outState.putString("recropPhotoName", recropPhotoName);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (helper != null) {
            helper.onRestoreState(savedInstanceState);
        }
        // This runs after onCreate, so the saved list replaces the photos copied from the intent.
        // bindView comes before the pager restore so the restored position has pages to point at.
        if (savedInstanceState.containsKey("attachs")) {
            try {
                attachs = (ArrayList<QrCodeDetail.QrCodePhoto>) savedInstanceState.getSerializable("attachs");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            bindView();
            if (savedInstanceState.containsKey("pagerState")) {
                photoThumbnail.onRestoreInstanceState(savedInstanceState.getParcelable("pagerState"));
            }
            recropPhotoName = savedInstanceState.getString("recropPhotoName");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sends a new crop frame for a photo the server already holds. On success it copies the
     * returned cropped URL into the item, rebinds, and runs a parked submit. On failure it drops
     * the parked submit and closes the waiting dialog.
     */
    private void doUpdateCropRect(QrCodeDetail.QrCodePhoto editItem) {
        if (waitingRequest == null) {
            waitingRequest = new ArrayList<>();
        }
        RequestPutCropQrPhoto request = new RequestPutCropQrPhoto(this,
                detail.getOrderId(), detail.getCode(), editItem.getName(), editItem.x, editItem.y, editItem.w, editItem.h) {
            @Override
            protected void onSuccess(QrCodeDetail.QrCodePhoto newData) {
                super.onSuccess(newData);
                // Removing the request before running the parked submit lets the rerun
                // doSubmitForm see an empty list when this was the last pending request.
                waitingRequest.remove(this);
                if (newData != null) {
                    editItem.setCropped(newData.getCropped());
                }
                bindView();
                if (resquestSubmitFrom != null) {
                    // Cleared before running, so a rerun that still finds other pending requests
                    // can park a fresh submit instead of losing it.
                    Runnable submit = resquestSubmitFrom;
                    resquestSubmitFrom = null;
                    submit.run();
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                waitingRequest.remove(this);
                resquestSubmitFrom = null;
                closeSubmitWaitingDialog();
            }
        };
        request.executeRequest();
        waitingRequest.add(request);
    }

    /**
     * Pushes attachs into the strip and pager and toggles between the photo views and the empty
     * placeholder. The pager rebuilds every page on each call because getItemPosition returns
     * POSITION_NONE.
     */
    private void bindView() {
        thumbnailAdapter.setData(attachs);
        thumbnailAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        if (pagerAdapter.getCount() == 0) {
            notPhotoView.setVisibility(View.VISIBLE);
            photoThumbnail.setVisibility(View.GONE);
            thumbnailList.setVisibility(View.GONE);
            photoActionSpan.setVisibility(View.GONE);
        } else {
            notPhotoView.setVisibility(View.GONE);
            photoActionSpan.setVisibility(View.VISIBLE);
            photoThumbnail.setVisibility(View.VISIBLE);
            thumbnailList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only non-blank values are written, so layout defaults stay in empty fields. The phone is
     * normalized before display and then reformatted by the watcher.
     */
    private void bindInfo() {
        if (detail != null) {
            if (!StringUtils.isBlankOrNull(detail.getTitle())) {
                title.setText(detail.getTitle());
            }
            if (!StringUtils.isBlankOrNull(detail.getOfficeName())) {
                officeName.setText(detail.getOfficeName());
            }
            if (!StringUtils.isBlankOrNull(detail.getAddress())) {
                address.setText(detail.getAddress());
            }
            if (!StringUtils.isBlankOrNull(detail.getAgentName())) {
                agentName.setText(detail.getAgentName());
            }
            if (!StringUtils.isBlankOrNull(detail.getAgentEmail())) {
                agentEmail.setText(detail.getAgentEmail());
            }
            if (!StringUtils.isBlankOrNull(detail.getAgentPhone())) {
                agentPhone.setText(StringUtils.normalizeNumberExcludePlush(detail.getAgentPhone()));
            }
            if (!StringUtils.isBlankOrNull(detail.getWebsite())) {
                website.setText(detail.getWebsite());
            }
        }
    }

    /**
     * Uploads a local photo file together with its crop frame. On success the item takes the
     * server's name, origin and cropped URL, so the pager then loads it by URL and deletion goes
     * through the server. A null response leaves the item as it was and skips the rebind.
     */
    private void doUploadToolPhoto(QrCodeDetail.QrCodePhoto item) {
        String orderId = detail.getOrderId();
        String qrCode = detail.getCode();
        if (waitingRequest == null) {
            waitingRequest = new ArrayList<>();
        }
        RequestUploadQrCodePhoto request = new RequestUploadQrCodePhoto(this, item.getOriginLocal(),
                orderId, qrCode, item.getName(), item.x, item.y, item.w, item.h) {
            @Override
            protected void onSuccess(QrCodeDetail.QrCodePhoto newData) {
                super.onSuccess(newData);
                waitingRequest.remove(this);
                if (newData == null) {
                    return;
                }
                item.setCropped(newData.getCropped());
                item.setOrigin(newData.getOrigin());
                item.setName(newData.getName());
                bindView();
                if (resquestSubmitFrom != null) {
                    Runnable submit = resquestSubmitFrom;
                    resquestSubmitFrom = null;
                    submit.run();
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                waitingRequest.remove(this);
                resquestSubmitFrom = null;
                closeSubmitWaitingDialog();
            }
        };
        request.executeRequest();
        waitingRequest.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper reports a non-blank path for a capture it handled; that path goes straight to
        // the crop screen as a file crop.
        if (TakeImageHelper.isRequestSupport(requestCode)) {
            String path = helper.handleResult(null, requestCode, resultCode, data);
            if (!StringUtils.isBlank(path)) {
                QrPhotoCropActivity.startCropImage(this, REQUEST_CROP_FROM_FILE, path);
            }
        } else if (RESULT_OK == resultCode && requestCode == REQUEST_CROP_FROM_FILE) {
            // The input path is matched, ignoring case, against each photo's local path or server
            // origin. A match means an existing photo was re-cropped and only its frame is sent.
            // No match means a new photo, stored under the output path and uploaded.
            String input = data.getStringExtra("input");
            String output = data.getStringExtra("output");
            Rect frame = data.getParcelableExtra("cropRect");
            if (attachs == null) {
                this.attachs = new ArrayList<>();
            }
            for (QrCodeDetail.QrCodePhoto item : attachs) {
                if (StringUtils.equalsIgnoreCase(input, item.getOriginLocal())
                        || StringUtils.equalsIgnoreCase(input, item.getOrigin())) {
                    item.setFrame(frame.left, frame.top, frame.width(), frame.height());
                    doUpdateCropRect(item);
                    bindView();
                    return;
                }
            }
            QrCodeDetail.QrCodePhoto item = new QrCodeDetail.QrCodePhoto();
            item.setOriginLocal(output);
            item.setFrame(frame.left, frame.top, frame.width(), frame.height());
            // The upload starts before the item is added, but both happen in this pass, so the
            // item is in attachs before the callback can rebind.
            doUploadToolPhoto(item);
            attachs.add(item);
            bindView();
            // Posted so the pager has built the new page before it is selected; the last page is
            // then shown and the strip scrolled toward its end.
            photoThumbnail.post(new Runnable() {
                @Override
                public void run() {
                    if (null == attachs || attachs.isEmpty()) {
                        return;
                    }
                    photoThumbnail.setCurrentItem(attachs.size() - 1);
                    thumbnailList.smoothScrollToPosition(attachs.size());
                }
            });

        } else if (RESULT_OK == resultCode && requestCode == REQUEST_CROP_FROM_URL) {
            // For a URL crop the photo is found by the remembered name rather than by path; only
            // its frame is updated on the server.
            Rect frame = data.getParcelableExtra("cropRect");
            if (attachs == null) {
                this.attachs = new ArrayList<>();
            }
            for (QrCodeDetail.QrCodePhoto item : attachs) {
                if (StringUtils.equalsIgnoreCase(recropPhotoName, item.getName())) {
                    item.setFrame(frame.left, frame.top, frame.width(), frame.height());
                    doUpdateCropRect(item);
                    break;
                }
            }
            bindView();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_qrcode_editor_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.activity_qrcode_editor_photo_empty:
            case R.id.activity_qrcode_editor_photo:
                if (SystemUtils.checkGrantedCameraPermissionStatus(QrCodeEditorActivity.this)) {
                    helper.takeImage(QrCodeEditorActivity.this);
                } else {
                    ActivityCompat.requestPermissions(QrCodeEditorActivity.this, SystemUtils.getRequestCameraPermission(), 11);
                }
                break;
            case R.id.activity_qrcode_editor_photo_crop:
                // A photo that still has its local path is re-cropped from the file even after
                // upload. The result then matches it through that path in the FROM_FILE branch,
                // and only the frame is sent.
                QrCodeDetail.QrCodePhoto current = attachs.get(photoThumbnail.getCurrentItem());
                if (!StringUtils.isBlankOrNull(current.getOriginLocal())) {
                    QrPhotoCropActivity.startCropImage(this, REQUEST_CROP_FROM_FILE, current.getOriginLocal());
                } else if (!StringUtils.isBlankOrNull(current.getOrigin())) {
                    QrPhotoCropActivity.startCropImage(this, REQUEST_CROP_FROM_URL, current.getOrigin());
                    recropPhotoName = current.getName();
                }
                break;
            case R.id.activity_qrcode_editor_photo_delete:
                QrCodeDetail.QrCodePhoto deletedItem = attachs.get(photoThumbnail.getCurrentItem());
                // A photo with a server name leaves the list only after the server confirms
                // deletion. A photo without one is removed at once by index. In both cases the
                // cache entries for its cropped, local and origin paths are evicted.
                if (!StringUtils.isBlank(deletedItem.getName())) {
                    new RequestDeleteQrPhoto(this, deletedItem.getName(), detail.getOrderId(), detail.getCode()) {
                        @Override
                        protected void onSuccess(String s) {
                            super.onSuccess(s);
                            attachs.remove(deletedItem);
                            ImageCache.getInstance().removeCache(deletedItem.getCropped());
                            ImageCache.getInstance().removeCache(deletedItem.getOriginLocal());
                            ImageCache.getInstance().removeCache(deletedItem.getOrigin());
                            bindView();
                        }
                    }.executeRequest();
                } else {
                    attachs.remove(photoThumbnail.getCurrentItem());
                    ImageCache.getInstance().removeCache(deletedItem.getCropped());
                    ImageCache.getInstance().removeCache(deletedItem.getOriginLocal());
                    ImageCache.getInstance().removeCache(deletedItem.getOrigin());
                    bindView();
                }
                break;
            case R.id.activity_qrcode_editor_submit_button:
                doSubmitForm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which Android sends when the request is interrupted, does not
        // open the camera. The request code is not checked here.
        boolean isAllow = grantResults.length > 0;
        // Every listed permission must be granted; a single denial leaves the camera closed.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isAllow = false;
                break;
            }
        }
        if (isAllow) {
            helper.takeImage(QrCodeEditorActivity.this);
        }
    }

    /**
     * Nulling the field lets the next deferred submit show a new dialog; this runs on destroy and
     * on any upload or crop failure.
     */
    private void closeSubmitWaitingDialog() {
        if (submitWaitingDialog != null) {
            submitWaitingDialog.dismiss();
            submitWaitingDialog = null;
        }
    }

    /**
     * While any upload or crop is pending, this shows the waiting dialog once and parks itself for
     * the next success callback to rerun. Once nothing is pending it validates and sends. Email is
     * checked only when entered. An entered phone must be exactly 10 characters after normalizing.
     */
    private void doSubmitForm() {
        if (waitingRequest != null && !waitingRequest.isEmpty()) {
            if (submitWaitingDialog == null) {
                submitWaitingDialog = new WaitingDialog(this);
                submitWaitingDialog.show();
            }
            resquestSubmitFrom = new Runnable() {
                @Override
                public void run() {
                    doSubmitForm();
                }
            };
            return;
        }
        closeSubmitWaitingDialog();
        if (agentEmail.length() > 0 && !StringUtils.isValidEmail(agentEmail.getText().toString())) {
            ToastUtils.showShortToast(this, R.string.message_email_format_invalid);
            return;
        }
        if (agentPhone.length() > 0 && StringUtils.normalizeNumberExcludePlush(agentPhone.getText().toString()).length() != 10) {
            ToastUtils.showShortToast(this, R.string.message_phone_must_contain_10_digits);
            return;
        }

        // Fields are sent as the text currently shown. On success the code comes from the
        // activity's own detail field, because the callback's detail parameter shadows it.
        new RequestPutUpdateQrCode(this,
                detail.getOrderId(), detail.getCode(),
                title.getText().toString(), officeName.getText().toString(), address.getText().toString(),
                agentName.getText().toString(), agentEmail.getText().toString(), agentPhone.getText().toString(),
                this.website.getText().toString()) {
            @Override
            protected void onSuccess(QrCodeDetail detail) {
                super.onSuccess(detail);
                setResult(Activity.RESULT_OK, new Intent().putExtra("code", QrCodeEditorActivity.this.detail.getCode()));
                finish();
            }
        }.executeRequest();
    }

    /**
     * Builds one CropFrameImageView per photo. Pages with a cropped URL load through the shared
     * image cache. Other pages are decoded from the local file with their crop frame and recorded
     * in localItems, so destroyItem recycles only bitmaps decoded here.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final List<View> localItems = new ArrayList<>();

        @Override
        public int getCount() {
            if (attachs == null) {
                return 0;
            }
            return attachs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CropFrameImageView item = new CropFrameImageView(QrCodeEditorActivity.this);
            QrCodeDetail.QrCodePhoto photo = attachs.get(position);
            if (!StringUtils.isBlankOrNull(photo.getCropped())) {
                // Images are requested at the display width or 1280 px, whichever is larger, in
                // both dimensions.
                int imageSize = Math.max(SystemUtils.getDisplayWidth(QrCodeEditorActivity.this), 1280);
                ImageCache.getInstance().loadImageFromHttp(item, photo.getCropped(), imageSize, imageSize, 0, 0);
            } else {
                loadFromLocal(photo, item);
                localItems.add(item);
            }
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                CropFrameImageView v = (CropFrameImageView) object;
                boolean decodedLocally = localItems.remove(v);
                if(v.getDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) v.getDrawable()).getBitmap();
                    // Bitmaps loaded by URL are left alone because the image cache may still hold
                    // them; only bitmaps decoded here from a local file, for photos with no
                    // cropped URL, are recycled. The page records how it was loaded, so this
                    // does not depend on the position still matching attachs.
                    if (decodedLocally) {
                        bitmap.recycle();
                    }
                }
                container.removeView(v);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so
            // deletions and changed crops show at the cost of reloading each image.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Decodes a local photo off the main thread: it reads the bounds, picks a sample size,
     * decodes, applies EXIF rotation and maps the stored frame. onPostExecute then hands the
     * bitmap and frame to the view on the main thread.
     */
    private void loadFromLocal(QrCodeDetail.QrCodePhoto data, CropFrameImageView item) {
        new AsyncTask<String, Void, Bitmap>() {
            private RectF cropFrame;

            @Override
            protected Bitmap doInBackground(String... params) {
                String filePath = params[0];
                int maxDimension = Math.max(SystemUtils.getDisplayWidth(QrCodeEditorActivity.this), 1280);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The bounds-only pass fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                BitmapFactory.decodeFile(filePath, options);
                float outWidth = options.outWidth;
                options.inSampleSize = CacheImageDecoder.calculateInSampleSize(options, maxDimension, maxDimension);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                float decodedWidth = bitmap.getWidth();
                int orientation = ImageUtils.getExifOrientation(filePath);
                // -1 is treated as no orientation data, and the bitmap is used unrotated.
                if (orientation != -1) {
                    bitmap = CacheImageDecoder.rotate(bitmap, orientation);
                }
                // Scale the crop frame from original image coordinates to the decoded bitmap
                cropFrame = new RectF(data.x, data.y, data.x + data.w, data.y + data.h);
                Matrix matrix = new Matrix();
                // The decoded width is taken before any EXIF rotation, so the ratio reflects only
                // inSampleSize and maps the stored frame onto the bitmap actually shown. Example: a
                // 4000 px wide file decoded with inSampleSize 4 gives 1000 px, scale 0.25, and a
                // frame at x=800 lands at x=200.
                float scale = decodedWidth / outWidth;
                matrix.postScale(scale, scale, 0, 0);
                matrix.mapRect(cropFrame);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                item.setImageBitmap(bitmap, cropFrame);
            }
        }.execute(data.getOriginLocal());
    }
}

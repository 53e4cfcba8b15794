/*
 * Lets the user change a call capture and sends most of the changes in one update request.
 * onCreate copies the saved photos into three slots, builds the views, then loads the language
 * list. The language on screen is currentMessage, which the text watcher, the record span
 * callbacks and the delete button all change in place. Photo uploads, voice note uploads and
 * deletions of saved photos or messages are separate requests made at once. The extension, the new
 * photo file names and the messages that have text or voice are sent together by doSave.
 * pickingSlot and the image helper's state survive recreation, so a photo that returns after a
 * restart still lands in the slot that was tapped.
 */
package com.jalveria.android.agentapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jalveria.android.agentapp.adapter.LanguageAdapter;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.VoiceRecordDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.entity.CallCaptureMessage;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.service.request.RequestDeleteCallCaptureMessage;
import com.jalveria.android.agentapp.service.request.RequestDeleteCallCapturePhoto;
import com.jalveria.android.agentapp.service.request.RequestGetCallCaptureLanguage;
import com.jalveria.android.agentapp.service.request.RequestGetExtCode;
import com.jalveria.android.agentapp.service.request.RequestPutUpdateCallCapture;
import com.jalveria.android.agentapp.service.request.RequestUploadCallcapturePhotos;
import com.jalveria.android.agentapp.service.request.RequestUploadVoiceNote;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.CallcaptureRecordSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a call capture ("data" extra): its extension (unless "extChangable" is false), up to three
 * photos and one message per language, spoken from text or recorded. Saving returns RESULT_OK
 * with the call capture id as "ccId".
 */
public class CallCaptureEditActivity extends BaseActivity implements View.OnClickListener, VoiceRecordDialog.VoiceRecordCallback {

    /**
     * The call capture being edited. A newly picked extension is written into it, and its id is
     * used by every request made here.
     */
    private CallCaptureDetail detail;
    private boolean extChangable;

    private TextView extView;
    private ImageView[] photoViews;
    private TextView languageView;
    private EditText messageInput;
    private CallcaptureRecordSpan recordSpan;

    /**
     * The three photo slots: a saved photo, or a new upload whose file name is in uploadedPhotos.
     */
    private CallCaptureDetail.CallCapturePhoto[] photos = new CallCaptureDetail.CallCapturePhoto[3];
    /**
     * Server file names of photos uploaded on this screen, by slot. A non-null entry marks a slot
     * whose photo is not yet part of the call capture, and doSave sends only these names.
     */
    private String[] uploadedPhotos = new String[3];
    /**
     * Slot of the empty photo that was tapped. It is saved with the instance state because the
     * picked image only arrives later, in onActivityResult.
     */
    private int pickingSlot;

    private LanguageAdapter languageAdapter;
    /**
     * Message of the language on screen. It is one of the adapter's items, so text and voice set
     * on it stay with that language when another one is picked. It is null until the languages
     * load, which keeps the input disabled.
     */
    private CallCaptureMessage currentMessage;

    private TakeImageHelper<BaseActivity> helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The result stays canceled unless a save succeeds, so both Back and Cancel report
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        // Without a call capture there is nothing to edit. Returning here also skips building the
        // views, so recordSpan stays null.
        detail = (CallCaptureDetail) getIntent().getSerializableExtra("data");
        if (detail == null) {
            finish();
            return;
        }
        extChangable = getIntent().getBooleanExtra("extChangable", true);
        helper = new TakeImageHelper<>(this, false);
        // The helper restores its own pending state so that a photo taken while this activity was
        // destroyed can still be handled.
        helper.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            pickingSlot = savedInstanceState.getInt("pickingSlot");
        }
        // At most three saved photos are copied into the slots; any further ones are ignored, and
        // a null array leaves every slot empty.
        if (detail.getPhotos() != null) {
            for (int i = 0; i < photos.length && i < detail.getPhotos().length; i++) {
                photos[i] = detail.getPhotos()[i];
            }
        }
        // The views must exist before bindView and loadLanguages fill them.
        onCreateView();
        // The record span records at once, so the permission is asked for up front.
        if (!SystemUtils.checkGrantedRecordPermissionStatus(this)) {
            ActivityCompat.requestPermissions(this, SystemUtils.getRequestRecordPermission(), 14);
        }
        languageAdapter = new LanguageAdapter(this);
        // currentMessage is still null at this point, so bindMessage disables the input and hides
        // the record span until the languages arrive.
        bindView();
        loadLanguages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (helper != null) {
            helper.onSaveState(outState);
        }
        // pickingSlot is stored next to the helper's state, because both are needed to place a
        // photo that returns after recreation.
        outState.putInt("pickingSlot", pickingSlot);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // recordSpan is null only when onCreate finished early for a missing call capture.
        if (recordSpan != null) {
            recordSpan.onDetroy();
        }
        super.onDestroy();
    }

    private void onCreateView() {
        setContentView(R.layout.activity_callcapture_edit_layout);
        extView = findViewById(R.id.activity_callcapture_edit_ext);
        photoViews = new ImageView[]{
                findViewById(R.id.activity_callcapture_edit_photo_0),
                findViewById(R.id.activity_callcapture_edit_photo_1),
                findViewById(R.id.activity_callcapture_edit_photo_2)};
        languageView = findViewById(R.id.activity_callcapture_edit_language);
        messageInput = findViewById(R.id.activity_callcapture_edit_message);
        recordSpan = findViewById(R.id.activity_callcapture_edit_record);
        recordSpan.setCallback(this);
        // Each edit is written straight into the current message, so typed text survives a
        // language switch. setText in bindMessage also fires this watcher, which writes the same
        // text back.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (currentMessage != null) {
                    currentMessage.setMessage(s.toString());
                }
            }
        });

        for (ImageView photoView : photoViews) {
            photoView.setOnClickListener(this);
        }
        extView.setOnClickListener(this);
        languageView.setOnClickListener(this);
        findViewById(R.id.activity_callcapture_edit_message_delete).setOnClickListener(this);
        findViewById(R.id.activity_callcapture_edit_cancel).setOnClickListener(this);
        findViewById(R.id.activity_callcapture_edit_save).setOnClickListener(this);
    }

    private void bindView() {
        extView.setText(detail.getExt());
        // A fixed extension is dimmed, and tapping it only shows a toast.
        extView.setAlpha(extChangable ? 1f : 0.5f);
        // Thumbnails are loaded square, at the order list's thumbnail width.
        int size = getResources().getDimensionPixelSize(R.dimen.order_item_thumbnail_width);
        // Empty slots show the camera icon; tapping one starts picking a photo in onPhotoClick.
        for (int i = 0; i < photos.length; i++) {
            if (photos[i] != null) {
                ImageCache.getInstance().loadImageFromHttp(photoViews[i], photos[i].getUrl(), size, size);
            } else {
                photoViews[i].setImageResource(android.R.drawable.ic_menu_camera);
            }
        }
        bindMessage();
    }

    /**
     * With no current message, this blanks the language, disables the input and hides the record
     * span, so nothing can be typed or recorded without a language.
     */
    private void bindMessage() {
        if (currentMessage == null) {
            languageView.setText("");
            messageInput.setEnabled(false);
            recordSpan.setVisibility(View.INVISIBLE);
            return;
        }
        languageView.setText(currentMessage.getLanguageName());
        messageInput.setEnabled(true);
        messageInput.setText(currentMessage.getMessage());
        recordSpan.setVisibility(View.VISIBLE);
        recordSpan.setLanguage(currentMessage);
    }

    private void loadLanguages() {
        new RequestGetCallCaptureLanguage(this) {
            @Override
            protected void onSuccess(ArrayList<CallCaptureMessage> languages) {
                super.onSuccess(languages);
                // setData is called even with a null list, before the null check.
                languageAdapter.setData(languages);
                if (languages == null) {
                    return;
                }
                // The saved messages are imported into the adapter before the first language to
                // show is chosen from its selection.
                languageAdapter.importData(detail.getMessages());
                // The first saved language is shown first, or else the first one offered.
                List<CallCaptureMessage> selected = languageAdapter.getSelected();
                currentMessage = selected != null ? selected.get(0) : languages.get(0);
                currentMessage.setSelected(true);
                bindMessage();
            }
        }.executeRequest();
    }

    /**
     * Picking a language calls recordSpan.onDetroy for the previous one, then makes the picked
     * message current and marks it selected. Browsing alone is harmless, because doSave skips
     * selected messages that have neither text nor voice.
     */
    private void showLanguageSelection() {
        final ListSelectionDialog dialog = new ListSelectionDialog(this);
        dialog.setAdapter(languageAdapter);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                recordSpan.onDetroy();
                currentMessage = languageAdapter.getItem(position);
                currentMessage.setSelected(true);
                bindMessage();
            }
        });
        dialog.show();
    }

    /**
     * The extension codes are fetched each time the extension is tapped, and a null list shows
     * nothing. The choice is kept only in detail and reaches the server through doSave.
     */
    private void showExtSelection() {
        new RequestGetExtCode(this) {
            @Override
            protected void onSuccess(final String[] exts) {
                super.onSuccess(exts);
                if (exts == null) {
                    return;
                }
                final ListSelectionDialog dialog = new ListSelectionDialog(CallCaptureEditActivity.this);
                dialog.setAdapter(new ArrayAdapter<String>(CallCaptureEditActivity.this, R.layout.item_simple_list, exts));
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        detail.setExt(exts[position]);
                        extView.setText(exts[position]);
                    }
                });
                dialog.show();
            }
        }.executeRequest();
    }

    /**
     * Removes the message of the current language; one saved before is deleted on the server too.
     */
    private void deleteCurrentMessage() {
        final CallCaptureMessage message = currentMessage;
        if (message == null) {
            return;
        }
        // Saved languages are compared by code, ignoring case, and |= keeps the flag true once any
        // saved language matches. Example: with saved languages en and FR, a current fr gives
        // true, so the server copy is deleted before the message is cleared.
        boolean saved = false;
        if (detail.getMessages() != null) {
            for (CallCaptureMessage item : detail.getMessages()) {
                saved |= StringUtils.equalsIgnoreCase(item.getLanguage(), message.getLanguage());
            }
        }
        if (saved) {
            new RequestDeleteCallCaptureMessage(this, detail.getId(), message.getLanguage()) {
                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    clearMessage(message);
                }
            }.executeRequest();
        } else {
            clearMessage(message);
        }
    }

    /**
     * Drops the text, every voice field and the selected mark, and sets the use type back to tts,
     * so doSave leaves this language out. bindMessage then shows the current language with an
     * empty input.
     */
    private void clearMessage(CallCaptureMessage message) {
        recordSpan.onDetroy();
        message.setSelected(false);
        message.setMessage(null);
        message.setVoicefile(null);
        message.setPendingVoice(null);
        message.setUploadedVoice(null);
        message.setUseType("tts");
        bindMessage();
    }

    /**
     * An empty slot starts taking a photo, first asking for the camera permission when it is not
     * granted. A filled slot asks whether to delete its photo, and any which value other than 1
     * only closes the dialog.
     */
    private void onPhotoClick(final int slot) {
        if (photos[slot] == null) {
            // The slot is recorded before the camera starts, because the result arrives later in
            // onActivityResult.
            pickingSlot = slot;
            if (SystemUtils.checkGrantedCameraPermissionStatus(this)) {
                helper.takeImage(this);
            } else {
                ActivityCompat.requestPermissions(this, SystemUtils.getRequestCameraPermission(), 11);
            }
            return;
        }
        YesNoDialog dialog = new YesNoDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 1) {
                    deletePhoto(slot);
                }
            }
        });
        dialog.getMessage().setText(R.string.string_Delete);
        dialog.getYesButton().setText(R.string.string_Yes);
        dialog.getNoButton().setText(R.string.string_No);
        dialog.show();
    }

    private void deletePhoto(final int slot) {
        // A photo uploaded here but not saved yet is only dropped from the list.
        if (uploadedPhotos[slot] != null) {
            uploadedPhotos[slot] = null;
            photos[slot] = null;
            bindView();
            return;
        }
        // A saved photo is deleted on the server first. The slot is emptied only in the success
        // callback, so when the request fails the photo stays shown.
        new RequestDeleteCallCapturePhoto(this, detail.getId(), photos[slot].getId()) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                photos[slot] = null;
                bindView();
            }
        }.executeRequest();
    }

    /**
     * Uploads one picked photo and uses only the first returned file. Its URL fills the slot for
     * display, and its file name is kept for doSave. A null or empty response leaves the slot
     * empty.
     */
    private void uploadPhoto(final int slot, String path) {
        new RequestUploadCallcapturePhotos(this, new String[]{path}) {
            @Override
            protected void onSuccess(ArrayList<UploadedFile> files) {
                super.onSuccess(files);
                if (files == null || files.isEmpty()) {
                    return;
                }
                CallCaptureDetail.CallCapturePhoto photo = new CallCaptureDetail.CallCapturePhoto();
                photo.setUrl(files.get(0).getFileUrl());
                photos[slot] = photo;
                uploadedPhotos[slot] = files.get(0).getFileName();
                bindView();
            }
        }.executeRequest();
    }

    /**
     * The local file is marked pending and the use type is set to voice at once, then the file is
     * uploaded. doSave refuses to save until the upload returns a file name for uploadedVoice. The
     * message is captured first, so the right one is updated even if the language changes during
     * the upload.
     */
    @Override
    public void onRecordSuccess(String filePath, long duration) {
        final CallCaptureMessage message = currentMessage;
        message.setPendingVoice(filePath);
        message.setVoiceDuration(duration);
        message.setUseType("voice");
        new RequestUploadVoiceNote(this, filePath) {
            @Override
            protected void onSuccess(UploadedFile file) {
                super.onSuccess(file);
                if (file != null) {
                    message.setUploadedVoice(file.getFileName());
                }
            }
        }.executeRequest();
    }

    /**
     * Clears every voice field of the current message and sets it back to tts, so it is sent only
     * if it has text.
     */
    @Override
    public void onRecordDeleted() {
        currentMessage.setPendingVoice(null);
        currentMessage.setUploadedVoice(null);
        currentMessage.setVoicefile(null);
        currentMessage.setVoiceDuration(0L);
        currentMessage.setUseType("tts");
    }

    /**
     * A selected message that has an uploaded or saved voice file is sent as it is. One that has
     * only text is sent as tts, but only if its language supports text to speech. One with neither
     * is left out. Example: with en holding an uploaded voice, fr holding text with text to speech
     * and de empty, the list holds en and fr.
     */
    private void doSave() {
        List<CallCaptureMessage> messages = new ArrayList<>();
        List<CallCaptureMessage> selected = languageAdapter.getSelected();
        if (selected != null) {
            for (CallCaptureMessage message : selected) {
                boolean hasVoice = !StringUtils.isBlankOrNull(message.getUploadedVoice()) || !StringUtils.isBlankOrNull(message.getVoicefile());
                // A recording whose upload has not returned blocks the save with a toast. This
                // check runs before hasVoice is used, so it applies even when an older voice file
                // exists.
                if (!StringUtils.isBlankOrNull(message.getPendingVoice()) && StringUtils.isBlankOrNull(message.getUploadedVoice())) {
                    ToastUtils.showShortToast(this, R.string.message_Waiting_voice_note_upload);
                    return;
                }
                if (hasVoice) {
                    messages.add(message);
                } else if (!StringUtils.isBlankOrNull(message.getMessage())) {
                    // A typed message is spoken, which the language must support.
                    if (!message.isTTSSupport()) {
                        ToastUtils.showShortToast(this, R.string.message_Text_to_speech_is_not_available_for_this_language);
                        return;
                    }
                    message.setUseType("tts");
                    messages.add(message);
                }
            }
        }
        // Only photos uploaded on this screen are sent, by file name in slot order, with empty
        // slots skipped. Example: slots null, a, b give the list a, b. Saved photos are left
        // alone, and deleted ones were already removed by their own request.
        List<String> newPhotos = new ArrayList<>();
        for (String name : uploadedPhotos) {
            if (name != null) {
                newPhotos.add(name);
            }
        }
        // Only the success callback sets RESULT_OK with ccId and closes the screen; otherwise the
        // screen stays open with the edits.
        new RequestPutUpdateCallCapture(this, detail.getId(), detail.getExt(), newPhotos, messages) {
            @Override
            protected void onSuccess(CallCaptureDetail result) {
                super.onSuccess(result);
                CallCaptureEditActivity.this.setResult(RESULT_OK, new Intent().putExtra("ccId", detail.getId()));
                CallCaptureEditActivity.this.finish();
            }
        }.executeRequest();
    }

    /**
     * super runs first, which clears BaseActivity's waiting-result flag. A supported photo result
     * gives a path that is uploaded into pickingSlot, and a blank path uploads nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (TakeImageHelper.isRequestSupport(requestCode)) {
            String path = helper.handleResult(null, requestCode, resultCode, data);
            if (!StringUtils.isBlank(path)) {
                uploadPhoto(pickingSlot, path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only finishes the screen. Uploads and server deletions that were already made
            // are not undone.
            case R.id.activity_callcapture_edit_cancel:
                finish();
                break;
            case R.id.activity_callcapture_edit_save:
                doSave();
                break;
            case R.id.activity_callcapture_edit_ext:
                if (extChangable) {
                    showExtSelection();
                } else {
                    ToastUtils.showShortToast(this, R.string.canot_update_ext_for_active_callcapture);
                }
                break;
            case R.id.activity_callcapture_edit_language:
                // The language dialog opens only after the languages have loaded.
                if (languageAdapter.getCount() > 0) {
                    showLanguageSelection();
                }
                break;
            case R.id.activity_callcapture_edit_message_delete:
                deleteCurrentMessage();
                break;
            case R.id.activity_callcapture_edit_photo_0:
                onPhotoClick(0);
                break;
            case R.id.activity_callcapture_edit_photo_1:
                onPhotoClick(1);
                break;
            case R.id.activity_callcapture_edit_photo_2:
                onPhotoClick(2);
                break;
            default:
                break;
        }
    }
}

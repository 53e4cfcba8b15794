/*
 * Third step of an order-creation flow: it collects when the install should happen (as soon as
 * possible, not before a chosen date, or a rush order), a text note and an optional recorded voice
 * note, then submits. Choices are written into the parent activity's createSubmitData object, held
 * here as configData, so the activity and the other steps see the same data. Inventory data stored
 * on the activity decides whether rush orders are offered, supplies the rush fee and confirmation
 * text, and supplies the S811 options. Finishing runs performSubmit(0): an optional S811 dialog,
 * then doSubmit, which waits for any voice upload in flight, checks the inputs, fetches a coverage
 * fee and moves the activity to tab 3.
 */
package com.jalveria.android.agentapp.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jalveria.android.agentapp.CreateOrderActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.DatePickerFragmentDialog;
import com.jalveria.android.agentapp.dialog.S881OptionsDialog;
import com.jalveria.android.agentapp.dialog.VoiceRecordDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.NewOrderItemData;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.S811Setting;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.service.request.RequestGetOrderInventoryData;
import com.jalveria.android.agentapp.service.request.RequestPostGetCoverageFee;
import com.jalveria.android.agentapp.service.request.RequestUploadVoiceNote;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TimeUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

import java.util.Calendar;

public class CreateOrderStep3Fragment extends BaseFragment<CreateOrderActivity> implements
        View.OnClickListener {
    private EditText textNoteInput;
    private TextView recordButton;
    private View asapButton;
    private TextView notBeforeButton;
    private TextView rushOrderButton;
    /**
     * Refers to the activity's shared submit object once onActivityCreated has run, so writes here
     * change the data the activity holds.
     */
    protected NewOrderSubmitPackageData configData;
    /**
     * Non-null only while a voice upload is in flight; doSubmit checks it to decide whether to
     * defer submitting.
     */
    private RequestUploadVoiceNote voiceUploading;
    /**
     * Server file name from the last successful upload; null while a recording is pending, after a
     * new recording and after deletion.
     */
    protected String uploadedVoiceNote;
    /**
     * A submit deferred until the current voice upload succeeds; it is cleared when the recording
     * is deleted.
     */
    private Runnable afterUploadTask;
    protected String mapApiKey;
    /**
     * Protected, so a subclass can point it at another layout before onCreateView inflates it.
     */
    protected int step3Layout = R.layout.activity_new_order_step3_layout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configData = getParentActivity().createSubmitData;
        // Runs after onCreateView, so the view fields it touches are already bound.
        bindConfigData();
        mapApiKey = SharedPrefUtil.getGmapApiKey(getActivity());
        loadPageData();
    }

    /**
     * Fetches inventory for the selected provider at the order's coordinates and stores it on the
     * activity, where rush and S811 checks read it later. Errors thrown while building or starting
     * the request are only logged.
     */
    private void loadPageData() {
        try {
            new RequestGetOrderInventoryData(getActivity(), null, configData.getSelectedInscom().getId(),
                    configData.getLatitude(), configData.getLongitude(), "up") {
                @Override
                protected void onSuccess(NewOrderItemData data) {
                    super.onSuccess(data);
                    getParentActivity().inventoryData = data;
                }
            }.executeRequest();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(step3Layout, container, false);
        // The root view listens too, so tapping empty space reaches onClick and can drop focus
        // from the note field.
        view.setOnClickListener(this);
        asapButton = view.findViewById(R.id.activity_new_order_step3_asap_button);
        rushOrderButton = view.findViewById(R.id.activity_new_order_step3_rush_order);
        notBeforeButton = view.findViewById(R.id.activity_new_order_step3_not_before_button);
        recordButton = view.findViewById(R.id.activity_new_order_step3_voice_note_button);
        textNoteInput = view.findViewById(R.id.activity_new_order_step3_text_note_input);

        asapButton.setOnClickListener(this);
        rushOrderButton.setOnClickListener(this);
        notBeforeButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        view.findViewById(R.id.activity_new_order_step3_back_button).setOnClickListener(this);
        view.findViewById(R.id.activity_new_order_step3_finish_order_button).setOnClickListener(this);
        return view;
    }

    /**
     * Restores the note and timing selection from configData. A negative deadline skips that
     * restore; the rush click stores -1 until doSubmit overwrites it. Rush visibility uses only
     * inventory the activity already holds when this runs; the fetch in loadPageData does not call
     * it again.
     */
    protected void bindConfigData() {
        if (configData != null && configData.getDeadline() >= 0) {
            if (!StringUtils.isBlank(configData.getTextNote())) {
                textNoteInput.setText(configData.getTextNote());
            } else {
                textNoteInput.setText("");
            }
            recordButton.setText(R.string.string_Voice_memo);
            if (!StringUtils.isBlank(configData.getVoiceNote())) {
                // Only marks that an uploaded voice note exists; a pending recording that has not
                // uploaded is not shown here.
                recordButton.append(StringUtils.setTextStyle(" Recorded", Color.RED));
            }
            asapButton.setSelected(false);
            rushOrderButton.setSelected(false);
            notBeforeButton.setSelected(false);
            // Rush takes priority over the deadline. After a rush submit the deadline is 0, yet
            // rush stays selected because this branch is checked first.
            if (configData.isRushOrder()) {
                rushOrderButton.setSelected(true);
            } else if (configData.getDeadline() == 0) {
                asapButton.setSelected(true);
            } else {
                notBeforeButton.setSelected(true);
                // The tag carries the deadline in seconds; doSubmit reads it back as the
                // not-before value.
                notBeforeButton.setTag(configData.getDeadline());
                Calendar c = Calendar.getInstance();
                // Deadline is in seconds, so it is scaled to milliseconds; a value of 5,000
                // becomes 5,000,000 ms.
                c.setTimeInMillis(configData.getDeadline() * 1000);
                StringBuilder displayText = new StringBuilder();
                // Calendar months count from zero, so 1 is added; month index 0 displays as 1.
                displayText.append(c.get(Calendar.MONTH) + 1)
                        .append("/").append(c.get(Calendar.DATE))
                        .append("/").append(c.get(Calendar.YEAR));
                notBeforeButton.setText(R.string.string_Not_before);
                notBeforeButton.append("\n");
                notBeforeButton.append(displayText);
            }
        }
        rushOrderButton.setVisibility(isRushOrderSupport() ? View.VISIBLE : View.GONE);
    }

    private boolean isRushOrderSupport() {
        if (getParentActivity() != null && getParentActivity().inventoryData != null) {
            return getParentActivity().inventoryData.isRushOrderEnable();
        }
        return false;
    }

    private DatePickerFragmentDialog datePickerDialog;


    @Override
    public void onClick(View v) {
        // While the note field has focus, a click anywhere except finish only hides the keyboard
        // and is consumed. Focusability is switched off to drop focus, then restored on the next
        // posted frame so the field can be tapped again.
        if (textNoteInput.isFocused() && v.getId() != R.id.activity_new_order_step3_finish_order_button) {
            SystemUtils.hideKeyboard(textNoteInput);
            textNoteInput.setFocusable(false);
            textNoteInput.post(new Runnable() {
                @Override
                public void run() {
                    textNoteInput.setFocusable(true);
                    textNoteInput.setFocusableInTouchMode(true);
                }
            });
            return;
        }
        switch (v.getId()) {
            case R.id.activity_new_order_step3_finish_order_button:
                performSubmit(0);
                break;
            case R.id.activity_new_order_step3_back_button:
                // Returns to the previous step by showing tab index 1.
                getParentActivity().showTap(1);
                break;
            case R.id.activity_new_order_step3_not_before_button:
                showTimePickerSpan();
                break;
            case R.id.activity_new_order_step3_asap_button:
                asapButton.setSelected(true);
                notBeforeButton.setSelected(false);
                notBeforeButton.setText(R.string.string_Not_before);
                rushOrderButton.setSelected(false);
                // ASAP is stored as deadline 0 with rush cleared; the not-before tag is kept, but
                // doSubmit ignores it when that button is not selected.
                configData.setDeadline(0);
                configData.setRushOrder(false);
                break;
            case R.id.activity_new_order_step3_rush_order:
                // Tapping an already selected rush button does nothing, so the confirmation is not
                // shown again.
                if (rushOrderButton.isSelected()) {
                    return;
                }
                showRushOrderConfirmation(() -> {
                    rushOrderButton.setSelected(true);
                    asapButton.setSelected(false);
                    notBeforeButton.setSelected(false);
                    notBeforeButton.setText(R.string.string_Not_before);
                    // -1 marks a rush order until doSubmit writes the final deadline, which is 0
                    // for rush.
                    configData.setDeadline(-1);
                    configData.setRushOrder(true);
                    configData.setRushOrderFee(getParentActivity().inventoryData.getRushOrderFee());
                });

                break;
            case R.id.activity_new_order_step3_voice_note_button:
                // Without record permission it asks for it with request code 14 and returns, so
                // the recorder does not open on this tap.
                if (!SystemUtils.checkGrantedRecordPermissionStatus(getActivity())) {
                    requestPermissions(SystemUtils.getRequestRecordPermission(), 14);
                    return;
                }
                VoiceRecordDialog dialog = new VoiceRecordDialog(this, new VoiceRecordDialog.VoiceRecordCallback() {
                    @Override
                    public void onRecordSuccess(String fileName, long duration) {
                        recordButton.setText(R.string.string_Voice_memo);
                        recordButton.append(" ");
                        recordButton.append(StringUtils.setTextStyle(TimeUtils.getShortDuration(duration, ":", false), Color.RED));
                        // A new recording replaces any earlier one: the uploaded name and the
                        // stored voice note are cleared, and the local file is kept as pending
                        // while the upload starts.
                        uploadedVoiceNote = null;
                        configData.setVoiceNote(null);
                        configData.setPendingVoiceNote(fileName);
                        doUploadVoiceNote(fileName);
                    }

                    @Override
                    public void onRecordDeleted() {
                        recordButton.setText(R.string.string_Voice_memo);
                        uploadedVoiceNote = null;
                        configData.setVoiceNote(null);
                        configData.setPendingVoiceNote(null);
                        // Cancels an upload in flight; clearing afterUploadTask next keeps a
                        // deferred submit from firing for a deleted note.
                        if (voiceUploading != null) {
                            try {
                                voiceUploading.cancel(true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        afterUploadTask = null;
                    }
                });
                dialog.show();
                // If a recording is already pending, the dialog is given that file instead of
                // starting a new recording.
                if (!StringUtils.isBlankOrNull(configData.getPendingVoiceNote())){
                    dialog.setVoice(configData.getPendingVoiceNote());
                }
                else {
                    dialog.startRecord();
                }
                break;
        }
    }

    /**
     * Steps in sequence: 0 may show the S811 dialog, 1 submits. When S811 is enabled (enable == 1)
     * and not yet chosen, step 1 runs only after the dialog reports done; otherwise it runs at
     * once.
     */
    private void performSubmit(final int step) {
        switch (step) {
            case 0:
                S811Setting s811Setting = getS811Setting();
                if (!configData.isS811Select() && s811Setting != null && s811Setting.getEnable() == 1) {
                    showS811OptionsDialog(() -> performSubmit(step + 1));
                } else {
                    performSubmit(step + 1);
                }
                break;
            case 1:
                doSubmit();
                break;
        }
    }

    /**
     * Shows a yes/no dialog with the inventory's confirmation message; button value 1 counts as
     * yes. The dialog is shown only when inventory data exists, so without it the tap has no
     * effect. Yes stores the rush flag and fee and runs onYesSubmit; any other answer clears the
     * rush flag.
     */
    private void showRushOrderConfirmation(Runnable onYesSubmit) {
        YesNoDialog dialog = new YesNoDialog(getContext(),
                (DialogInterface dialogInterface, int which) -> {
                    dialogInterface.dismiss();

                    if (which == 1) {
                        // Inventory may be gone by the time the answer arrives, so yes then falls
                        // back to no rush and skips onYesSubmit.
                        if (getParentActivity() == null || getParentActivity().inventoryData == null) {
                            configData.setRushOrder(false);
                        } else {
                            configData.setRushOrder(true);
                            configData.setRushOrderFee(getParentActivity().inventoryData.getRushOrderFee());
                            onYesSubmit.run();
                            return;
                        }
                    } else {
                        configData.setRushOrder(false);
                    }
                });
        if (getParentActivity() != null && getParentActivity().inventoryData != null) {
            dialog.getMessage().setText(getParentActivity().inventoryData.getRushOrderConfirmMessage());
            dialog.getYesButton().setText(R.string.string_Yes);
            dialog.getNoButton().setText(R.string.string_No);
            dialog.show();
        }
    }

    /**
     * Returns null when inventory has not loaded yet, which makes performSubmit skip the S811
     * dialog.
     */
    private S811Setting getS811Setting() {
        NewOrderItemData inventoryData = getParentActivity().inventoryData;
        if (inventoryData != null) {
            return inventoryData.getS811Setting();
        }
        return null;
    }

    /**
     * Each selection writes the choice and fee into configData straight away; the callback passed
     * in runs only when the dialog reports done.
     */
    private void showS811OptionsDialog(final Runnable onSelectDone) {
        S811Setting setting = getS811Setting();

        new S881OptionsDialog(getActivity(), setting, new S881OptionsDialog.OnSelectListener() {
            @Override
            public void onOptionSelected(boolean status, double fee) {
                configData.setS811Select(status);
                configData.setS811Fee(fee);
            }

            @Override
            public void onSelectDone() {
                onSelectDone.run();
            }
        }).show();
    }

    /**
     * The picker fragment and its listener are created once and reused, so later openings keep the
     * same listener.
     */
    private void showTimePickerSpan() {
        if (datePickerDialog != null) {
            datePickerDialog.show(getChildFragmentManager(), "datePickerDialog");
        } else {
            final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    StringBuilder displayText = new StringBuilder();
                    displayText.append(monthOfYear + 1).append("/").append(dayOfMonth).append("/").append(year);
                    // The picked date is converted to milliseconds and stored as seconds, so
                    // 2,000,000 ms becomes 2,000. configData's deadline is not set here; doSubmit
                    // reads it from this tag.
                    notBeforeButton.setTag(StringUtils.converDateToMili(dayOfMonth, monthOfYear, year) / 1000L);
                    notBeforeButton.setSelected(true);
                    asapButton.setSelected(false);
                    rushOrderButton.setSelected(false);
                    configData.setRushOrder(false);
                    notBeforeButton.setText(R.string.string_Not_before);
                    notBeforeButton.append("\n");
                    notBeforeButton.append(displayText);
                }
            };
            datePickerDialog = new DatePickerFragmentDialog().setListener(onDateSetListener);
            datePickerDialog.show(getChildFragmentManager(), "datePickerDialog");
        }
    }


    /**
     * Starts the upload and keeps the request so a delete can cancel it and doSubmit can wait.
     * Success records the server file name and runs any deferred submit; failure only clears the
     * in-flight marker, leaving no uploaded name.
     */
    protected void doUploadVoiceNote(String recordFile) {
        voiceUploading = new RequestUploadVoiceNote(getActivity(),
                recordFile) {

            @Override
            protected void onSuccess(UploadedFile data) {
                super.onSuccess(data);
                voiceUploading = null;
                uploadedVoiceNote = data.getFileName();
                if (afterUploadTask != null) {
                    afterUploadTask.run();
                }
            }

            @Override
            protected void onFail(int status, int errorCode) {
                super.onFail(status, errorCode);
                voiceUploading = null;
            }

        };
        voiceUploading.executeRequest();
    }

    /**
     * Order of checks: a voice upload in flight defers submitting, then a timing choice is
     * required, then a text note or an uploaded voice note. Only then is configData filled and the
     * coverage fee requested.
     */
    private void doSubmit() {
        if (voiceUploading != null) {
            // Re-enters doSubmit after the upload succeeds, when voiceUploading is already null,
            // so the later checks then run.
            afterUploadTask = new Runnable() {
                @Override
                public void run() {
                    doSubmit();
                    afterUploadTask = null;
                }
            };
            ToastUtils.showShortToast(getActivity(), R.string.message_Waiting_voice_note_upload);
            return;
        }
        if (!asapButton.isSelected() && !notBeforeButton.isSelected() && !rushOrderButton.isSelected()) {
            ToastUtils.showShortToast(getActivity(),
                    R.string.message_Please_select_when_you_want_to_install);
            return;
        }
        // A recording counts only once uploaded; a pending or failed upload leaves
        // uploadedVoiceNote null, so with no text this shows the note-required message.
        if (!StringUtils.isBlank(textNoteInput.getText()) || !StringUtils.isBlank(uploadedVoiceNote)) {
            long deadline = 0;
            // If the tag is not a Long the cast throws and the catch leaves the deadline at 0, the
            // same value stored for ASAP and rush.
            try {
                if (notBeforeButton.isSelected()) {
                    deadline = (long) notBeforeButton.getTag();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            configData.setVoiceNote(uploadedVoiceNote);
            // An empty note with an uploaded voice note gets a placeholder text note; otherwise
            // the typed text is stored untrimmed.
            if (textNoteInput.getText().toString().trim().length() == 0) {
                if (uploadedVoiceNote != null) {
                    configData.setTextNote(getString(R.string.string_Voice_note));
                }
            } else {
                configData.setTextNote(textNoteInput.getText().toString());
            }
            configData.setDeadline(deadline);
            // The request cannot be cancelled by the user; only its success stores the fee and
            // advances, so a failure leaves the user on this step.
            new RequestPostGetCoverageFee(getActivity(), configData.getLongitude(),
                    configData.getLatitude(), configData.getSelectedInscom().getId()) {
                @Override
                protected void onSuccess(Float data) {
                    configData.setConverFee(data);
                    nextStep();
                }
            }.setCancelable(false).executeRequest();

        } else {
            ToastUtils.showShortToast(getActivity(),
                    R.string.message_Note_is_required);
        }
    }

    protected void nextStep() {
        getParentActivity().showTap(3);
    }
}

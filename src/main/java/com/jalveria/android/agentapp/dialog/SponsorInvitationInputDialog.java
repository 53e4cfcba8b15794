/*
 * Collects the receiver of a sponsor invitation, either a phone number or an email address
 * depending on the mode flag, plus a money value picked on a seek bar. The constructor sets the
 * mode, the input type, whether the receiver can be edited, and the seek bar range. Send checks
 * the value and the receiver, then hands them to onSubmit, which subclasses implement; the dialog
 * stays open. The contact picker button asks for contact permission first and builds its picker
 * only once.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.android.ex.chips.RecipientEntry;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.PhoneFormattingTextWatcher;

public abstract class SponsorInvitationInputDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The requested value. It is copied from the seek bar when a drag ends and once in the
     * constructor, not on every progress change. Send refuses it while it is 0.
     */
    private double selectedPice = 0;
    private final EditText input;
    protected final boolean isTextedInvitaion;
    private final TextView currentValue;
    private final View contactPickerButton;
    private final View buttonSpan;
    private final Activity activityContext;

    public SponsorInvitationInputDialog(Activity activityContext, String defaultInput, boolean isTextedInvitaion, double maxValue) {
        super(activityContext);
        this.activityContext = activityContext;
        setContentView(R.layout.dialog_sponsor_invitation_input_layout);

        buttonSpan = findViewById(R.id.dialog_sponsor_invitation_button_span);
        contactPickerButton = findViewById(R.id.dialog_sponsor_invitation_receiver_picker);
        contactPickerButton.setOnClickListener(this);
        input = findViewById(R.id.dialog_sponsor_invitation_receiver);

        final TextView titleView = findViewById(R.id.dialog_sponsor_invitation_receiver_title);
        this.isTextedInvitaion = isTextedInvitaion;
        if (isTextedInvitaion) {
            titleView.setText(R.string.string_Sponsor_number);
            input.addTextChangedListener(new PhoneFormattingTextWatcher());
            input.setInputType(InputType.TYPE_CLASS_PHONE);
            // Filters apply to every change of the text, including setText from the contact
            // picker, so longer text is cut at 12 characters.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else {
            titleView.setText(R.string.string_Sponsor_email);
            input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        }
        // A preset receiver is shown read-only and the picker is hidden, so only the value can
        // still be changed.
        if (!StringUtils.isBlankOrNull(defaultInput)) {
            input.setText(defaultInput);
            input.setEnabled(false);
            contactPickerButton.setVisibility(View.GONE);
        } else {
            input.setEnabled(true);
            contactPickerButton.setVisibility(View.VISIBLE);
        }

        currentValue = findViewById(R.id.dialog_sponsor_invitation_receiver_current);
        final SeekBar seekBar = findViewById(R.id.dialog_sponsor_invitation_receiver_value_seek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rebuilds the label on every change, so the shown amount follows the thumb even
                // though the stored value only updates when the drag stops.
                currentValue.setText(R.string.string_Value_Required);
                currentValue.append(": ");
                currentValue.append(StringUtils.getMoneyFormat(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                selectedPice = seekBar.getProgress();
                // The send controls stay hidden while the value is 0.
                buttonSpan.setVisibility(seekBar.getProgress() != 0 ? View.VISIBLE : View.GONE);
            }
        });
        // The fraction of maxValue is dropped, so 7.9 gives a bar from 0 to 7.
        final int max = (int)maxValue;
        seekBar.setMax(max);
        seekBar.setProgress((int)Math.floor(max / 2));
        // The stored value starts at the bar's position, so with max 7 both start at 3.
        selectedPice = seekBar.getProgress();

        findViewById(R.id.dialog_sponsor_invitation_send).setOnClickListener(this);
        findViewById(R.id.dialog_sponsor_invitation_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_sponsor_invitation_send:
                // The checks run in order: value, then empty receiver, then format. The first
                // failure shows a toast and stops, so onSubmit only sees input that passed.
                if (selectedPice != 0) {
                    if (isTextedInvitaion) {
                        if (input.length() == 0) {
                            ToastUtils.showShortToast(getContext(), R.string.message_Input_phone_number);
                            return;
                        }
                        // The length check applies to the normalized string, which is also the
                        // value passed to onSubmit.
                        final String phone = StringUtils.normalizeNumberExcludePlush(input.getText().toString());
                        if (phone.length() != 10) {
                            ToastUtils.showShortToast(getContext(), R.string.message_phone_must_contain_10_digits);
                            return;
                        }
                        onSubmit(this, phone, selectedPice);
                    } else {
                        if (input.length() == 0) {
                            ToastUtils.showShortToast(getContext(), R.string.message_Input_email_address);
                            return;
                        }
                        final String email = input.getText().toString();
                        if (!StringUtils.isValidEmail(email)) {
                            ToastUtils.showShortToast(getContext(), R.string.message_email_format_invalid);
                            return;
                        }
                        onSubmit(this, email, selectedPice);
                    }
                } else
                    ToastUtils.showShortToast(getContext(), R.string.message_Please_select_a_value_to_request_co_marketer);
                break;
            case R.id.dialog_sponsor_invitation_receiver_picker:
                if (!SystemUtils.checkGrantedContactPermissionStatus(getContext())) {
                    // Only requests the permission, with request code 15; the picker is not opened
                    // here, so the user taps again once it is granted.
                    ActivityCompat.requestPermissions(activityContext, SystemUtils.getRequestContactPermission(), 15);
                    return;
                }
                DialogContactPicker contactPicker;
                // The picker is built on first use and kept in the button's tag, so later taps
                // reuse it; a tag holding anything else is replaced.
                if (v.getTag() == null || !(v.getTag() instanceof DialogContactPicker)) {
                    contactPicker = new DialogContactPicker(activityContext, new DialogContactPicker.OnContactSelected() {
                        @Override
                        public void onContactSelected(RecipientEntry... entry) {
                            // Only the first selected entry is used. In phone mode its destination
                            // is normalized the same way Send normalizes typed numbers.
                            if (entry != null && entry.length > 0) {
                                if (isTextedInvitaion)
                                    input.setText(StringUtils.normalizeNumberExcludePlush(entry[0].getDestination()));
                                else
                                    input.setText(entry[0].getDestination());
                            }
                        }
                    }, isTextedInvitaion ? DialogContactPicker.TYPE.TYPE_PHONE : DialogContactPicker.TYPE.TYPE_EMAIL, false);
                    v.setTag(contactPicker);
                } else
                    contactPicker = (DialogContactPicker) v.getTag();

                contactPicker.show();
                break;
            case R.id.dialog_sponsor_invitation_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Receives the dialog, the normalized phone number or the email text, and the chosen value;
     * closing the dialog is up to the implementation.
     */
    protected abstract void onSubmit(SponsorInvitationInputDialog dialog, String value, double selectedValue);
}

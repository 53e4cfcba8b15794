/*
 * Collects referral recipients and a message, then posts an invitation request either by SMS
 * (phone numbers) or by email, depending on the mode fixed in the constructor. The constructor
 * sets the mode-specific parts: the suggestion query type, the message length limit, the header
 * texts and the keyboard type. onClick handles three buttons. Cancel closes the dialog. The picker
 * asks for contacts permission or opens a contact picker that adds chips. Send validates every
 * chip and the message, then fires the request, and only a successful response closes the dialog.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEditTextView;
import com.android.ex.chips.RecipientEntry;
import com.android.ex.chips.recipientchip.DrawableRecipientChip;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.service.request.RequestPostReferralInvitationEmail;
import com.jalveria.android.agentapp.service.request.RequestPostReferralInvitationSMS;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.MultiPhoneFormattingTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class ReferralShareInputDialog extends BaseDialog implements View.OnClickListener {

    /**
     * True selects SMS mode (phone chips, 320-character message) and false selects email mode
     * (email chips, 2000-character message). It is fixed at construction, and onClick, the picker
     * type and getRecieverInput all branch on it.
     */
    private final boolean isTextInput;
    /**
     * The permission request needs this Activity rather than the dialog's context, and it is also
     * passed to the contact picker.
     */
    private final Activity activityContext;
    private RecipientEditTextView receiverInput;
    private EditText contentInput;

    public ReferralShareInputDialog(Activity context, boolean isTextInput) {
        super(context);
        activityContext = context;
        this.isTextInput = isTextInput;
        setContentView(R.layout.dialog_referral_share_input_layout);
        this.receiverInput = findViewById(R.id.dialog_referral_input_receiver);
        this.contentInput = findViewById(R.id.dialog_referral_input_content);
        // The comma tokenizer splits typed text at commas, so each entry becomes its own recipient
        // chip.
        this.receiverInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        BaseRecipientAdapter adapter;
        if (isTextInput) {
            adapter = new BaseRecipientAdapter(BaseRecipientAdapter.QUERY_TYPE_PHONE, getContext());
            // Limits phone suggestions to mobile numbers, because these recipients receive an SMS.
            adapter.setShowMobileOnly(true);
            this.contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(320)});
            ((TextView) findViewById(R.id.dialog_referral_input_title)).setText(R.string.message_Share_via_SMS);
            ((TextView) findViewById(R.id.dialog_referral_input_message)).setText(R.string.message_share_referral_text_header);
            this.receiverInput.addTextChangedListener(new MultiPhoneFormattingTextWatcher());
            this.receiverInput.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            adapter = new BaseRecipientAdapter(BaseRecipientAdapter.QUERY_TYPE_EMAIL, getContext());
            this.contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            ((TextView) findViewById(R.id.dialog_referral_input_title)).setText(R.string.message_Share_via_Email);
            ((TextView) findViewById(R.id.dialog_referral_input_message)).setText(R.string.message_share_referral_email_header);
            this.receiverInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        // The adapter is attached after the branch so it carries the query type chosen above.
        this.receiverInput.setAdapter(adapter);
        // Closes the suggestion list as soon as one suggestion is picked.
        this.receiverInput.dismissDropDownOnItemSelected(true);
        // All three buttons route to onClick below, which switches on the view id.
        findViewById(R.id.dialog_referral_input_cancel_button).setOnClickListener(this);
        findViewById(R.id.dialog_referral_input_send_button).setOnClickListener(this);
        findViewById(R.id.dialog_referral_input_picker).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only a missing-resource error is caught here; any other exception thrown by the branches
        // propagates to the caller.
        try {
            switch (v.getId()) {
                case R.id.dialog_referral_input_cancel_button:
                    dismiss();
                    break;
                case R.id.dialog_referral_input_picker:
                    // Without contacts permission, this branch only requests it (request code 15)
                    // and does not open the picker on this click.
                    if (!SystemUtils.checkGrantedContactPermissionStatus(getContext()))
                        ActivityCompat.requestPermissions(activityContext, SystemUtils.getRequestContactPermission(), 15);
                    else {
                        // A snapshot of the current chips, normalized to digits in SMS mode, so
                        // the picker can leave out recipients already entered.
                        String[] filterList = getRecieverInput();
                        // The first tap creates the picker and caches it in the button's tag.
                        // Later taps reuse that same picker but refresh its exclusion list, so
                        // chips added or removed in between are reflected.
                        if (v.getTag() == null || !(v.getTag() instanceof DialogContactPicker)) {
                            DialogContactPicker cp = new DialogContactPicker(activityContext, new DialogContactPicker.OnContactSelected() {
                                @Override
                                public void onContactSelected(RecipientEntry... entries) {
                                    // Every contact chosen in the picker becomes a chip, so
                                    // several can be added in one pick.
                                    for (RecipientEntry entry : entries)
                                        receiverInput.submitItem(entry);
                                }
                            }, (isTextInput ? DialogContactPicker.TYPE.TYPE_PHONE : DialogContactPicker.TYPE.TYPE_EMAIL), true);
                            cp.setExcludeItem(filterList);
                            cp.show();

                            v.setTag(cp);
                        } else {
                            DialogContactPicker cp = (DialogContactPicker) v.getTag();
                            cp.setExcludeItem(filterList);
                            cp.show();
                        }
                    }
                    break;
                case R.id.dialog_referral_input_send_button:
                    // Clearing focus first lets the chips view commit any half-typed text as a
                    // chip before the recipients are read.
                    receiverInput.clearFocus();
                    DrawableRecipientChip[] chips = receiverInput.getRecipients();
                    String[] receverList;
                    List<String> retypeList;
                    // With no chips, the field's text is selected and refocused, the field shakes,
                    // and a mode-specific prompt is shown; nothing is sent.
                    if (chips == null || chips.length == 0) {
                        receiverInput.selectAll();
                        receiverInput.requestFocus();
                        AnimatorUtils.shake(receiverInput);
                        if (isTextInput) {
                            ToastUtils.showShortToast(getContext(), getContext().getResources().getString(R.string.message_Input_phone_number));
                        } else {
                            ToastUtils.showShortToast(getContext(), getContext().getResources().getString(R.string.message_Input_email_address));
                        }
                        return;
                    } else {

                        // retypeList collects invalid entries, and receverList has one slot per
                        // chip that is filled only for valid ones. Sending continues only when
                        // retypeList stays empty, which means every slot of receverList was
                        // filled.
                        retypeList = new ArrayList<>();
                        receverList = new String[chips.length];
                        if (isTextInput) {
                            for (int i = 0; i < chips.length; i++) {
                                String value = chips[i].getValue().toString();
                                String phone = StringUtils.normalizeNumberExcludePlush(value);
                                // The normalized number must be exactly 10 characters long; an
                                // entry that normalizes to 9 or 11 characters is listed for
                                // retyping.
                                if (phone.length() != 10) {
                                    retypeList.add(phone);
                                } else
                                    receverList[i] = phone;
                            }
                            if (!retypeList.isEmpty()) {
                                // The toast is the header, a newline, then the bad entries
                                // separated by commas; for example, two bad entries give
                                // "header\n12345, 678".
                                String message = getContext().getString(R.string.message_phone_must_contain_10_digits);
                                for (int j = 0; j < retypeList.size(); j++) {
                                    if (j == 0)
                                        message = message + "\n" + retypeList.get(j);
                                    else
                                        message = message + ", " + retypeList.get(j);
                                }
                                ToastUtils.showShortToast(getContext(), message);
                                return;
                            }
                        } else {
                            for (int i = 0; i < chips.length; i++) {
                                String value = chips[i].getValue().toString();
                                // Email values are checked as typed, without normalization, and
                                // are sent unchanged if valid.
                                if (!StringUtils.isValidEmail(value)) {
                                    retypeList.add(value);
                                } else
                                    receverList[i] = value;
                            }
                            if (!retypeList.isEmpty()) {
                                String message = getContext().getString(R.string.message_email_format_invalid);
                                for (int j = 0; j < retypeList.size(); j++) {
                                    if (j == 0)
                                        message = message + "\n" + retypeList.get(j);
                                    else
                                        message = message + ", " + retypeList.get(j);
                                }
                                ToastUtils.showShortToast(getContext(), message);
                                return;
                            }
                        }
                    }
                    // Count limits apply only after every chip has passed the format checks. For
                    // example, 11 valid numbers stop with "Max 10 Phone numbers", and 101 valid
                    // addresses stop with the email limit.
                    if (isTextInput) {
                        if (chips.length > 10) {
                            ToastUtils.showShortToast(getContext(), "Max 10 Phone numbers");
                            return;
                        }
                    } else {
                        if (chips.length > 100) {
                            ToastUtils.showShortToast(getContext(), "Max 100 email addresses");
                            return;
                        }
                    }
                    // A blank message blocks sending, even after the recipients have passed
                    // validation.
                    if (StringUtils.isBlank(contentInput)) {
                        ToastUtils.showShortToast(getContext(), getContext().getResources().getString(R.string.message_Please_enter_your_message));
                        return;
                    }
                    String message = contentInput.getText().toString();
                    // The dialog stays open while the request runs; only onSuccess dismisses it,
                    // so a failed send leaves the recipients and text in place.
                    if (isTextInput)
                        new RequestPostReferralInvitationSMS(getContext(), message, receverList) {
                            @Override
                            protected void onSuccess(String message) {
                                super.onSuccess(message);
                                // The count of sent recipients picks the plural or singular
                                // confirmation.
                                if (receverList.length > 1)
                                    ToastUtils.showShortToast(getContext(), R.string.string_Texts_sent);
                                else
                                    ToastUtils.showShortToast(getContext(), R.string.string_Text_sent);
                                ReferralShareInputDialog.this.dismiss();
                            }

                            @Override
                            protected void onFail(int httpResponseCode, int errorCode) {
                                super.onFail(httpResponseCode, errorCode);
                                // parser comes from the request superclass. When it reports failed
                                // receivers, a sentence is built: a prefix chosen by count, a
                                // space, then the phone-formatted numbers joined by ", " and ended
                                // with "."; two failures give "prefix a, b.". A null receiver list
                                // ends the method.
                                if (this.parser != null)
                                    try {
                                        String[] recievers = this.parser.getFailReceivers();
                                        if (recievers == null)
                                            return;
                                        StringBuilder errorMessage;
                                        if (recievers.length > 1)
                                            errorMessage = new StringBuilder(getContext().getString(R.string.message_Unable_to_send_text_messages_to));
                                        else
                                            errorMessage = new StringBuilder(getContext().getString(R.string.message_Unable_to_send_text_message_to));
                                        errorMessage.append(" ");
                                        for (int i = 0, size = recievers.length; i < size; i++) {
                                            errorMessage.append(StringUtils.getPhoneNumberFormat(recievers[i]));
                                            if (i != size - 1)
                                                errorMessage.append(", ");
                                            else
                                                errorMessage.append(".");
                                        }

                                    } catch (Exception e) {
                                        // A failure while reading the error details is only
                                        // logged, so onFail never throws out of the request
                                        // callback.
                                        e.printStackTrace();
                                    }
                            }
                        }.executeRequest();
                    else
                        new RequestPostReferralInvitationEmail(getContext(), message, receverList) {
                            @Override
                            protected void onSuccess(String message) {
                                super.onSuccess(message);
                                if (receverList.length > 1)
                                    ToastUtils.showShortToast(getContext(), R.string.string_Emails_sent);
                                else
                                    ToastUtils.showShortToast(getContext(), R.string.string_Email_sent);
                                ReferralShareInputDialog.this.dismiss();
                            }

                            @Override
                            protected void onFail(int httpResponseCode, int errorCode) {
                                super.onFail(httpResponseCode, errorCode);
                                // Same sentence building as the SMS branch, except that email
                                // addresses are appended without any formatting.
                                if (this.parser != null)
                                    try {
                                        String[] recievers = this.parser.getFailReceivers();
                                        if (recievers == null)
                                            return;
                                        StringBuilder errorMessage;
                                        if (recievers.length > 1)
                                            errorMessage = new StringBuilder(getContext().getString(R.string.message_Unable_to_send_email_messages_to));
                                        else
                                            errorMessage = new StringBuilder(getContext().getString(R.string.message_Unable_to_send_email_message_to));
                                        errorMessage.append(" ");
                                        for (int i = 0, size = recievers.length; i < size; i++) {
                                            errorMessage.append(recievers[i]);
                                            if (i != size - 1)
                                                errorMessage.append(", ");
                                            else
                                                errorMessage.append(".");
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }
                        }.executeRequest();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Hides the soft keyboard and drops focus from the focused text field before closing.
            // Any exception is logged so that super.dismiss() still runs.
            View v = getCurrentFocus();
            if (v != null && v instanceof TextView) {
                SystemUtils.hideKeyboard((EditText) v);
                v.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    /**
     * Returns one string per current chip in chip order, normalized to digits in SMS mode and raw
     * in email mode. This is the format the contact picker uses to exclude existing recipients.
     */
    public String[] getRecieverInput() {
        DrawableRecipientChip[] recipients = receiverInput.getRecipients();
        String value[] = new String[recipients.length];
        for (int i = 0; i < recipients.length; i++) {
            if (isTextInput) {
                value[i] = StringUtils.normalizeNumberExcludePlush(recipients[i].getValue().toString());
            } else {
                value[i] = recipients[i].getValue().toString();
            }
        }
        return value;
    }
}

/*
 * Edits one tool sponsor invitation: a receiver, typed or picked from contacts, that may be a
 * phone number or an email address, and a value on a seek bar. A text watcher classifies each edit
 * and sets validString only for a complete phone number or a valid email. The send button shows
 * only when that holds and the value is nonzero. Send and remove both close the dialog and report
 * through onInvitationDone, which subclasses implement, with a new item or null.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.android.ex.chips.RecipientEntry;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.ToolInvitationItem;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.view.PhoneFormattingTextWatcher;

public abstract class ToolSponsorInvitationInputDialog extends BaseDialog implements View.OnClickListener {

    private EditText input;
    private TextView currentValue;
    private SeekBar seekValue;
    private View sendButton;
    /**
     * Set just before the watcher edits the text itself, so the nested callback that edit triggers
     * returns at once and clears it.
     */
    private boolean textChangeByCode = false;
    /**
     * The last receiver text the watcher accepted, or null. It controls the send button, but Send
     * does not read it.
     */
    private String validString;
    private Activity activityContext;

    public ToolSponsorInvitationInputDialog(Activity activityContext, double maxValue, ToolInvitationItem defaultData) {
        super(activityContext);
        this.activityContext = activityContext;

        // Must run first, since it assigns the views used below. The watcher field is already set
        // here, because field initializers run before the constructor body.
        onCreateView();

        sendButton.setOnClickListener(this);
        input.addTextChangedListener(watcher);

        seekValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentValue.setText(R.string.string_Value_Required);
                currentValue.append(": ");
                currentValue.append(StringUtils.getMoneyFormat(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendButton.setVisibility((seekValue.getProgress() != 0 && validString != null) ? View.VISIBLE : View.GONE);
            }
        });

        final int max = (int) maxValue;
        seekValue.setMax(max);
        // The value starts at the maximum; the fraction of maxValue is dropped, so 50.5 gives 50.
        seekValue.setProgress(seekValue.getMax());

        if (defaultData != null) {
            // Setting the text runs the watcher, so a preset receiver is classified like typed
            // input.
            input.setText(defaultData.getReceiver());
            // A default value is used only when it is below the maximum. With max 50, a default of
            // 20 gives 20, while 80 leaves the bar at 50.
            if (defaultData.getValue() < seekValue.getMax())
                seekValue.setProgress((int) defaultData.getValue());
        }
    }

    private void onCreateView() {
        setContentView(R.layout.dialog_tool_sponsor_invitation_input_layout);

        input = findViewById(R.id.dialog_sponsor_invitation_receiver);
        currentValue = findViewById(R.id.dialog_sponsor_invitation_receiver_current);
        seekValue = findViewById(R.id.dialog_sponsor_invitation_receiver_value_seek);
        sendButton = findViewById(R.id.dialog_sponsor_invitation_send);

        findViewById(R.id.dialog_sponsor_invitation_receiver_picker).setOnClickListener(this);
        findViewById(R.id.dialog_sponsor_invitation_remove).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_sponsor_invitation_receiver_picker:
                if (!SystemUtils.checkGrantedContactPermissionStatus(getContext())) {
                    // Only requests the permission, with code 15; the user taps again after
                    // granting it to open the picker.
                    ActivityCompat.requestPermissions(activityContext, SystemUtils.getRequestContactPermission(), 15);
                    return;
                }
                DialogContactPicker contactPicker;
                if (v.getTag() == null || !(v.getTag() instanceof DialogContactPicker)) {
                    contactPicker = new DialogContactPicker(activityContext, new DialogContactPicker.OnContactSelected() {
                        @Override
                        public void onContactSelected(RecipientEntry... entry) {
                            if (entry != null && entry.length > 0) {
                                final String destination = entry[0].getDestination();
                                // Both kinds of contact are offered. An entry that passes the
                                // email check is kept as it is; anything else is normalized as a
                                // phone number.
                                if (StringUtils.isValidEmail(destination))
                                    input.setText(destination);
                                else
                                    input.setText(StringUtils.normalizeNumberExcludePlush(destination));
                            }
                        }
                    }, DialogContactPicker.TYPE.TYPE_BOTH, false);
                } else
                    contactPicker = (DialogContactPicker) v.getTag();

                v.setTag(contactPicker);
                contactPicker.show();
                break;
            case R.id.dialog_sponsor_invitation_send:
                // Send reads the field and the bar directly. A non-blank receiver with a nonzero
                // value makes an item, and anything else reports null; both cases dismiss.
                final double selectedPrice = seekValue.getProgress();
                final String receiver = input.getText().toString();

                if (selectedPrice != 0 && !StringUtils.isBlankOrNull(receiver)) {
                    onInvitationDone(new ToolInvitationItem(receiver, selectedPrice));
                } else
                    onInvitationDone(null);
                dismiss();
                break;
            case R.id.dialog_sponsor_invitation_remove:
                onInvitationDone(null);
                dismiss();
                break;
        }
    }

    protected abstract void onInvitationDone(ToolInvitationItem item);

    /**
     * The base phone formatting runs only while the text counts as a phone number; leaving phone
     * mode strips the '-' characters left behind.
     */
    PhoneFormattingTextWatcher watcher = new PhoneFormattingTextWatcher('-') {
        private boolean prevStatusIsPhone = false;

        @Override
        public void afterTextChanged(Editable editable) {
            if (textChangeByCode) {
                textChangeByCode = false;
                return;
            }
            if (editable.length() == 0) {
                prevStatusIsPhone = false;
                validString = null;
                return;
            }

            if (!StringUtils.isValidPhone(editable)) {
                if (prevStatusIsPhone) {
                    // Scans backward, so deleting a '-' does not shift the positions still to be
                    // checked.
                    for (int i = editable.length() - 1; i > 0; --i) {
                        if (editable.charAt(i) == '-') {
                            textChangeByCode = true;
                            editable.delete(i, i + 1);
                        }
                    }
                }
                // An email needs at least 5 characters and must pass the email check before it is
                // accepted.
                if (editable.length() >= 5 && StringUtils.isValidEmail(editable)) {
                    validString = editable.toString();
                    sendButton.setVisibility(seekValue.getProgress() != 0 ? View.VISIBLE : View.GONE);
                } else {
                    validString = null;
                    sendButton.setVisibility(View.GONE);
                }
                prevStatusIsPhone = false;
            } else {
                // Exactly 12 characters is taken as a complete number. Longer text is cut back to
                // 12 with its nested callback skipped, and shorter text is not accepted yet.
                if (editable.length() == 12) {
                    validString = editable.toString();
                    sendButton.setVisibility(seekValue.getProgress() != 0 ? View.VISIBLE : View.GONE);
                } else if (editable.length() > 12) {
                    textChangeByCode = true;
                    editable.delete(12, editable.length());
                    validString = null;
                } else {
                    validString = null;
                    sendButton.setVisibility(View.GONE);
                }

                super.afterTextChanged(editable);
                // Remembers phone mode, so that if the next edit is no longer a phone number, its
                // dashes are stripped first.
                prevStatusIsPhone = true;
            }
        }
    };
}

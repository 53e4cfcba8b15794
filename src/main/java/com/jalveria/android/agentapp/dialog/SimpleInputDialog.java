/*
 * Shows a dialog with one text field, an optional title and yes/no buttons. init builds the views
 * after calling the base init. A button click hides the keyboard and reports to one
 * DialogInterface.OnClickListener, passing 0 for no and 1 for yes, and leaves dismissal to that
 * listener.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.SystemUtils;

public class SimpleInputDialog extends BaseDialog implements View.OnClickListener {

    protected EditText message;
    protected TextView yesButton;
    protected TextView noButton;
    protected TextView dialogTitle;

    protected DialogInterface.OnClickListener listener;

    public SimpleInputDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    protected void init() {
        super.init();
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_simple_input_layout);
        message = findViewById(R.id.yes_no_dialog_message_text);
        // Posted rather than called directly, so the keyboard request runs on a later pass of the
        // UI thread, after the field is attached and can take focus.
        message.post(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showKeyboard(message);
            }
        });
        dialogTitle = findViewById(R.id.dialog_title);

        yesButton = findViewById(R.id.dialog_yes_button);
        noButton = findViewById(R.id.dialog_no_button);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    public EditText getMessage() {
        return message;
    }

    public TextView getYesButton() {
        return yesButton;
    }

    public TextView getNoButton() {
        return noButton;
    }

    /**
     * A null or empty title changes nothing, so the title keeps the text and visibility it had
     * before.
     */
    public void setDialogTitle(String title) {
        if (title != null && title.length() > 0) {
            dialogTitle.setText(title);
            dialogTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the constructor's listener; with null, the buttons only hide the keyboard.
     */
    public void setOnDialogListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        View currentFocus = getCurrentFocus();
        // Only a focused EditText holds the keyboard, so other focused views are left as they are.
        if (currentFocus != null && currentFocus instanceof EditText) {
            SystemUtils.hideKeyboard((EditText)currentFocus);
            currentFocus.clearFocus();
        }
        if (listener != null) {
            // The dialog is not dismissed here; the listener gets this dialog and must call
            // dismiss itself to close it.
            switch (v.getId()) {
                case R.id.dialog_no_button:
                    listener.onClick(this, 0);
                    break;
                case R.id.dialog_yes_button:
                    listener.onClick(this, 1);
                    break;
            }
        }
    }
}

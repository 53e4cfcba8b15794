/*
 * Yes/no prompt built on the dialog_vertical_yes_no_message layout. init() finds the views and
 * wires the yes and no buttons. The constructor replaces the layout's texts with any non-blank
 * arguments. Taps are passed to the OnClickListener as button 1 for yes and 0 for no.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.StringUtils;

public class VerticalYesNoDialog extends BaseDialog implements View.OnClickListener {


    protected TextView yesButton;

    protected TextView noButton;

    protected TextView message;

    protected OnClickListener listener;

    private TextView extraButton;

    public VerticalYesNoDialog(Context context, OnClickListener listener, String yes, String no, String msg) {
        super(context);
        this.listener = listener;
        // These fields are written right after super(context), so init() must already have set
        // them by then. Null or blank arguments keep the layout's default text.
        if (!StringUtils.isBlank(yes)) {
            yesButton.setText(yes);
        }
        if (!StringUtils.isBlank(no)) {
            noButton.setText(no);
        }
        if (!StringUtils.isBlank(msg)) {
            message.setText(msg);
        }
    }

    public VerticalYesNoDialog(Context context, OnClickListener listener) {
        this(context, listener, null, null, null);
    }

    @Override
    protected void init() {
        super.init();
        // A touch outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_vertical_yes_no_message);

        message = findViewById(R.id.yes_no_dialog_message_text);
        yesButton = findViewById(R.id.dialog_yes_button);
        noButton = findViewById(R.id.dialog_no_button);
        // extraButton gets no click listener here; callers reach it through getExtraButton().
        extraButton = findViewById(R.id.dialog_extra_button);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    public TextView getExtraButton() {
        return extraButton;
    }

    public TextView getMessage() {
        return message;
    }

    public TextView getYesButton() {
        return yesButton;
    }

    public TextView getNoButton() {
        return noButton;
    }

    public void setOnDialogListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on yes and no do nothing.
        if (listener != null) {
            // Nothing in this method dismisses the dialog, so the listener must do that if the
            // dialog should close.
            switch (v.getId()) {
                case R.id.dialog_yes_button: {
                    listener.onClick(this, 1);
                    break;
                }
                case R.id.dialog_no_button: {
                    listener.onClick(this, 0);
                    break;
                }
            }
        }
    }
}

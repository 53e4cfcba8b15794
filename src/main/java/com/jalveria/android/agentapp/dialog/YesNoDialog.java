/*
 * Yes/no prompt built on the dialog_yes_no_message layout; it is otherwise shaped like
 * VerticalYesNoDialog. init() finds the views and wires the yes and no buttons. The constructors
 * set any non-blank texts, taken either as strings or as string resource IDs. Taps are passed to
 * the OnClickListener as button 1 for yes and 0 for no.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.StringUtils;

public class YesNoDialog extends BaseDialog implements View.OnClickListener {


    protected TextView yesButton;

    protected TextView noButton;

    protected TextView message;

    protected OnClickListener listener;

    private TextView extraButton;

    public YesNoDialog(Context context, OnClickListener listener, int yes, int no, int msg) {
        // Each ID is resolved with getString, so all three must be valid resources; a missing one
        // throws before the dialog is built.
        this(context, listener, context.getString(yes), context.getString(no), context.getString(msg));
    }

    public YesNoDialog(Context context, OnClickListener listener, String yes, String no, String msg) {
        super(context);
        this.listener = listener;
        // These fields are written right after super(context), so init() must already have set
        // them. Null or blank texts keep the layout's defaults.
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

    public YesNoDialog(Context context, OnClickListener listener) {
        this(context, listener, null, null, null);
    }

    @Override
    protected void init() {
        super.init();
        // A touch outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_yes_no_message);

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
        // With no listener, taps do nothing. Nothing in this method dismisses the dialog, so the
        // listener must close it if needed.
        if (listener != null) {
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

package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;

/**
 * Message dialog with a single close button; the title is hidden until a caller shows it.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    protected TextView dialogTitle;

    protected TextView message;

    protected TextView closeButton;

    /**
     * The message starts as the layout's text; callers fill it through getMessage().
     */
    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, CharSequence message) {
        super(context);
        // init() has already run in BaseDialog's constructor, so the message view exists here.
        this.message.setText(message);
    }

    /**
     * The fields are assigned here during the superclass constructor. They must keep no
     * initialisers, or those would run afterwards and reset them to null.
     */
    @Override
    protected void init() {
        super.init();
        setContentView(R.layout.dialog_confirm_layout);
        dialogTitle = findViewById(R.id.dialog_confirm_title);
        message = findViewById(R.id.dialog_confirm_message);
        closeButton = findViewById(R.id.dialog_confirm_close);
        closeButton.setOnClickListener(this);
    }

    public TextView getDialogTitle() {
        return dialogTitle;
    }

    public TextView getMessage() {
        return message;
    }

    public TextView getCloseButton() {
        return closeButton;
    }

    /**
     * The close button dismisses the dialog, so dismiss listeners run on it as on any other close.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}

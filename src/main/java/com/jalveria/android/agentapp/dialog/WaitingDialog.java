/*
 * Progress dialog that can close itself after a timeout. When the timeout is positive, show posts
 * a delayed runnable on a Handler. If the dialog is still showing when the runnable runs,
 * onDialogTimeout dismisses it and shows a "Time out" toast. dismiss, onBackPressed and
 * resetTimeout remove the pending runnable, so a dialog closed those ways is not timed out later.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.StringUtils;

public class WaitingDialog extends BaseDialog {

    private TextView message;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the dialog.
     */
    private Handler handler;
    /**
     * Milliseconds; 0 or less means no timeout.
     */
    private int dialogTimeout = 0;

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The isShowing check makes a late run do nothing once the dialog is closed.
                if (isShowing()) {
                    onDialogTimeout(WaitingDialog.this);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    public WaitingDialog(Context context) {
        super(context, R.style.AppTheme_Dialog_Progress);

        getWindow().setDimAmount(0.05f);
        handler = new Handler();
        setContentView(R.layout.dialog_wating_layout);
        message = findViewById(R.id.waiting_dialog_message);
        message.setVisibility(View.GONE);
    }


    /**
     * Returns null if creating or setting up the dialog throws, so callers must check. With
     * timeOut 5000, the dialog closes after 5 s unless it is dismissed first.
     */
    public static WaitingDialog show(Context context, CharSequence message, int timeOut) {
        try {
            WaitingDialog dialog = new WaitingDialog(context);
            dialog.setMessage(message);
            dialog.setDialogTimeout(timeOut);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Subclasses can override this to change what happens on timeout; by default it dismisses and
     * shows a toast.
     */
    protected void onDialogTimeout(Dialog waitingDialog) {
        dismiss();
        Toast.makeText(getContext(), "Time out", Toast.LENGTH_SHORT).show();
    }

    public TextView getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        // Null or blank text hides the message view instead of showing an empty line.
        if (!StringUtils.isBlank(message)) {
            this.message.setText(message);
            this.message.setVisibility(View.VISIBLE);
        } else {
            this.message.setVisibility(View.GONE);
        }
    }

    /**
     * Only show and resetTimeout read this value, so it must be set before they run.
     */
    public WaitingDialog setDialogTimeout(int timeOut) {
        this.dialogTimeout = timeOut;
        return this;
    }


    @Override
    public void dismiss() {

        try {
            if (handler != null) {
                handler.removeCallbacks(dismissRunnable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.dismiss();

    }

    @Override
    public void show() {
        try {
            if (dialogTimeout > 0) {
                // The countdown starts from this call, not from when the dialog appears.
                handler.postDelayed(dismissRunnable, dialogTimeout);
            }
            super.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the full countdown from now; does nothing without a positive timeout.
     */
    public void resetTimeout() {
        if (dialogTimeout > 0) {
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, dialogTimeout);
        }
    }


    @Override
    public void onBackPressed() {
        try {
            handler.removeCallbacks(dismissRunnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

}

package com.jalveria.android.agentapp.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * use to prevent from hitting dismiss event accidentally
 */
public class MyAlertDialog extends AlertDialog {
    protected MyAlertDialog(Context context) {
        super(context);
    }

    /**
     * Deliberately empty, so ordinary dismiss calls leave the dialog open; use forceDismiss to
     * close it.
     */
    @Override
    public void dismiss() {
        //anti accidently dismiss
    }

    public void forceDismiss() {
        super.dismiss();
    }
}

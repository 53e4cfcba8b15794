/*
 * Callback for a dialog that returns an int value and a color.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.DialogInterface;

public interface ColorInputListener {
    public void onOk(DialogInterface dialog, int value, int color);
}

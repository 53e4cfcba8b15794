/*
 * Reads a colour resource as a packed ARGB int through ContextCompat, on every API level.
 */
package com.jalveria.android.agentapp.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class CompatUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}

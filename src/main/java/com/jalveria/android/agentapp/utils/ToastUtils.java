/*
 * Shows short or long toasts while keeping at most one on screen. Each new toast cancels the
 * previous one, which is found through a static weak reference, before it is shown.
 */
package com.jalveria.android.agentapp.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtils {

    /**
     * The reference is held weakly so the last toast can still be garbage collected. get() may
     * return null, which each caller checks.
     */
    private static WeakReference<Toast> currentToast;

    public static void showShortToast(Context context, CharSequence msg) {
        try {
            final Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            try {
                if (currentToast != null && currentToast.get() != null)
                    currentToast.get().cancel();
                ToastUtils.currentToast = new WeakReference<Toast>(t);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            t.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showShortToast(Context context, int msg) {
        // The resource id is resolved to text first, so an unknown id throws to the caller before
        // any toast is made.
        ToastUtils.showShortToast(context, context.getString(msg));
    }

    public static void showLongToast(Context context, String msg) {
        // Unlike the short form, a failure in makeText or show here reaches the caller.
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        try {
            if (currentToast != null && currentToast.get() != null)
                currentToast.get().cancel();
            ToastUtils.currentToast = new WeakReference<Toast>(toast);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        toast.show();
    }
}

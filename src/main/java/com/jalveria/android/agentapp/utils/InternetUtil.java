/*
 * Checks whether the device has a connected active network and, when it does not, can show a
 * confirm dialog with the network-unavailable message on a running activity. The check and the
 * dialog are independent. The dismiss listener is what ties the dialog to the screen, finishing
 * the activity when finishOnClose is set.
 */
package com.jalveria.android.agentapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;

public class InternetUtil {

    public static boolean isInternetOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come first. A network that is present but not yet connected also gives false.
        return info != null && info.isConnected();
    }

    /**
     * Tells that the network is not available. Only an activity that is still running can show
     * it; with finishOnClose, closing the dialog also finishes that activity.
     */
    public static void showErrorDialog(Context context, final boolean finishOnClose) {
        // A context that is not an activity cannot host a dialog window, and an activity that is
        // already finishing should not get a new one. In both cases the method returns without
        // showing anything.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        final Activity activity = (Activity) context;
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.message_fail_network_not_available));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This is a dismiss listener rather than a button handler, so finishOnClose
                // finishes the activity however the dialog is closed.
                if (finishOnClose) activity.finish();
            }
        });
        dialog.show();
    }
}

package com.jalveria.android.agentapp;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.service.v2.exeption.ApiException;
import com.jalveria.android.agentapp.service.v2.exeption.NetworkException;
import com.jalveria.android.agentapp.utils.InternetUtil;

import java.lang.ref.WeakReference;

/**
 * Base of every screen: tracks the activity in front, notes when the app was left to the home
 * screen, and shares a waiting dialog and the common API error display with BaseFragment.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onResume and cleared in onPause, so it is null while no screen of the app is in front.
     */
    private static WeakReference<Activity> currentActivity;

    /**
     * Created on the first call to showWaitingDialog and reused after that.
     */
    private WaitingDialog waitingDialog;

    /**
     * True while a started activity's result is awaited; leaving for it does not count as going home.
     */
    private boolean waitingResult;

    /**
     * True when the app was sent to the background from this screen; cleared by resetHidePage.
     */
    private boolean hidePage;

    /**
     * Returns null when no screen of the app is in front, or when the screen behind the weak
     * reference has been collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Held weakly, so this static field never keeps a finished screen alive.
        currentActivity = new WeakReference<Activity>(this);
        // HomeActivity overrides this with an empty body, so its tabs can read isResumeFromHome
        // first and reset through resetHidePageSupper.
        resetHidePage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is cleared only if it still points here, so a screen that has already resumed
        // keeps its place.
        if (getCurrentActivity() == this) {
            currentActivity = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Another screen of the app resumes before this one stops, so nothing in front here means
        // the user left the app, unless this screen only waits for a result.
        if (getCurrentActivity() == null && !waitingResult) {
            hidePage = true;
        }
    }

    public boolean isResumeFromHome() {
        return hidePage;
    }

    protected void resetHidePage() {
        hidePage = false;
    }

    public void setWaitingResult(boolean waiting) {
        this.waitingResult = waiting;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The flag is set after the start call, so onStop for this launch does not mark the app as
        // left.
        super.startActivityForResult(intent, requestCode);
        setWaitingResult(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared before super, so subclasses see it cleared by the time they handle
        // the result.
        setWaitingResult(false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes this activity and every one below it in the same task.
     */
    public void finishAffinityCombat() {
        ActivityCompat.finishAffinity(this);
    }

    /**
     * If the dialog is already showing, it is dismissed and then shown again.
     */
    public void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = WaitingDialog.show(this, "", 10000);
        } else if (waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog.show();
    }

    public void hideWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Network failures get the connectivity dialog; API errors show their code, anything else the
     * same message with an empty code.
     */
    public void handleApiError(Throwable e) {
        if (e instanceof NetworkException) {
            InternetUtil.showErrorDialog(this, false);
        } else if (e instanceof ApiException) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            // The server's error code fills the format argument as text.
            dialog.getMessage().setText(getString(R.string.message_Server_error_format, String.valueOf(((ApiException) e).getErrorCode())));
            dialog.show();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.getMessage().setText(getString(R.string.message_Server_error_format, ""));
            dialog.show();
        }
    }
}

/*
 * Shows a dialog that cannot be cancelled and asks the user to sign in again. The stored user info
 * is cleared when the dialog is created, and the yes button signs out and then calls the
 * activity's finishAffinityCombat.
 */
package com.jalveria.android.agentapp.dialog;

import android.os.Bundle;
import android.view.View;

import com.jalveria.android.agentapp.BaseActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.SignInActivity;
import com.jalveria.android.agentapp.db.DBController;

public class UnAuthorizedDialog extends BaseDialog implements View.OnClickListener {


    private BaseActivity activity;

    public UnAuthorizedDialog(BaseActivity activity) {
        super(activity);
        // Back presses and outside touches cannot close the dialog, so the yes button is the only
        // way out.
        setCancelable(false);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_require_relogin);
        findViewById(R.id.dialog_yes_button)
        .setOnClickListener(this);
        // Clearing happens here, before any tap, so the user info is gone even if the button is
        // never pressed.
        DBController.clearUserInfo(getContext());
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.dialog_yes_button) {
            try {
                // Dismiss runs while the activity is still alive, and only then does it sign out
                // and finish. Any Throwable along the way is only printed.
                dismiss();
                SignInActivity.signout(getContext());

                activity.finishAffinityCombat();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Lets the user enter an activation code sent to their phone, ask to receive the code by phone
 * call, or have it resent up to three times. showActivationPage starts the screen with the phone
 * number and an optional class to open afterwards. onCreate reads them back, shows the formatted
 * number in the message and loads the background. A code of at least 4 characters enables the
 * activate button and is sent by doActivate from either the button or the keyboard's done action.
 * A successful activation shows a confirm dialog; dismissing it opens the target, sets RESULT_OK
 * and finishes.
 */
package com.jalveria.android.agentapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.service.request.RequestPostActivateAccount;
import com.jalveria.android.agentapp.service.request.RequestPostRequestListenActivationCode;
import com.jalveria.android.agentapp.service.request.RequestPostResendActivationCode;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.AppBackgroundManager;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.BaseImageView;

public class AccountActivationActivity extends BaseActivity implements View.OnClickListener {
    private BaseImageView backgroundView;
    private EditText codeInput;
    private TextView message;

    /**
     * Class to start after activation succeeds; it stays null when the caller passed no target
     * extra.
     */
    private Class<?> finishTarget = null;
    /**
     * Counts code sends, starting at 1 for the first code. Resends are refused once it exceeds 3,
     * so three resends are allowed.
     */
    private int numberActivationCodeSend = 1;

    /**
     * The target class travels as a Serializable extra, which works because Class implements
     * Serializable.
     */
    public static void showActivationPage(Activity activity, String phoneNumber, Class target, int resultCode) {
        Intent activationPage = new Intent(activity, AccountActivationActivity.class)
                .putExtra("phoneNumber", phoneNumber)
                .putExtra("target", target);

        // A request code of 0 means no result is expected
        if (resultCode == 0) {
            activity.startActivity(activationPage);
        } else {
            activity.startActivityForResult(activationPage, resultCode);
        }
    }

    /**
     * The unchecked suppression covers reading the target extra back as Class<?>.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onCreateView();

        if (getIntent().hasExtra("target")) {
            finishTarget = (Class<?>) getIntent().getSerializableExtra("target");
        }
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        // The number is formatted by StringUtils.getPhoneNumberFormat and placed into a string
        // resource that is parsed as HTML, so markup in that resource is rendered.
        message.setText(Html.fromHtml(getString(R.string.message_Activation_code_message_format, StringUtils.getPhoneNumberFormat(phoneNumber))));

        loadBackground(backgroundView);
    }

    private void onCreateView() {
        setContentView(R.layout.activity_account_activation_layout);
        backgroundView = findViewById(R.id.activity_account_activation_background);
        message = findViewById(R.id.activity_account_activation_message);
        codeInput = findViewById(R.id.activity_account_activation_code_inpput);
        // The done key submits only when at least 4 characters are typed, the same threshold the
        // button uses. Returning false leaves the event unconsumed, so the default editor handling
        // still runs.
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (codeInput.length() >= 4) {
                        doActivate(codeInput.getText().toString());
                    }
                }
                return false;
            }
        });

        final View activateButton = findViewById(R.id.activity_account_activation_button);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Enables the button at full alpha at 4 or more characters and greys it to half alpha
            // below that. For example, 3 characters gives a disabled button at 0.5.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 4) {
                    activateButton.setEnabled(true);
                    activateButton.setAlpha(1.0f);
                } else {
                    activateButton.setEnabled(false);
                    activateButton.setAlpha(0.5f);
                }
            }
        });
        activateButton.setOnClickListener(this);

        findViewById(R.id.activity_account_activation_code_resend).setOnClickListener(this);

        findViewById(R.id.activity_account_activation_call_button).setOnClickListener(this);

        // Runs 200 ms later, once posted to the view, to highlight the message and focus and
        // select the code field. Any exception is printed and ignored.
        backgroundView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AnimatorUtils.fadeHighlight(message, 400, 2);
                    codeInput.requestFocus();
                    codeInput.selectAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * Starts the activation request for the code. Only the success path is handled here; any other
     * outcome is left to RequestPostActivateAccount.
     */
    private void doActivate(String code) {
        new RequestPostActivateAccount(this, code) {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);

                ConfirmDialog dialog = new ConfirmDialog(AccountActivationActivity.this, AccountActivationActivity.this.getString(R.string.message_activation_code_sent_confirm));
                // The target, if any, is started before the result is set. Setting RESULT_OK
                // before finish lets a caller that used showActivationPage with a nonzero code
                // receive it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            if (finishTarget != null) {
                                AccountActivationActivity.this.startActivity(new Intent(getContext(), finishTarget));
                            }

                            AccountActivationActivity.this.setResult(Activity.RESULT_OK);
                            AccountActivationActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        }.executeRequest();
    }

    /**
     * Back does not return to the previous screen; it calls SignInActivity.signout and then
     * finishAffinityCombat.
     */
    @Override
    public void onBackPressed() {
        SignInActivity.signout(this);
        finishAffinityCombat();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Applies the same 4-character minimum as the keyboard path.
            case R.id.activity_account_activation_button: {
                if (codeInput.length() >= 4) {
                    doActivate(codeInput.getText().toString());
                }
            }
            break;

            // Asks for the code to be given by phone call and, on success, tells the user in a
            // confirm dialog to wait for the call.
            case R.id.activity_account_activation_call_button: {
                new RequestPostRequestListenActivationCode(this) {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);

                        ConfirmDialog dialog = new ConfirmDialog(getContext());

                        dialog.getMessage().setText(R.string.message_Please_wait_for_our_call);
                        dialog.getCloseButton().setText(R.string.string_OK);
                        dialog.show();
                    }
                }.executeRequest();
            }
            break;

            case R.id.activity_account_activation_code_resend: {
                // Worked count: the counter starts at 1 and rises after each resend. Taps made
                // while it is 1, 2 and 3 send a code; the fourth tap, at 4, only shows the limit
                // toast.
                if (numberActivationCodeSend > 3) {
                    ToastUtils.showShortToast(this, R.string.message_resend_activation_code_error_limited);
                    return;
                }
                // The field is cleared before the request. On success the message is highlighted
                // and the field refocused, as on first display.
                codeInput.setText("");
                new RequestPostResendActivationCode(this) {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        AnimatorUtils.fadeHighlight(message, 400, 2);
                        codeInput.requestFocus();
                        codeInput.selectAll();
                    }
                }.executeRequest();

                // The counter rises as soon as the request is started, whether or not it later
                // succeeds.
                numberActivationCodeSend++;
            }
            break;
        }
    }

    /**
     * Reads a saved background address from shared preferences. When it is present, the image is
     * loaded and cached with bg_signin as fallback and the address is saved back under the same
     * key; otherwise bg_signin is shown directly.
     */
    private void loadBackground(BaseImageView imageView) {
        final String bgUrl = SharedPrefUtil.getString(this, "agent_app_photo_login_page");
        if (!StringUtils.isBlankOrNull(bgUrl)) {
            AppBackgroundManager.loadAndCacheImageBackground(imageView, bgUrl, R.drawable.bg_signin);
            SharedPrefUtil.saveString(this, "agent_app_photo_login_page", bgUrl);
        } else {
            imageView.setImageResource(R.drawable.bg_signin);
        }
    }
}

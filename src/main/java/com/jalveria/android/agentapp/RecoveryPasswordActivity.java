/*
 * Shows the account's email and, when one is present, its formatted phone, and sends a password
 * recovery by email or by text. Each button calls doRecoveryPassword without a captcha. If the
 * request fails, onFail copies any captcha URL and message from the parser into fields. On a
 * captcha error it calls doRecoveryPassword again without cells, and that call opens the captcha
 * dialog instead of sending. The dialog's onFinish sends again with the chosen cells, and a
 * success shows a toast and closes the screen.
 */
package com.jalveria.android.agentapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.dialog.CaptchaInputDialog;
import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.request.RequestPostRecoveryPassword;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

/**
 * Forgotten password: sends the password recovery to the account's email, or by text to its phone
 * when the account has one ("email" and "phoneNumber" extras).
 */
public class RecoveryPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the intent and sent with every request, by email or by text.
     */
    private String email;

    /**
     * Set only from a failed request's parser. Once it is non-blank, every later send without
     * cells, including one from a new click, goes through the captcha dialog first.
     */
    private String captchaUrl;
    private String captchaMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_password_layout);
        email = getIntent().getStringExtra("email");
        String phoneNumber = getIntent().getStringExtra("phoneNumber");

        ((TextView) findViewById(R.id.activity_recovery_password_email)).setText(email);
        TextView phone = findViewById(R.id.activity_recovery_password_phone);
        View sendText = findViewById(R.id.activity_recovery_password_send_text);
        // Without a phone on the account only the email is offered.
        if (StringUtils.isBlankOrNull(phoneNumber)) {
            phone.setVisibility(View.GONE);
            sendText.setVisibility(View.GONE);
        } else {
            phone.setText(StringUtils.getPhoneNumberFormat(phoneNumber));
        }
        findViewById(R.id.activity_recovery_password_send_email).setOnClickListener(this);
        sendText.setOnClickListener(this);
        findViewById(R.id.activity_recovery_password_back).setOnClickListener(this);
    }

    /**
     * Once the server has asked for a captcha, a call without one opens the captcha dialog, which
     * calls back here with the selected cells.
     */
    private void doRecoveryPassword(final boolean toEmail, int[] captcha) {
        if (!StringUtils.isBlankOrNull(captchaUrl) && captcha == null) {
            new CaptchaInputDialog(this, captchaUrl, captchaMessage) {
                @Override
                public void onFinish(int[] cell) {
                    doRecoveryPassword(toEmail, cell);
                }
            }.show();
            return;
        }
        // A null captcha is passed through as it is, which is the plain first attempt.
        new RequestPostRecoveryPassword(this, email, toEmail, captcha) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // toEmail picks the message, for example false gives the "text sent" toast.
                ToastUtils.showShortToast(RecoveryPasswordActivity.this, toEmail ? R.string.string_Email_sent : R.string.string_Text_sent);
                RecoveryPasswordActivity.this.finish();
            }

            @Override
            protected void onFail(int httpFailCode, int apiFailCode) {
                // The captcha details go into fields, so the retry below and any later click can
                // show the dialog.
                if (parser != null) {
                    captchaUrl = parser.captchaUrl;
                    captchaMessage = parser.captchaMessage;
                }
                // The server asks for a captcha: ask the user and send again.
                if (apiFailCode == FailMessageFactory.AUTH_ERROR_CAPTCHA_INVALID) {
                    // With captchaUrl now set, this call opens the dialog rather than sending
                    // without cells.
                    doRecoveryPassword(toEmail, null);
                    return;
                }
                // Every other failure goes to the base request's handling.
                super.onFail(httpFailCode, apiFailCode);
            }
        }.executeRequest();
    }

    @Override
    public void onClick(View v) {
        // Back goes through onBackPressed, so it leaves the screen the same way as the system back
        // key.
        switch (v.getId()) {
            case R.id.activity_recovery_password_send_email:
                doRecoveryPassword(true, null);
                break;
            case R.id.activity_recovery_password_send_text:
                doRecoveryPassword(false, null);
                break;
            case R.id.activity_recovery_password_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}

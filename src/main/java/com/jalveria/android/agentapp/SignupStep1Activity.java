/*
 * Runs the first signup screen: it collects an email, phone and password, checks them locally,
 * posts a signup request, and then opens either the activation screen or the second signup step.
 * An optional UserInfo passed under the "data" extra fills in the email, later supplies the first
 * name, last name and avatar, and is kept across recreation through the saved instance state. The
 * terms dialog is fetched on the first tap and cached in a field. A successful signup writes
 * preferences before navigating, and when activation is needed, control comes back through
 * onActivityResult with REQUEST_ACCOUNT_ACTIVATION.
 */
package com.jalveria.android.agentapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.TermsConditionsDialog;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.request.RequestGetRegisterTermCondition;
import com.jalveria.android.agentapp.service.request.RequestPostSignup;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.AppBackgroundManager;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.PhoneFormattingTextWatcher;
import com.jalveria.android.agentapp.view.TouchOutsideDismissKeyDetector;

import java.util.ArrayList;
import java.util.List;

public class SignupStep1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult; only a RESULT_OK for this code moves on to step 2.
     */
    private static final int REQUEST_ACCOUNT_ACTIVATION = 110;

    private EditText password;

    private BaseImageView backgroundView;

    private EditText phone;

    private EditText email;

    /**
     * Optional user handed in by the caller; null when the screen starts without the "data" extra.
     */
    private UserInfo userInfo;

    /**
     * Null until the first terms request succeeds, then reused, so later taps skip the network
     * call.
     */
    protected TermsConditionsDialog termsConditionsDialog;

    /**
     * A null user just leaves out the "data" extra, so onCreate keeps userInfo null.
     */
    public static void createAccount(Context context, UserInfo user) {
        Intent intent = new Intent(context, SignupStep1Activity.class);
        if (user != null) {
            intent.putExtra("data", user);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before bindView and loadBackground, which use the views it looks up.
        onCreateView();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("data")) {
            userInfo = (UserInfo) intent.getSerializableExtra("data");
        }
        bindView();
        loadBackground(backgroundView);
    }

    /**
     * Uses the stored background value when it is not blank and falls back to the bundled blurred
     * drawable otherwise; the same value is saved back under the same key.
     */
    private void loadBackground(BaseImageView backgroundView) {
        String backgroundSave = SharedPrefUtil.getString(this, "agent_app_photo_login_page");
        if (!StringUtils.isBlankOrNull(backgroundSave)) {
            AppBackgroundManager.loadAndCacheImageBackground(backgroundView, backgroundSave, R.drawable.bg_signup_blur);
            SharedPrefUtil.saveString(this, "agent_app_photo_login_page", backgroundSave);
        } else {
            backgroundView.setImageResource(R.drawable.bg_signup_blur);
        }
    }

    private void bindView() {
        // Only the email is prefilled; phone and password always start empty.
        if (userInfo != null) {
            if (!StringUtils.isBlankOrNull(userInfo.getEmail())) {
                email.setText(userInfo.getEmail());
            }
        }
    }

    private void onCreateView() {
        setContentView(R.layout.activity_sign_up_step1_layout);
        // Bind field
        backgroundView = findViewById(R.id.activity_signup_1_background);
        TextView signupTermButton = findViewById(R.id.activity_signup_1_signup_termButton);
        email = findViewById(R.id.activity_signup_1_action_email);
        phone = findViewById(R.id.activity_signup_1_action_phone);
        phone.addTextChangedListener(new PhoneFormattingTextWatcher());
        password = findViewById(R.id.activity_signup_1_action_password);
        // Html.fromHtml turns markup in the string resource into styled text for the terms link.
        signupTermButton.setText(Html.fromHtml(getString(R.string.message_create_account_confirm_message)), TextView.BufferType.SPANNABLE);
        findViewById(R.id.root_view_id).setOnTouchListener(new TouchOutsideDismissKeyDetector().setCurrentEdittext(email, phone, password));
        findViewById(R.id.activity_signup_1_action_back).setOnClickListener(this);
        findViewById(R.id.activity_signup_1_signup_button).setOnClickListener(this);
        signupTermButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_signup_1_action_back: {
                finish();
                break;
            }
            case R.id.activity_signup_1_signup_button: {
                if (validateSignForm()) {
                    doSignup();
                }
                break;
            }

            case R.id.activity_signup_1_signup_termButton: {
                if (termsConditionsDialog != null) {
                    termsConditionsDialog.show();
                } else {
                    // On the first tap the terms text is fetched, and the dialog is built with a
                    // relabelled accept button and a hidden decline button. If the request fails,
                    // the field stays null and the next tap tries again.
                    new RequestGetRegisterTermCondition(this) {
                        @Override
                        protected void onSuccess(String data) {
                            super.onSuccess(data);
                            termsConditionsDialog = new TermsConditionsDialog(SignupStep1Activity.this, data);
                            termsConditionsDialog.getAcceptButton().setText(R.string.message_I_ve_read_and_accepted);
                            termsConditionsDialog.getDeclineButton().setVisibility(View.GONE);
                            termsConditionsDialog.show();
                        }
                    }.executeRequest();
                }
                break;
            }
            default:
                break;
        }
    }

    private void doSignup() {
        // The phone goes through the same normalization that the 10-digit check in
        // validateSignForm uses, so the number sent matches the one that was checked.
        RequestPostSignup signup = new RequestPostSignup(this, email.getText().toString(), StringUtils.normalizeNumberExcludePlush(phone.getText().toString()), password.getText().toString()) {
            @Override
            protected void onSuccess(UserInfo data) {
                super.onSuccess(data);
                // A null response does nothing: no preferences are written and the screen stays
                // open.
                if (data != null) {
                    SharedPrefUtil.saveString(getContext(), "KEY_SAVE_USER_AUTHEN_ACC", data.getEmail());
                    // The saved password is overwritten with an empty string, so none is stored
                    // after signup.
                    SharedPrefUtil.saveString(getContext(), "KEY_SAVE_USER_PASS", "");
                    // Names come only from the passed-in userInfo, so the user record is saved
                    // only when one was given.
                    if (userInfo != null) {
                        data.setFirstName(userInfo.getFirstName());
                        data.setLastName(userInfo.getLastName());
                        SharedPrefUtil.saveUserInfo(getContext(), data);
                    }
                    // The activation screen is started for a result and this activity stays open,
                    // so onActivityResult can carry on to step 2. Otherwise step 2 opens right
                    // away with only the avatar extra and no "data" extra.
                    if (data.isActivateRequire()) {
                        AccountActivationActivity.showActivationPage(SignupStep1Activity.this, data.getPhone(), null, REQUEST_ACCOUNT_ACTIVATION);
                    } else {
                        Intent intent = new Intent(SignupStep1Activity.this, SignupStep2Activity.class);
                        if (userInfo != null && !StringUtils.isBlank(userInfo.getAvatar())) {
                            intent.putExtra("socialAvatar", userInfo.getAvatar());
                        }
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                // A restricted-registration error shows its own dialog and clears isAcceptNotify
                // before the base handling runs.
                if (errorCode == FailMessageFactory.AUTH_ERROR_RESTRICTED_REGISTER) {
                    showRetrictedDialog(SignupStep1Activity.this.getString(R.string.message_You_cant_register_a_new_account_right_now_Please_click_Ok_for_info));
                    isAcceptNotify = false;
                }
                super.onFail(httpResponseCode, errorCode);
            }
        };
        signup.executeRequest();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored only when present; a restore without it reads null back.
        if (userInfo != null) {
            outState.putSerializable("data", userInfo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore runs after onCreate, so this replaces the value read from the intent, and it
        // becomes null when nothing was saved.
        userInfo = (UserInfo) savedInstanceState.getSerializable("data");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel from activation, leaves the user on this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ACCOUNT_ACTIVATION) {
                Intent intent = new Intent(this, SignupStep2Activity.class);
                intent.putExtra("data", userInfo);
                if (userInfo != null && !StringUtils.isBlank(userInfo.getAvatar())) {
                    intent.putExtra("socialAvatar", userInfo.getAvatar());
                }
                startActivity(intent);
                finish();
            }
        }
    }

    protected void showRetrictedDialog(String message) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.getMessage().setText(message);
        dialog.getCloseButton().setText(R.string.string_OK);
        dialog.show();
    }

    /**
     * Checks all three fields without stopping at the first error, so every failing field shakes
     * at once and one toast lists all the messages. For example, a blank email and a 5-character
     * password add two views and two message lines.
     */
    private boolean validateSignForm() {
        boolean isValid = true;
        List<View> focusViews = new ArrayList<View>();
        StringBuilder messages = new StringBuilder();
        if (StringUtils.isBlank(email)) {
            isValid = false;
            focusViews.add(email);
            messages.append("\n").append(getString(R.string.message_Enter_email));
        } else if (!StringUtils.isValidEmail(email.getText().toString())) {
            isValid = false;
            focusViews.add(email);
            messages.append("\n").append(getString(R.string.message_email_format_invalid));
        }
        if (StringUtils.isBlank(phone)) {
            isValid = false;
            focusViews.add(phone);
            messages.append("\n").append(getString(R.string.message_missing_phone));
        } else if (StringUtils.normalizeNumberExcludePlush(phone.getText().toString()).length() != 10) {
            isValid = false;
            focusViews.add(phone);
            messages.append("\n").append(getString(R.string.message_phone_must_contain_10_digits));
        }
        if (StringUtils.isBlank(password)) {
            isValid = false;
            messages.append("\n").append(getString(R.string.message_Enter_password));
            focusViews.add(password);
        } else if (password.length() < 6) {
            isValid = false;
            messages.append("\n").append(getString(R.string.message_Password_must_have_at_least_6_characters));
            focusViews.add(password);
        }

        if (!isValid) {
            AnimatorUtils.shake(focusViews.toArray(new View[focusViews.size()]));
            // Each message starts with a newline, and trim drops the leading one so the toast does
            // not begin with a blank line.
            ToastUtils.showShortToast(this, messages.toString().trim());
        }

        return isValid;
    }
}

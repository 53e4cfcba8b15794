package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.CaptchaInputDialog;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.TermsConditionsDialog;
import com.jalveria.android.agentapp.dialog.UnAuthorizedDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.request.RequestGetUserInfo;
import com.jalveria.android.agentapp.service.request.RequestPostChangeUserInfo;
import com.jalveria.android.agentapp.service.request.RequestPostResendTempPassword;
import com.jalveria.android.agentapp.service.request.RequestPostSignup;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;

import backend.AgentBackend;

/**
 * The sign-in screen's jobs against the backend stand-in: the form is typed into and
 * its buttons clicked; what opens next is checked.
 */
public class SignInJobsTest extends AppTest {
    static final String TERMS_EMAIL = "terms@agent.example";

    SignInActivity activity;

    /** The calendar permission the screen asks for is granted, so no permission screen starts. */
    @Before
    public void grantCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemUtils.getRequestCalandarPermission());
    }

    /** Launches the sign-in screen and waits for the login form. */
    SignInActivity openForm() {
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View form = view(R.id.activity_signin_email_or_number_wrapper);
        waitUntil("the sign-in form", () -> form.getVisibility() == View.VISIBLE && form.getAlpha() == 1f);
        return activity;
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    /** Types the account and waits until the server's verify shows the password field. */
    void typeAccount(String account) {
        ((EditText) view(R.id.activity_signin_email_or_number_input)).setText(account);
        waitUntil("the password field", () -> view(R.id.activity_signin_password_span).getVisibility() == View.VISIBLE);
    }

    void signIn(String account, String password) {
        typeAccount(account);
        ((EditText) view(R.id.activity_signin_password_input)).setText(password);
        view(R.id.activity_signin_button).performClick();
    }

    static Intent awaitStarted(Class<?> screen) {
        Intent[] next = new Intent[1];
        waitUntil(screen.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static <T extends Dialog> T awaitDialog(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Runs the main looper through 2 s, past the verify's delay, for input that should lead nowhere. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A stored session skips the form and goes home after the splash. */
    @Test
    public void launchWithStoredSessionGoesHome() {
        signInDemo();
        launchStoredSession(HomeActivity.class);
        assertTrue(activity.isFinishing());
    }

    /** A registered email is verified and opens the password field in email mode. */
    @Test
    public void typedEmailIsVerified() {
        openForm();
        typeAccount(DEMO_EMAIL);
        assertEquals(View.VISIBLE, view(R.id.activity_signin_password_forget_button).getVisibility());
        assertEquals(View.GONE, view(R.id.activity_signin_by_email_or_phone_confirmation_code_resend).getVisibility());
        assertEquals(View.GONE, view(R.id.activity_signin_verifying).getVisibility());
    }

    /** Email and password sign in, go home and keep the account; the password is not kept. */
    @Test
    public void signInByEmail() {
        openForm();
        signIn(DEMO_EMAIL, DEMO_PASSWORD);
        awaitStarted(HomeActivity.class);
        assertEquals(DEMO_EMAIL, SharedPrefUtil.getUserInfo(context).getEmail());
        assertFalse(StringUtils.isBlankOrNull(SharedPrefUtil.getApiSessionId(context)));
        assertEquals(DEMO_EMAIL, SharedPrefUtil.getString(context, SharedPrefUtil.KEY_SAVE_USER_AUTHEN_ACC));
        assertEquals("", SharedPrefUtil.getString(context, SharedPrefUtil.KEY_SAVE_USER_PASS));
    }

    /** A phone and the temporary password texted to it sign in; the password is not kept. */
    @Test
    public void signInByPhoneWithTemporaryPassword() {
        new RequestPostResendTempPassword(context, DEMO_PHONE, null, null).disableWaitingDialog().executeRequest();
        waitUntil("the temporary password", () -> AgentBackend.lastTempPassword() != null);
        openForm();
        signIn(DEMO_PHONE, AgentBackend.lastTempPassword());
        awaitStarted(HomeActivity.class);
        assertEquals(DEMO_PHONE, SharedPrefUtil.getUserInfo(context).getPhone());
        assertEquals("", SharedPrefUtil.getString(context, SharedPrefUtil.KEY_SAVE_USER_PASS));
    }

    /** "Resend" asks first, then the server texts a temporary password to the phone. */
    @Test
    public void textMeATemporaryPassword() {
        openForm();
        typeAccount(DEMO_PHONE);
        view(R.id.activity_signin_by_email_or_phone_confirmation_code_resend).performClick();
        YesNoDialog confirm = awaitDialog(YesNoDialog.class);
        assertEquals("A temporary password will be texted to your phone 310-555-0100.", confirm.getMessage().getText().toString());
        confirm.getYesButton().performClick();
        waitUntil("the text", () -> AgentBackend.lastTempPassword() != null);
        assertEquals(DEMO_PHONE + ": Your temporary password is " + AgentBackend.lastTempPassword(),
                AgentBackend.outbox().get(AgentBackend.outbox().size() - 1));
    }

    /** "Forgot password" opens the recovery screen with the email and the account's phone. */
    @Test
    public void forgotPasswordOpensRecovery() {
        openForm();
        typeAccount(DEMO_EMAIL);
        view(R.id.activity_signin_password_forget_button).performClick();
        Intent recovery = awaitStarted(RecoveryPasswordActivity.class);
        assertEquals(DEMO_EMAIL, recovery.getStringExtra("email"));
        assertEquals(DEMO_PHONE, recovery.getStringExtra("phoneNumber"));
    }

    /** Google answers "not signed in": the button is let go and the form stays. */
    @Test
    public void googleNotSignedInKeepsTheForm() {
        openForm();
        View google = view(R.id.activity_signin_with_google_button);
        google.performClick();
        idle();
        assertFalse(google.isSelected());
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Facebook answers "cancelled": nothing opens. */
    @Test
    public void facebookCancelledKeepsTheForm() {
        openForm();
        view(R.id.activity_signin_with_facebook_button).performClick();
        idle();
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    /** A granted Facebook login signs in with its token and routes on as a Google one does. */
    @Test
    @SuppressWarnings("unchecked")
    public void facebookLoginSignsIn() throws Exception {
        openForm();
        Field registered = LoginManager.class.getDeclaredField("callback");
        registered.setAccessible(true);
        ((FacebookCallback<LoginResult>) registered.get(LoginManager.getInstance()))
                .onSuccess(new LoginResult(new AccessToken("facebook-demo-token")));
        awaitStarted(HomeActivity.class);
        assertEquals(DEMO_EMAIL, SharedPrefUtil.getUserInfo(context).getEmail());
    }

    /** The terms load from the server into a read-only dialog, kept for the next look. */
    @Test
    public void readTheTerms() {
        openForm();
        view(R.id.activity_signin_termAndConditions).performClick();
        TermsConditionsDialog terms = awaitDialog(TermsConditionsDialog.class);
        assertEquals("I've read and accepted", terms.getAcceptButton().getText().toString());
        assertEquals(View.GONE, terms.getDeclineButton().getVisibility());
        WebView page = terms.findViewById(R.id.dialog_webview_content_webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("Terms and Conditions"));
        terms.getAcceptButton().performClick();
        assertFalse(terms.isShowing());
        view(R.id.activity_signin_termAndConditions).performClick();
        assertTrue(terms.isShowing());
    }

    /** The privacy policy shows the bundled page. */
    @Test
    public void readThePrivacyPolicy() {
        openForm();
        view(R.id.activity_signin_privacyPolicy).performClick();
        TermsConditionsDialog policy = awaitDialog(TermsConditionsDialog.class);
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.dialog_webview_title)).getText().toString());
        WebView page = policy.findViewById(R.id.dialog_webview_content_webview);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, policy.getDeclineButton().getVisibility());
    }

    /** Support opens the support site in the web view screen. */
    @Test
    public void openSupport() {
        openForm();
        view(R.id.activity_signin_support).performClick();
        Intent web = awaitStarted(WebViewActivity.class);
        assertTrue(web.getStringExtra("url").startsWith("https://app.example/appsupport/?v="));
    }

    /** "New account" opens sign-up step 1. */
    @Test
    public void newAccountOpensSignup() {
        openForm();
        view(R.id.activity_signin_new_account_button).performClick();
        awaitStarted(SignupStep1Activity.class);
    }

    /** With registration restricted by the settings, a dialog says so instead. */
    @Test
    public void restrictedRegistrationShowsDialog() {
        openForm();
        SharedPrefUtil.saveBoolean(context, SharedPrefUtil.KEY_IS_RESTRICTED_LOGIN, true);
        view(R.id.activity_signin_new_account_button).performClick();
        ConfirmDialog dialog = awaitDialog(ConfirmDialog.class);
        assertEquals(activity.getString(R.string.message_You_cant_register_a_new_account_right_now_Please_click_Ok_for_info),
                dialog.getMessage().getText().toString());
        assertNull(nextStarted());
    }

    /** Terms not yet accepted are shown after sign-in; accepting records it and goes home. */
    @Test
    public void acceptTermsAfterSignIn() {
        openForm();
        signIn(TERMS_EMAIL, DEMO_PASSWORD);
        awaitDialog(TermsConditionsAcceptDialog.class).getAcceptButton().performClick();
        awaitStarted(HomeActivity.class);
        new RequestGetUserInfo(context).disableWaitingDialog().executeRequest();
        waitUntil("the accepted terms", () -> SharedPrefUtil.getUserInfo(context).getTcAccepted() == 1);
    }

    /** Declining the terms signs out and leaves the form. */
    @Test
    public void declineTermsSignsOut() {
        openForm();
        signIn(TERMS_EMAIL, DEMO_PASSWORD);
        TermsConditionsDialog terms = awaitDialog(TermsConditionsAcceptDialog.class);
        terms.getDeclineButton().performClick();
        waitUntil("the sign-out", () -> StringUtils.isBlankOrNull(SharedPrefUtil.getApiSessionId(context))
                && SharedPrefUtil.getUserInfo(context) == null);
        assertFalse(terms.isShowing());
        assertNull(nextStarted());
    }

    /** Backing out of activation signs out; the sign-in screen opens with the form at once. */
    @Test
    public void signOut() {
        signInDemo();
        Intent page = new Intent(context, AccountActivationActivity.class).putExtra("phoneNumber", DEMO_PHONE)
                .putExtra("target", HomeActivity.class);
        Robolectric.buildActivity(AccountActivationActivity.class, page).setup().get().onBackPressed();
        assertNull(SharedPrefUtil.getUserInfo(context));
        Intent signIn = awaitStarted(SignInActivity.class);
        assertEquals("SIGN_OUT", signIn.getAction());
        waitUntil("the session cleared", () -> StringUtils.isBlankOrNull(SharedPrefUtil.getApiSessionId(context)));
        activity = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        assertEquals(View.VISIBLE, view(R.id.activity_signin_email_or_number_wrapper).getVisibility());
    }

    // The rules these jobs rest on.

    /** Mode: a 10-digit number is formatted, verified and opens the phone mode (code + resend). */
    @Test
    public void phoneOpensPhoneMode() {
        openForm();
        typeAccount(DEMO_PHONE);
        assertEquals("310-555-0100", ((EditText) view(R.id.activity_signin_email_or_number_input)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.activity_signin_by_email_or_phone_confirmation_code_resend).getVisibility());
        assertEquals(View.GONE, view(R.id.activity_signin_password_forget_button).getVisibility());
    }

    /** Mode: an email the server does not know says so and offers a new account. */
    @Test
    public void unknownEmailOffersNewAccount() {
        openForm();
        ((EditText) view(R.id.activity_signin_email_or_number_input)).setText("nobody@agent.example");
        TextView label = (TextView) view(R.id.activity_signin_verifying);
        waitUntil("not found", () -> label.getText().toString().startsWith("Email not found")
                && view(R.id.activity_signin_new_account_button).getTranslationY() == 0f);
        assertEquals(View.INVISIBLE, view(R.id.activity_signin_password_span).getVisibility());
    }

    /** Mode: a 9-digit number is neither phone nor email: nothing is verified, no password field. */
    @Test
    public void nineDigitNumberIsNotVerified() {
        openForm();
        ((EditText) view(R.id.activity_signin_email_or_number_input)).setText("310555010");
        idle();
        assertEquals(View.GONE, view(R.id.activity_signin_verifying).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.activity_signin_password_span).getVisibility());
    }

    /** Input check: email mode with an empty password sends nothing and says why. */
    @Test
    public void emailSignInNeedsAPassword() {
        openForm();
        signIn(DEMO_EMAIL, "");
        assertEquals("The password must have at least 3 characters", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Input check: phone mode needs a code of 5 characters or more. */
    @Test
    public void phoneSignInNeedsFiveCharacterCode() {
        openForm();
        signIn(DEMO_PHONE, "1234");
        assertEquals("Temp Password length minimum 5 digits.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Routing: a new account's session (no state yet) goes to activation, then sign-up step 2. */
    @Test
    public void newAccountSessionGoesToActivationForStep2() {
        register();
        Intent page = launchStoredSession(AccountActivationActivity.class);
        assertEquals(SignupStep2Activity.class, page.getSerializableExtra("target"));
        assertEquals("3105550142", page.getStringExtra("phoneNumber"));
    }

    /** Routing: a session without an office is checked again with the server, then step 3. */
    @Test
    public void sessionWithoutOfficeIsRecheckedForStep3() {
        register();
        new RequestPostChangeUserInfo(context, null, null, null, null, null, null, "California", null, null, null, null)
                .executeRequest();
        waitUntil("the state", () -> "California".equals(SharedPrefUtil.getUserInfo(context).getState()));
        Intent page = launchStoredSession(AccountActivationActivity.class);
        assertEquals(SignupStep3Activity.class, page.getSerializableExtra("target"));
    }

    /** Routing: a social account with no user yet starts sign-up step 1 with its profile. */
    @Test
    public void socialAccountWithoutUserStartsSignup() {
        openForm();
        new SigninByTokenRequest(activity, "google-demo-token", "google").executeRequest();
        Intent signup = awaitStarted(SignupStep1Activity.class);
        assertEquals("new.agent@gmail.example", ((UserInfo) signup.getSerializableExtra("data")).getEmail());
    }

    /** Captcha: after three wrong passwords the server asks for one; a wrong pick asks again. */
    @Test
    public void captchaAfterThreeWrongPasswords() {
        openForm();
        typeAccount(DEMO_EMAIL);
        for (int i = 0; i < 3; i++) {
            ((EditText) view(R.id.activity_signin_password_input)).setText("wrong" + i);
            view(R.id.activity_signin_button).performClick();
            ConfirmDialog fail = awaitDialog(ConfirmDialog.class);
            assertEquals(FailMessageFactory.getMessage(activity, 109), fail.getMessage().getText().toString());
            fail.dismiss();
        }
        ((EditText) view(R.id.activity_signin_password_input)).setText(DEMO_PASSWORD);
        view(R.id.activity_signin_button).performClick();
        awaitDialog(CaptchaInputDialog.class).findViewById(R.id.dialog_captcha_finish).performClick();
        pickCaptcha();
        awaitStarted(HomeActivity.class);
    }

    /** Captcha: the fourth temporary password in a row asks for one first. */
    @Test
    public void resendAsksForCaptchaAfterThreeTexts() {
        openForm();
        typeAccount(DEMO_PHONE);
        for (int i = 1; i <= 4; i++) {
            int sent = i;
            view(R.id.activity_signin_by_email_or_phone_confirmation_code_resend).performClick();
            awaitDialog(YesNoDialog.class).getYesButton().performClick();
            if (i == 4) {
                pickCaptcha();
            }
            waitUntil("text " + i, () -> AgentBackend.outbox().size() == sent);
        }
    }

    /** Unauthorized: a stored session the server no longer knows asks to sign in again. */
    @Test
    public void expiredSessionAtLaunchAsksToSignInAgain() {
        signInDemo();
        UserInfo stale = SharedPrefUtil.getUserInfo(context);
        stale.setOfficeConnected(false);
        SharedPrefUtil.saveUserInfo(context, stale);
        AgentBackend.reset();
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        awaitDialog(UnAuthorizedDialog.class).findViewById(R.id.dialog_yes_button).performClick();
        waitUntil("the sign-out", () -> StringUtils.isBlankOrNull(SharedPrefUtil.getApiSessionId(context)));
        assertNull(SharedPrefUtil.getUserInfo(context));
        assertTrue(activity.isFinishing());
    }

    void register() {
        new RequestPostSignup(context, "fresh@agent.example", "3105550142", DEMO_PASSWORD).executeRequest();
        waitUntil("the new account's session", () -> SharedPrefUtil.getUserInfo(context) != null);
    }

    Intent launchStoredSession(Class<?> screen) {
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        return awaitStarted(screen);
    }

    /** Picks the red cells of the captcha the server issued last, in the captcha dialog shown. */
    static void pickCaptcha() {
        CaptchaInputDialog captcha = awaitDialog(CaptchaInputDialog.class);
        for (int cell : AgentBackend.lastCaptcha()) {
            captcha.getWindow().getDecorView().findViewWithTag(String.valueOf(cell - 1)).performClick();
        }
        captcha.findViewById(R.id.dialog_captcha_finish).performClick();
    }
}

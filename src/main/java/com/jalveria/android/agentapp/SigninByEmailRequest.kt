/*
 * Handles the result of an email and password sign-in for SignInActivity, on top of
 * RequestAuthenByEmail. On success it runs the base class first, posts a report, chooses the next
 * screen from the returned UserInfo, then stores the username and blanks the saved password. On
 * failure it remaps or intercepts some API codes before the base class sees them, and copies any
 * captcha URL and message from parser onto the activity.
 */
package com.jalveria.android.agentapp

import android.content.Intent

import com.jalveria.android.agentapp.db.SharedPrefUtil
import com.jalveria.android.agentapp.entity.UserInfo
import com.jalveria.android.agentapp.service.FailMessageFactory
import com.jalveria.android.agentapp.service.request.RequestAuthenByEmail
import com.jalveria.android.agentapp.service.request.RequestPostReport
import com.jalveria.android.agentapp.utils.StringUtils

class SigninByEmailRequest(
    private val activity: SignInActivity,
    private val username: String,
    private val password: String,
    private val captcha: IntArray?
) : RequestAuthenByEmail(activity, username, password, captcha) {

    override fun onSuccess(result: UserInfo) {
        super.onSuccess(result)
        RequestPostReport(context).executeRequest()
        // A blank state leads to SignupStep2Activity, going through the activation page first when
        // activation is required.
        if (StringUtils.isBlankOrNull(result.state)) {
            if (result.isActivateRequire) {
                AccountActivationActivity.showActivationPage(
                    activity,
                    result.phone,
                    SignupStep2Activity::class.java,
                    0
                )
            } else {
                activity.startActivity(Intent(context, SignupStep2Activity::class.java))
            }
            activity.finish()
        } else if (result.isOfficeConnected && (result.workType != 0 || result.inscomConnectState == 1)) {
            // With tcAccepted 0 only the terms dialog is shown, and the activity is neither left
            // nor finished.
            if (result.tcAccepted == 0) {
                activity.showTermsConditionDialog()
            } else {
                if (result.isActivateRequire) {
                    AccountActivationActivity.showActivationPage(
                        activity,
                        result.phone,
                        HomeActivity::class.java,
                        0
                    )
                } else {
                    activity.startActivity(Intent(context, HomeActivity::class.java))
                }
                activity.finishAffinityCombat()
            }
        } else {
            // Any other non-blank state, such as office-connected with workType 0 and
            // inscomConnectState 2, leads to SignupStep3Activity.
            if (result.isActivateRequire) {
                AccountActivationActivity.showActivationPage(
                    activity,
                    result.phone,
                    SignupStep3Activity::class.java,
                    0
                )
            } else {
                activity.startActivity(Intent(context, SignupStep3Activity::class.java))
            }
            activity.finish()
        }

        // These saves run on every branch, including the terms dialog one.
        SharedPrefUtil.saveString(context, "KEY_SAVE_USER_AUTHEN_ACC", username)
        SharedPrefUtil.saveString(context, "KEY_SAVE_USER_PASS", "")
    }

    override fun onFail(httpFailCode: Int, apiFailCode: Int) {
        var failCode = apiFailCode
        // The login count limit reaches the base class as an invalid email or password code.
        if (apiFailCode == FailMessageFactory.AUTH_ERROR_LOGIN_COUNT_REACHED_LIMIT) {
            failCode = FailMessageFactory.AUTH_ERROR_INVALID_EMAIL_OR_PASSWORD
        } else if (apiFailCode == FailMessageFactory.AUTH_ERROR_CAPTCHA_INVALID) {
            // The server asks for a captcha: remember it and retry so the captcha dialog is shown
            if (parser != null) {

                activity.loginCaptchaUrl = parser.captchaUrl
                activity.loginCaptchaMessage = parser.captchaMessage
            }
            // Returning here skips super.onFail and the later captcha copy, so this attempt
            // reports no failure.
            activity.doSignin(username, password, null)
            return
        } else if (apiFailCode == FailMessageFactory.AUTH_ERROR_RESTRICTED_LOGIN) {
            activity.showRetrictedDialog(activity.getString(R.string.message_You_cant_login_right_now_Please_click_Ok_for_info))
            // isAcceptNotify is cleared before super.onFail runs with the unchanged code.
            this.isAcceptNotify = false
        } else if (apiFailCode == FailMessageFactory.AUTH_ERROR_RESTRICTED_REGISTER) {
            activity.showRetrictedDialog(activity.getString(R.string.message_You_cant_register_a_new_account_right_now_Please_click_Ok_for_info))
            this.isAcceptNotify = false
        }
        super.onFail(httpFailCode, failCode)

        // This copy runs after super.onFail, so the activity keeps this response's captcha
        // details.
        if (parser != null) {

            activity.loginCaptchaUrl = parser.captchaUrl
            activity.loginCaptchaMessage = parser.captchaMessage
        }
    }

}

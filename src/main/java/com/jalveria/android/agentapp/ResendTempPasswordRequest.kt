/*
 * Sends the temporary password resend request and handles its failures. On the resend limit or an
 * invalid captcha, it stores the parser's captcha URL and message on the activity and retries
 * through the activity without a captcha, skipping the default failure handling. Other failures
 * get the default handling and still record any captcha data.
 */
package com.jalveria.android.agentapp

import com.jalveria.android.agentapp.service.FailMessageFactory
import com.jalveria.android.agentapp.service.request.RequestPostResendTempPassword

/**
 * The number is not passed to the server request (the account is); it is kept only so the retry
 * can reuse it.
 */
internal class ResendTempPasswordRequest(
    private val activity: SignInActivity,
    private val captcha: IntArray?,
    private val number: String,
    account: String?
) : RequestPostResendTempPassword(activity, account, null, captcha) {

    override fun onSuccess(result: String) {
        super.onSuccess(result)
    }

    override fun onFail(httpFailCode: Int, apiFailCode: Int) {
        // The server asks for a captcha: remember it and retry so the captcha dialog is shown
        if (apiFailCode == FailMessageFactory.AUTH_ERROR_RESEND_TEMP_PASSWORD_COUNT_REACHED_LIMIT) {
            if (parser != null) {

                activity.resendCaptchaUrl = parser.captchaUrl
                activity.resendCaptchaMessage = parser.captchaMessage
            }
            activity.doResendTempPassword(number, null)
            return
        } else if (apiFailCode == FailMessageFactory.AUTH_ERROR_CAPTCHA_INVALID) {
            if (parser != null) {

                activity.resendCaptchaUrl = parser.captchaUrl
                activity.resendCaptchaMessage = parser.captchaMessage
            }
            activity.doResendTempPassword(number, null)
            return
        }
        super.onFail(httpFailCode, apiFailCode)

        if (parser != null) {

            activity.resendCaptchaUrl = parser.captchaUrl
            activity.resendCaptchaMessage = parser.captchaMessage
        }
    }

}

/*
 * Captcha dialog for resending the temporary password: once the captcha is entered, it reruns the
 * activity's resend for the same number with that captcha.
 */
package com.jalveria.android.agentapp

import com.jalveria.android.agentapp.dialog.CaptchaInputDialog

class ResendTempPasswordCaptchaDialog(
    private val activity: SignInActivity,
    private val number: String,
    captchaUrl: String?,
    captchaMessage: String?
) : CaptchaInputDialog(activity, captchaUrl, captchaMessage) {

    override fun onFinish(capcha: IntArray) {
        activity.doResendTempPassword(number, capcha)
    }
}

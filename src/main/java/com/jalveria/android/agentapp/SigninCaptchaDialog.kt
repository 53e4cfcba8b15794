/*
 * Captcha dialog for sign-in: once the captcha is entered, it retries the activity's sign-in with
 * the same username and password plus that captcha.
 */
package com.jalveria.android.agentapp

import com.jalveria.android.agentapp.dialog.CaptchaInputDialog

internal class SigninCaptchaDialog(
    private val activity: SignInActivity,
    private val username: String,
    private val password: String,
    captchaUrl: String?,
    captchaMessage: String?
) : CaptchaInputDialog(activity, captchaUrl, captchaMessage) {
    override fun onFinish(capcha: IntArray) {
        activity.doSignin(username, password, capcha)
    }
}

/*
 * Handles the reply to a lookup that finds a phone number for an email on the sign-in screen. On
 * success it opens password recovery with the typed input and, when the reply is not blank, the
 * returned phone number. On failure it selects and focuses the input for correction.
 */
package com.jalveria.android.agentapp

import android.content.Intent

import com.jalveria.android.agentapp.service.request.RequestPostCheckPhoneFromEmail
import com.jalveria.android.agentapp.utils.StringUtils

class CheckPhoneFromEmailRequest(private val activity: SignInActivity, email: String) :
    RequestPostCheckPhoneFromEmail(activity, email) {

    override fun onSuccess(result: String) {
        super.onSuccess(result)
        try {
            val intent = Intent(context, RecoveryPasswordActivity::class.java)
            // The email extra is read from the input field when the reply arrives, not from the
            // constructor's email, so it holds whatever the field contains at that moment.
            intent.putExtra(
                "email",
                activity.emailOrPhoneInput!!.text.toString()
            )
            if (!StringUtils.isBlankOrNull(result)) {
                intent.putExtra("phoneNumber", result)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFail(httpFailCode: Int, apiFailCode: Int) {
        super.onFail(httpFailCode, apiFailCode)
        activity.emailOrPhoneInput!!.selectAll()
        activity.emailOrPhoneInput!!.requestFocus()
    }
}

/*
 * Handles the reply to a sign-in made with a social token and moves the user to the next screen.
 * On failure, the two restricted-account codes show an explanation dialog before the base failure
 * handling runs. On success, a report is posted and the account email is stored. The user is then
 * routed by how far their signup has got: signup step 2, signup step 3, the terms dialog, home, or
 * account creation when no user id came back. Wherever activation is required, the activation page
 * is opened first and given the screen to continue to.
 */
package com.jalveria.android.agentapp

import android.content.Intent

import com.jalveria.android.agentapp.db.SharedPrefUtil
import com.jalveria.android.agentapp.entity.UserInfo
import com.jalveria.android.agentapp.service.FailMessageFactory
import com.jalveria.android.agentapp.service.request.RequestAuthenByToken
import com.jalveria.android.agentapp.service.request.RequestPostReport
import com.jalveria.android.agentapp.utils.StringUtils

class SigninByTokenRequest (val activity: SignInActivity, val token:String?, val type:String) : RequestAuthenByToken(activity, token, type) {
    override fun onFail(httpFailCode: Int, apiFailCode: Int) {
        // Any other failure code goes straight to the base handler.
        when (apiFailCode) {
            FailMessageFactory.AUTH_ERROR_RESTRICTED_LOGIN -> {
                activity.showRetrictedDialog(activity.getString(R.string.message_You_cant_login_right_now_Please_click_Ok_for_info))
                // Cleared before super.onFail runs, so the base handler sees the flag already off
                // for these two codes.
                isAcceptNotify = false
            }

            FailMessageFactory.AUTH_ERROR_RESTRICTED_REGISTER -> {
                activity.showRetrictedDialog(activity.getString(R.string.message_You_cant_register_a_new_account_right_now_Please_click_Ok_for_info))
                isAcceptNotify = false
            }
        }
        super.onFail(httpFailCode, apiFailCode)
    }

    override fun onSuccess(result: UserInfo) {
        super.onSuccess(result)
        RequestPostReport(context).executeRequest()
        if (!StringUtils.isBlankOrNull(result.userId)) {
            // Remembers the signed-in email and overwrites any stored password.
            SharedPrefUtil.saveString(context, "KEY_SAVE_USER_AUTHEN_ACC", result.email)
            SharedPrefUtil.saveString(context, "KEY_SAVE_USER_PASS", "")

            // A blank state means the first signup step is done but not the second.
            if (StringUtils.isBlankOrNull(result.state)) { //go to signup step2
                if (result.isActivateRequire) {
                    AccountActivationActivity.showActivationPage(activity, result.phone, SignupStep2Activity::class.java, 0)
                } else {
                    activity.startActivity(Intent(context, SignupStep2Activity::class.java))
                }
                activity.finish()
            } else if (!result.isOfficeConnected || (result.workType == 0 && result.inscomConnectState != 1)) {//go to signup step 3
                if (result.isActivateRequire) {
                    AccountActivationActivity.showActivationPage(activity, result.phone, SignupStep3Activity::class.java, 0)
                } else {
                    activity.startActivity(Intent(context, SignupStep3Activity::class.java))
                }
                activity.finish()
            } else {//go to home
                // If tcAccepted is 0, only the dialog is shown and the sign-in screen stays open.
                // Routing then continues from the dialog once the terms are accepted.
                if (result.tcAccepted == 0) {
                    activity.showTermsConditionDialog()
                } else {
                    if (result.isActivateRequire) {
                        // show account activation screen, continuing to home screen
                        AccountActivationActivity.showActivationPage(activity, result.phone, HomeActivity::class.java, 0)
                    } else {
                        // show home screen
                        activity.startActivity(Intent(context, HomeActivity::class.java))
                    }
                    // Closes the sign-in task as well as this screen, so the user cannot go back
                    // from home to sign-in.
                    activity.finishAffinityCombat()
                }
            }
        } else {
            // No user id means no account exists yet, so the returned info is passed on to start
            // registration.
            SignupStep1Activity.createAccount(activity, result)
        }

        // Runs on every success branch, including account creation, after navigation has been
        // started.
        activity.revokeSocialToken(token, type)
    }
}

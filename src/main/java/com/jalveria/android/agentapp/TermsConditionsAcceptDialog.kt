/*
 * Shows the terms to a signed-in user. Declining logs the user out. Accepting posts the acceptance
 * and then routes the user from the user info stored in shared preferences, not from a fresh
 * server reply. The routing matches what the token sign-in does after it, except that the step 3
 * path also clears the sign-in screen's cache.
 */
package com.jalveria.android.agentapp

import android.content.Intent

import com.jalveria.android.agentapp.db.SharedPrefUtil
import com.jalveria.android.agentapp.dialog.TermsConditionsDialog
import com.jalveria.android.agentapp.service.request.RequestAcceptTermCondition
import com.jalveria.android.agentapp.service.request.RequestPostLogout
import com.jalveria.android.agentapp.utils.StringUtils

class TermsConditionsAcceptDialog(val activity: SignInActivity, result: String) : TermsConditionsDialog(activity, result) {
    override fun onDecline() {
        super.onDecline()
        // The logout request is sent after the base decline handling.
        RequestPostLogout(activity).executeRequest()
    }

    override fun onAccept() {
        // Navigation waits for the server to confirm the acceptance. If the request fails, the
        // user stays on the sign-in screen.
        object : RequestAcceptTermCondition(activity) {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                var userInfo = SharedPrefUtil.getUserInfo(context)
                // If no user info is stored, nothing happens after acceptance.
                if (userInfo != null) {
                    if (StringUtils.isBlankOrNull(userInfo.state)) {//-- goto signup step 2
                        if (userInfo.isActivateRequire) {
                            AccountActivationActivity.showActivationPage(activity, userInfo.phone, SignupStep2Activity::class.java, 0)
                        } else {
                            activity.startActivity(Intent(context, SignupStep2Activity::class.java))
                        }
                        activity.finish()
                    } else if (userInfo.isOfficeConnected && (userInfo.workType != 0 || userInfo.inscomConnectState == 1)) {//-- goto home
                        if (userInfo.isActivateRequire) {
                            AccountActivationActivity.showActivationPage(activity, userInfo.phone, HomeActivity::class.java, 0)
                        } else {
                            activity.startActivity(Intent(context, HomeActivity::class.java))
                        }
                        activity.finishAffinityCombat()
                    } else {//-- goto signup step3
                        // Done before leaving for step 3. The home and step 2 paths skip it.
                        activity.doClearCache()
                        if (userInfo.isActivateRequire) {
                            AccountActivationActivity.showActivationPage(activity, userInfo.phone, SignupStep3Activity::class.java, 0)
                        } else {
                            activity.startActivity(Intent(context, SignupStep3Activity::class.java))
                        }
                        activity.finish()
                    }
                }
            }
        }.executeRequest()
    }
}

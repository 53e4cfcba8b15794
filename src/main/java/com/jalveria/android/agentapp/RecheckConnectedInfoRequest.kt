/*
 * Fetches the user's info and decides which screen the sign-in activity moves to, then finishes
 * it. A blank state leads to signup step 2. A connected office with a nonzero work type, or a
 * connect state of 1, leads to home. Anything else clears the activity's cache and leads to signup
 * step 3. In each branch an account that needs activation goes to the activation page first, which
 * is given the target screen and the phone.
 */
package com.jalveria.android.agentapp

import android.content.Intent

import com.jalveria.android.agentapp.entity.UserInfo
import com.jalveria.android.agentapp.service.request.RequestGetUserInfo
import com.jalveria.android.agentapp.utils.StringUtils

class RecheckConnectedInfoRequest(private val activity: SignInActivity) :
    RequestGetUserInfo(activity) {

    override fun onSuccess(info: UserInfo) {
        super.onSuccess(info)

        try {

            // The state is checked first, so a user with a blank state goes to step 2 even when
            // the office flags would qualify for home.
            if (StringUtils.isBlankOrNull(info.state)) {
                if (info.isActivateRequire) {
                    AccountActivationActivity.showActivationPage(
                        activity,
                        info.phone,
                        SignupStep2Activity::class.java,
                        0
                    )
                } else {
                    activity.startActivity(Intent(context, SignupStep2Activity::class.java))
                }
                activity.finish()
            } else if (info.isOfficeConnected && (info.workType != 0 || info.inscomConnectState == 1)) {
                if (info.isActivateRequire) {
                    AccountActivationActivity.showActivationPage(
                        activity,
                        info.phone,
                        HomeActivity::class.java,
                        0
                    )
                } else {
                    activity.startActivity(Intent(context, HomeActivity::class.java))
                }
                activity.finish()
            } else {
                // Only the step 3 branch clears the cache before routing.
                activity.doClearCache()

                if (info.isActivateRequire) {
                    AccountActivationActivity.showActivationPage(
                        activity,
                        info.phone,
                        SignupStep3Activity::class.java,
                        0
                    )
                } else {
                    activity.startActivity(Intent(context, SignupStep3Activity::class.java))
                }
                activity.finish()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }
}

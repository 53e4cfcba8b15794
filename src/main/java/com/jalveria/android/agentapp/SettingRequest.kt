/*
 * Handles the reply to the settings request for the sign-in activity. On success it dismisses the
 * waiting dialog, loads the background, clears the loading flag and runs the pending after-setting
 * task, then clears it so it runs once. On failure it drops that task unrun and dismisses the
 * dialog.
 */
package com.jalveria.android.agentapp

import com.jalveria.android.agentapp.service.request.RequestGetSetting
import org.json.JSONObject

internal class SettingRequest(private val activity: SignInActivity) :
    RequestGetSetting(activity) {

    override fun onSuccess(result: JSONObject) {
        super.onSuccess(result)

        if (activity.settingWaitingDialog != null) {
            activity.settingWaitingDialog!!.dismiss()
            activity.settingWaitingDialog = null
        }
        activity.loadBackground(activity.backgroundView)
        activity.settingLoading = false
        if (activity.afterSettingTask != null) {
            activity.afterSettingTask!!.run()
            activity.afterSettingTask = null
        }
    }

    override fun onFail(httpFailCode: Int, apiFailCode: Int) {
        super.onFail(httpFailCode, apiFailCode)

        activity.afterSettingTask = null
        if (activity.settingWaitingDialog != null) {
            activity.settingWaitingDialog!!.dismiss()
            activity.settingWaitingDialog = null
        }
    }

}

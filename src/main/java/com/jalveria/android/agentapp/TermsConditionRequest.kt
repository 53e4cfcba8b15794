/*
 * Loads the registration terms text and shows it in a dialog stored on the activity. The accept
 * button is relabeled to say the terms were read and accepted, and the decline button is hidden,
 * so accepting is the only choice offered.
 */
package com.jalveria.android.agentapp

import android.view.View

import com.jalveria.android.agentapp.dialog.TermsConditionsDialog
import com.jalveria.android.agentapp.service.request.RequestGetRegisterTermCondition

internal class TermsConditionRequest(private val activity: SignInActivity) :
    RequestGetRegisterTermCondition(activity) {

    override fun onSuccess(result: String) {
        super.onSuccess(result)

        activity.termsConditionsDialog =
            TermsConditionsDialog(activity, result)
        activity.termsConditionsDialog!!.acceptButton.setText(R.string.message_I_ve_read_and_accepted)
        activity.termsConditionsDialog!!.declineButton.visibility = View.GONE
        activity.termsConditionsDialog!!.show()
    }

}

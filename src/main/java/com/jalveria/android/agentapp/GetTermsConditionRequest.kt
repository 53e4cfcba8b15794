/*
 * Loads the terms-and-conditions text and, after the base success handling runs, shows it in an
 * accept dialog on the sign-in screen.
 */
package com.jalveria.android.agentapp

import com.jalveria.android.agentapp.service.request.RequestGetTermCondition

class GetTermsConditionRequest(val activity: SignInActivity) : RequestGetTermCondition(activity) {
    override fun onSuccess(result: String) {
        super.onSuccess(result)
        TermsConditionsAcceptDialog(activity, result).show()
    }
}

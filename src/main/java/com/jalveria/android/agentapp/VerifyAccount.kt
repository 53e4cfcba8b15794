/*
 * Suspending extension that forwards the login kind and account to the activity's
 * performVerifyAccount.
 */
package com.jalveria.android.agentapp

internal suspend fun SignInActivity.verifyAccount(phoneLogin: Boolean, acc: String?) {
    performVerifyAccount(phoneLogin, acc)
}

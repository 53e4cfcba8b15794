/*
 * Passes a successful Facebook login on to the server by sending its access token, with the
 * provider name "facebook", through a token sign-in request; cancel and error do nothing.
 */
package com.jalveria.android.agentapp

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

internal class FacebookLoginCallback(private val activity: SignInActivity) : FacebookCallback<LoginResult> {

    override fun onSuccess(loginResult: LoginResult) {
        SigninByTokenRequest(activity, loginResult.accessToken.token, "facebook").executeRequest()
    }

    override fun onCancel() {

    }

    override fun onError(exception: FacebookException) {

    }

}

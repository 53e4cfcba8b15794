/*
 * Drives the splash logo animation on the sign-in activity. The logo becomes visible when the
 * animation starts, and 700 ms after it ends the activity calls validateAuthenStatus; cancel and
 * repeat do nothing.
 */
package com.jalveria.android.agentapp

import android.animation.Animator
import android.view.View

class SplashAnimationListener(private val activity: SignInActivity) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        activity.splashLogo!!.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {

        activity.splashLogo!!.postDelayed({ activity.validateAuthenStatus() }, 700)
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

}

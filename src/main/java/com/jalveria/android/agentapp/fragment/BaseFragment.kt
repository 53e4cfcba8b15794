/*
 * Base fragment for host activities of type T: it keeps one reusable waiting dialog, turns
 * failures into error dialogs, and passes true to the host's setWaitingResult when an activity is
 * launched for a result and false when a result arrives. Subclasses pair showWaitingDialog with
 * hideWaitingDialog and route errors to handleApiError.
 */
package com.jalveria.android.agentapp.fragment

import android.content.Intent

import androidx.fragment.app.Fragment

import com.jalveria.android.agentapp.BaseActivity
import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.dialog.ConfirmDialog
import com.jalveria.android.agentapp.dialog.WaitingDialog
import com.jalveria.android.agentapp.service.v2.exeption.ApiException
import com.jalveria.android.agentapp.service.v2.exeption.NetworkException
import com.jalveria.android.agentapp.utils.InternetUtil

open class BaseFragment<T : BaseActivity> : Fragment() {
    private var waitingDialog: WaitingDialog? = null

    /**
     * Null when detached; any exception from the cast is logged and also yields null, so callers
     * must handle null.
     */
    protected val parentActivity: T?
        get() {
            try {
                return if (activity != null) {
                    activity as T?
                } else null
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            return null
        }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        try {
            // Runs after super has launched the intent; with no host the !! throws, which is
            // caught and logged.
            this.parentActivity!!.setWaitingResult(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            this.parentActivity!!.setWaitingResult(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    fun showWaitingDialog() {
        // The dialog is built once and reused; one already showing is dismissed first, so each
        // call ends with a single dialog shown.
        if (waitingDialog == null) {
            waitingDialog = WaitingDialog.show(context, "", 10000)
        } else if (waitingDialog!!.isShowing) {
            waitingDialog!!.dismiss()
        }
        waitingDialog!!.show()
    }

    fun hideWaitingDialog() {
        if (waitingDialog != null) {
            if (waitingDialog!!.isShowing) {
                waitingDialog!!.dismiss()
            }
        }
    }

    open fun handleApiError(e: Throwable) {
        if (e is NetworkException) {
            InternetUtil.showErrorDialog(context, false)
        } else if (e is ApiException) {
            val dialog = ConfirmDialog(context)
            dialog.message.text = getString(R.string.message_Server_error_format, e.errorCode.toString())
            dialog.show()
        } else {
            val dialog = ConfirmDialog(context)
            dialog.message.text = getString(R.string.message_Server_error_format, "")
            dialog.show()
        }
    }
}

/*
 * Shows the adult-confirmation dialog inside a hosting activity's lifecycle and passes its result
 * on. onCreate builds and shows the dialog. Its callback logs the result under apiName, forwards
 * it to the optional listener and finishes the activity. onDestroy closes the dialog if the
 * activity is torn down some other way.
 */
package com.galvivo.auth

import android.app.Activity
import android.os.Bundle
import com.galvivo.Auth
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.OnActivityLifecycle

internal class AdultConfirmLifecycle constructor(private val apiName : String,
                                                 private val listener: Auth.AuthAdultConfirmListener?) : OnActivityLifecycle() {
    /**
     * Assigned only in onCreate, and onDestroy reads it, so onCreate must run first.
     */
    lateinit var dialog : AdultConfirmDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        dialog = AdultConfirmDialog(activity, object : Auth.AuthAdultConfirmListener {
            override fun onAuthAdultConfirm(result: ResultAPI) {
                LoggerImpl.apiCallbackLog(AuthV4.TAG, apiName, result.toString())
                listener?.onAuthAdultConfirm(result)
                activity.finish()
            }
        })
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        if (!isCalledFinish) {
            // Dismissed only when isCalledFinish is false, before the base class's own teardown.
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }
}

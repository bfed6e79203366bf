/*
 * Activity lifecycle hook that hosts a TermsDialog for the terms screen. onCreate builds and shows
 * the dialog. Dismissing it reports a default ResultAPI to the listener and finishes the activity,
 * and onDestroy clears AuthImpl.inProgressTerms.
 */
package com.galvivo.auth

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import com.galvivo.Auth
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.OnActivityLifecycle

internal class TermsActivityLifecycle(
    private val url: String?,
    private val fApiName: String,
    private val listener: Auth.AuthShowTermsListener
) : OnActivityLifecycle() {
    lateinit var dialog: TermsDialog
    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        super.onConfigurationChanged(activity, newConfig)
        // Forwards configuration changes to the dialog, which onCreate must already have set.
        dialog.onConfigurationChanged(newConfig)
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        dialog = TermsDialog(activity)
        // A null URL is passed on as an empty string.
        url?.let { dialog.setUrl(it) }
            ?: dialog.setUrl("")

        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                // Every dismissal reports the same default ResultAPI, whatever closed the dialog.
                val error = ResultAPI()
                LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, error.toString())
                listener.onAuthShowTerms(error)

                activity.finish()
            }
        })

        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // The dialog is dismissed here only when isCalledFinish() returns false.
        if (isCalledFinish()) {
        } else {
            dialog.dismiss()
        }
        // Cleared on every destroy, whether or not the dialog was dismissed above.
        AuthImpl.inProgressTerms = false
        super.onDestroy(activity)
    }
}

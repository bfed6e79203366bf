/*
 * Shows a terms dialog within a host activity. When the dialog is dismissed, it reports to the
 * show-terms listener and finishes the activity. onDestroy dismisses a dialog that is still open
 * and always clears the terms in-progress flag.
 */
package com.galvivo.authv4

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.TermsDialog
import com.galvivo.ui.OnActivityLifecycle

class TermsLifecycle(private val reviewUrl: String?, private val fApiName: String, private val listener: AuthV4.AuthV4ShowTermsListener) : OnActivityLifecycle() {
    lateinit var dialog: TermsDialog

    /**
     * Forwards configuration changes to the dialog, which must already have been set in onCreate.
     */
    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        super.onConfigurationChanged(activity, newConfig)
        dialog.onConfigurationChanged(newConfig)
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        dialog = TermsDialog(activity)
        // A null review URL is passed as an empty string.
        dialog.setUrl(reviewUrl ?: "")
        dialog.setOnDismissListener {
            val resultAPI = ResultAPI()
            LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultAPI.toString())
            listener.onAuthV4ShowTerms(resultAPI)
            activity.finish()
        }
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        if (!isCalledFinish()) {
            dialog.dismiss()
        }
        AuthV4Impl.inProgressTerms = false
        super.onDestroy(activity)
    }
}

/*
 * Shows a chatbot inquiry dialog for the given url and extra info while this activity lifecycle
 * runs. When the dialog is dismissed, the dialog's result is logged, the listener gets a newly
 * built ResultAPI, and the activity finishes.
 */
package com.galvivo.authv4

import android.app.Activity
import android.os.Bundle

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.social.AuthV4SocialDialog
import com.galvivo.ui.OnActivityLifecycle

class ChatbotInquiryLifecycle internal constructor(
    private val url: String,
    private val additionalInfo: String,
    private val fApiName: String,
    private val listener: AuthV4.AuthV4ShowChatbotInquiryListener
) : OnActivityLifecycle() {

    /**
     * Set only in onCreate and read in onDestroy, so onCreate must run first.
     */
    lateinit var authV4SocialDialog : AuthV4SocialDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        authV4SocialDialog = AuthV4SocialDialog(activity, url, additionalInfo, object : AuthV4SocialDialog.DismissListener {
            override fun onDismiss(result: ResultAPI) {
                LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
                listener.onAuthV4ShowChatbotInquiry(ResultAPI())
                activity.finish()
            }
        })
        authV4SocialDialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // isCalledFinish comes from OnActivityLifecycle; when it is false, the dialog is dismissed
        // here rather than left open.
        if (!isCalledFinish) {
            authV4SocialDialog.dismiss()
        }
        super.onDestroy(activity)
    }
}

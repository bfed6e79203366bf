package com.galvivo.authv4

import android.app.Activity
import android.os.Bundle
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.social.AuthV4SocialDialog
import com.galvivo.ui.OnActivityLifecycle

/**
 * 문의 페이지를 AuthV4SocialDialog로 표시하는데 사용된다.
 * Dialog가 닫히면 API-콜백을 전달하고 Activity를 종료한다.
 *
 * @property url 표시할 페이지 URL.
 * @property fApiName API-콜백 전달 시 사용될 API 이름.
 * @property listener API-콜백 전달 시 사용될 리스너.
 * @property authV4SocialDialog 표시될 Dialog.
 */
class InquiryActivityLifecycle(
    private val url: String,
    private val fApiName: String,
    private val listener: AuthV4.AuthV4ShowInquiryListener
): OnActivityLifecycle() {
    lateinit var authV4SocialDialog: AuthV4SocialDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        // Must run before onDestroy, which reads this lateinit property.
        authV4SocialDialog = AuthV4SocialDialog(
            activity,
            url,
            object : AuthV4SocialDialog.DismissListener {
                override fun onDismiss(result: ResultAPI) {
                    LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
                    // The dialog's result is only logged. The listener always receives a new
                    // default ResultAPI.
                    listener.onAuthV4ShowInquiry(ResultAPI())
                    activity.finish()
                }
            })
        authV4SocialDialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // Dismisses only when destruction did not come through finish(). onDismiss calls finish()
        // after the dialog has already closed.
        if (!isCalledFinish) authV4SocialDialog.dismiss()
        super.onDestroy(activity)
    }
}

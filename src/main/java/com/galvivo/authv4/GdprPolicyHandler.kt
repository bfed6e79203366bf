/*
 * Decides, after a GetPolicy request, whether to show a policy page, and runs callback once that
 * decision or the page is done. A failed request, a response not marked as policy, or a blank URL
 * runs callback straight away. Otherwise the user id goes into a JSON body prepared by putCI. A
 * HiveUiActivity then opens an AuthV4WebViewDialog with the policy URL and that body. A web error
 * or the page finishing both run callback and then finish the host activity.
 */
package com.galvivo.authv4

import android.app.Activity
import android.os.Bundle
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.authv4.GetPolicy
import com.galvivo.AuthV4
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject

/**
 * 약관(policy) 조회 결과를 처리하는 handler.
 */
internal class GdprPolicyHandler(private val callback: () -> Unit) : (ResultAPI, GetPolicy) -> Unit {
    override fun invoke(resultApi: ResultAPI, getPolicy: GetPolicy) {
        if (!resultApi.isSuccess ||
            !getPolicy.response.isPolicy() ||
            getPolicy.response.url.isBlank()) {
            callback()
            return
        }

        val jsonObject = putCI(JSONObject())

        try {
            jsonObject.put(HiveKeys.KEY_uid, getPolicy.response.idpUserId)
        } catch (e: Exception){
            //에러나면 policy표시 안하고 넘어간다.
            val message = "[signIn] invalid post data. $e"
            LoggerImpl.w(AuthV4.TAG, message)
            callback()
            return
        }

        // The body is serialized once, here, and the dialog created later in onCreate reuses that
        // string.
        val postData = jsonObject.toString()
        HiveUiActivity.launch(HiveActivity.recentActivity, object: OnActivityLifecycle() {
            // Assigned only in onCreate and read in onDestroy to dismiss the dialog.
            lateinit var dialog: AuthV4WebViewDialog

            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                super.onCreate(activity, savedInstanceState)
                dialog = AuthV4WebViewDialog(
                    activity, getPolicy.response.url, postData, null, null,
                    AuthV4WebViewDialog.CloseButtonType.TYPE_CIRCLE,
                    object : AuthV4WebViewDialog.AuthV4WebViewDialogListener {
                        override fun onReceivedError(errorCode: Int, description: String?, failingURL: String?) {
                            val message = "[signIn] webView Error : errorCode : $errorCode decsription : $description failingURL : $failingURL"
                            LoggerImpl.dL(AuthV4.TAG, message)
                            // The remote log gets the same message without failingURL, while the
                            // local log keeps the full one.
                            LoggerImpl.dR(AuthV4.TAG, "[signIn] webView Error : errorCode : $errorCode decsription : $description")
                            // Both listener methods run callback before finishing the host
                            // activity, so the caller continues whether or not the page loaded.
                            callback()
                            activity.finish()
                        }
                        override fun onWebViewFinish(select: String?) {
                            LoggerImpl.d(AuthV4.TAG, "signIn scheme: $select")
                            callback()
                            activity.finish()
                        }
                    }
                )
                dialog.show()
            }

            override fun onDestroy(activity: Activity) {
                // The dialog is dismissed here only when isCalledFinish is false; when it is true,
                // onDestroy leaves the dialog alone.
                if (!isCalledFinish) {
                    dialog.dismiss()
                }
                super.onDestroy(activity)
            }
        })
    }
}

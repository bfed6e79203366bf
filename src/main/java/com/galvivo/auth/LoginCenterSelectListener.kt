/*
 * Turns the login-center web view's result into a login outcome. Blank data means the selection
 * was abandoned. A logout dialog is shown on the main thread and, once it reports back, login
 * state is reset and a canceled result goes to onLoginFinish. Otherwise the data goes to
 * AuthImpl.requestUpdate.
 */
package com.galvivo.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.social.SocialDialog
import org.json.JSONObject

internal class LoginCenterSelectListener constructor(private val apiName : String, private val listener: Auth.AuthLoginListener?, val activity : Activity) :
        LoginCenterSelectDialog.AuthLoginCenterSelectDialogListener {

    override fun onWebViewFinish(loginData: String?) {
        if (loginData.isNullOrBlank()) {
            // Posted to the main looper because it shows a dialog. The dialog uses
            // getRecentActivity because the given activity is finished right after posting.
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    SocialDialog.logoutHive(HiveActivity.getRecentActivity(), object : SocialHive.ShowHiveDialogDataListener {

                        override fun onShowHiveDialogWithData(result: ResultAPI, obj: JSONObject?) {
                            LoggerImpl.w(Auth.TAG, "[selectLogin] webView select error (canceled)")

                            AuthImpl.setLoginType(Auth.LoginType.AUTO)
                            AuthImpl.setLoginInProgress(false)

                            val res = ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthCanceled, "[selectLogin] webView select error (canceled)")

                            // The canceled result is reported with login type GUEST and no
                            // account.
                            AuthImpl.onLoginFinish(res, Auth.LoginType.GUEST, null, null, apiName, listener)
                        }
                    }).show()
                }

            })
        } else {
            AuthImpl.requestUpdate(loginData!!, listener, apiName)
        }

        // Runs in both branches, before the posted dialog appears.
        activity.finish()
    }
}

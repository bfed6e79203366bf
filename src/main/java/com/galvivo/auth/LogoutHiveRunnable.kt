/*
 * Shows the Hive logout dialog on the most recent activity and waits for its callback. When it
 * arrives, the code logs the invalid session and clears the current account. It then reports an
 * INVALID_SESSION login result with the ACCOUNT type. The dialog's result and jsonData are not
 * read.
 */
package com.galvivo.auth

import com.prilerex.hiveprotocol.logincenter.Login
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.social.SocialDialog
import org.json.JSONObject

//Hive 로그아웃 처리
internal class LogoutHiveRunnable(
    private val outer: AccountLoginDataListener,
    private val login: Login
) : Runnable {

    override fun run() {
        SocialDialog.logoutHive(HiveActivity.getRecentActivity(), object : SocialHive.ShowHiveDialogDataListener {
            // Captured from outer.outer when the anonymous object is built, before the dialog is
            // shown.
            val listener = outer.outer.listener
            override fun onShowHiveDialogWithData(result: ResultAPI, jsonData: JSONObject?) {

                // For example, errno 10 gives "invalid login center session : <accountVid>", and
                // any other errno gives "invalid hive session".
                val tag = when (login.response.errno) {
                    10 -> "login center"
                    else -> "hive"
                }

                val logMsg = "[Login] [internalAccountLogin] invalid $tag session : ${login.response.accountVid}"
                // Only the wL message carries the accountVid; wR gets the shorter text.
                LoggerImpl.wL(Auth.TAG, logMsg)
                LoggerImpl.wR(Auth.TAG, "[Login] [internalAccountLogin] invalid $tag")

                AuthImpl.loginType = Auth.LoginType.ACCOUNT
                // Account and progress flag are reset before onLoginFinish, so the listener sees
                // no current account and no login in progress.
                AuthImpl.setCurrentAccount(null)
                AuthImpl.loginInProgress = false
                // Passes a null account and null for the fourth argument.
                AuthImpl.onLoginFinish(
                    ResultAPI(
                        ResultAPI.INVALID_SESSION,
                        ResultAPI.Code.AuthInvalidAccountSession,
                        logMsg
                    ), Auth.LoginType.ACCOUNT, null, null, outer.outer.apiName, listener
                )
            }
        }).show()
    }
}

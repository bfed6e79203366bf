/*
 * Dismiss listener for the blacklist maintenance dialog shown during login. It reads the response,
 * uid, did, log message, and the original API name and listener from the parent
 * RequestUpdateState. Both paths clear the login-in-progress flag and finish the activity before
 * reporting.
 */
package com.galvivo.auth

import android.app.Activity
import android.content.DialogInterface
import com.galvivo.Auth
import com.galvivo.ResultAPI

class RequestUpdateDismissListener(private val parent: RequestUpdateState,
                                    private val activity: Activity) : MaintenanceDialog.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // A plain dismiss sets an AUTO login type and a current account built from the response
        // vid and session key plus the parent's uid and did. It still reports the blacklist
        // failure with that account.
        AuthImpl.loginType = Auth.LoginType.AUTO
        AuthImpl.currentAccount = Auth.Account(
            parent.it.response.accountVid,
            parent.uid,
            parent.did,
            parent.it.response.accountSessionkey
        )

        AuthImpl.loginInProgress = false
        activity.finish()
        AuthImpl.onLoginFinish(
            ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.AuthUserInBlacklist,
                parent.logMsg
            ),
            Auth.LoginType.ACCOUNT, AuthImpl.currentAccount, null,
            parent.owner.apiName, parent.owner.listener
        )
    }

    override fun onDismissWithButtonAction(dialog: DialogInterface, buttonAction: Auth.AuthMaintenanceActionType) {
        AuthImpl.loginInProgress = false
        activity.finish()
        // Each button action maps to its own blacklist result code with the parent's log message;
        // unlisted actions get the default exit code.
        val resultApi: ResultAPI = when (buttonAction) {
            Auth.AuthMaintenanceActionType.EXIT -> ResultAPI(
                ResultAPI.Code.AuthUserInBlacklistActionExit_DoExit,
                parent.logMsg
            )
            Auth.AuthMaintenanceActionType.DONE -> ResultAPI(
                ResultAPI.Code.AuthUserInBlacklistActionDone,
                parent.logMsg
            )
            Auth.AuthMaintenanceActionType.TIMEOVER -> ResultAPI(
                ResultAPI.Code.AuthUserInBlacklistTimeover_DoExit,
                parent.logMsg
            )
            Auth.AuthMaintenanceActionType.OPEN_URL -> ResultAPI(
                ResultAPI.Code.AuthUserInBlacklistActionOpenURL_DoExit,
                parent.logMsg
            )
            else -> ResultAPI(
                ResultAPI.Code.AuthUserInBlacklistActionDefault_DoExit,
                parent.logMsg
            )
        }
        // Unlike a plain dismiss, this path sets no account and reports through onLoginFail.
        AuthImpl.onLoginFail(
            resultApi, Auth.LoginType.ACCOUNT,
            parent.owner.apiName, parent.owner.listener
        )
    }
}

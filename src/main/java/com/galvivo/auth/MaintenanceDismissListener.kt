/*
 * Ends a guest login after the blacklist maintenance dialog closes, using the guest response, did,
 * log message and the task's API name and listener held by GuestLoginLifecycle. A plain dismiss
 * stores the guest as the current account and reports through onLoginFinish. A dismiss by button
 * maps the action to a result code and reports through onLoginFail. Both paths clear
 * loginInProgress and finish the activity before reporting.
 */
package com.galvivo.auth

import android.app.Activity
import android.content.DialogInterface
import com.galvivo.Auth
import com.galvivo.ResultAPI

class MaintenanceDismissListener(
    private val lifecycle: GuestLoginLifecycle,
    private val activity: Activity
) : MaintenanceDialog.OnDismissListener {

    /**
     * On a plain dismiss, the guest vid and session key from the stored GuestLogin response become
     * AuthImpl.currentAccount with loginType AUTO, yet the reported result is still RESPONSE_FAIL
     * with AuthUserInBlacklist.
     */
    override fun onDismiss(dialog: DialogInterface) {
        AuthImpl.loginType = Auth.LoginType.AUTO
        val currentAccount =
            Auth.Account(lifecycle.login.response.guestVid, null, lifecycle.did, lifecycle.login.response.guestSessionkey)
        AuthImpl.currentAccount = currentAccount
        AuthImpl.loginInProgress = false

        activity.finish()

        AuthImpl.onLoginFinish(
            ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthUserInBlacklist, lifecycle.logMsg),
            Auth.LoginType.GUEST,
            AuthImpl.currentAccount,
            null,
            lifecycle.task.fApiName,
            lifecycle.task.listener
        )
    }

    override fun onDismissWithButtonAction(
        dialog: DialogInterface,
        buttonAction: Auth.AuthMaintenanceActionType
    ) {
        AuthImpl.loginInProgress = false
        activity.finish()

        // Each listed action has its own code; for example, DONE gives
        // AuthUserInBlacklistActionDone, and any action not listed falls to the Default_DoExit
        // code. No account is stored on this path.
        val resultAPI =
            when (buttonAction) {
                Auth.AuthMaintenanceActionType.TIMEOVER -> ResultAPI(
                    ResultAPI.Code.AuthUserInBlacklistTimeover_DoExit,
                    lifecycle.logMsg
                )
                Auth.AuthMaintenanceActionType.OPEN_URL -> ResultAPI(
                    ResultAPI.Code.AuthUserInBlacklistActionOpenURL_DoExit,
                    lifecycle.logMsg
                )
                Auth.AuthMaintenanceActionType.EXIT -> ResultAPI(
                    ResultAPI.Code.AuthUserInBlacklistActionExit_DoExit,
                    lifecycle.logMsg
                )
                Auth.AuthMaintenanceActionType.DONE -> ResultAPI(
                    ResultAPI.Code.AuthUserInBlacklistActionDone,
                    lifecycle.logMsg
                )
                else -> ResultAPI(ResultAPI.Code.AuthUserInBlacklistActionDefault_DoExit, lifecycle.logMsg)
            }

        AuthImpl.onLoginFail(
            resultAPI,
            Auth.LoginType.GUEST,
            lifecycle.task.fApiName,
            lifecycle.task.listener
        )
    }

}

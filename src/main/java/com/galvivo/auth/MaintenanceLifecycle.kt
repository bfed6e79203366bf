/*
 * Creates and shows a maintenance dialog when its activity is created, then turns the way the
 * dialog closes into a login outcome. A plain dismiss stores an account built from the login
 * response, uid and did, and reports an AuthUserInBlacklist failure through onLoginFinish. A
 * button dismiss maps the action to a result code and reports through onLoginFail without setting
 * an account. Both paths clear loginInProgress and finish the activity before reporting.
 */
package com.galvivo.auth

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import com.prilerex.hiveprotocol.logincenter.Login
import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.ui.OnActivityLifecycle

//점검(블랙리스트) 팝업을 띄우고, 닫힐 때 결과를 로그인 결과로 전달
internal class MaintenanceLifecycle(
    private val outer: AccountLoginDataListener,
    private val authMaintenanceInfo: AuthImpl.AuthMaintenanceInfoInternal,
    private val login: Login,
    private val uid: String,
    private val did: String?,
    private val logMsg: String
) : OnActivityLifecycle() {

    /**
     * Assigned only in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog: MaintenanceDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        dialog = MaintenanceDialog(
            activity, authMaintenanceInfo,
            object : MaintenanceDialog.OnDismissListener {

                override fun onDismiss(dialog: DialogInterface) {
                    // The stored type is AUTO, while the result below is reported with ACCOUNT.
                    AuthImpl.loginType = Auth.LoginType.AUTO
                    AuthImpl.setCurrentAccount(
                        Auth.Account(
                            login.response.accountVid,
                            uid,
                            did,
                            login.response.accountSessionkey
                        )
                    )
                    AuthImpl.loginInProgress = false
                    activity.finish()
                    // AuthImpl.currentAccount here is the account just built from the response
                    // session key.
                    AuthImpl.onLoginFinish(
                        ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthUserInBlacklist,
                            logMsg
                        ), Auth.LoginType.ACCOUNT, AuthImpl.currentAccount, null, outer.outer.apiName,
                        outer.outer.listener
                    )
                }

                override fun onDismissWithButtonAction(
                    dialog: DialogInterface, buttonAction: Auth.AuthMaintenanceActionType
                ) {
                    // No account is set on this path, so currentAccount keeps whatever it held
                    // before.
                    AuthImpl.loginInProgress = false
                    activity.finish()

                    // For example, TIMEOVER maps to AuthUserInBlacklistTimeover_DoExit. DONE is
                    // the only mapped action without a DoExit code, and any other value falls to
                    // the Default code.
                    val code = when (buttonAction) {
                        Auth.AuthMaintenanceActionType.TIMEOVER ->
                            ResultAPI.Code.AuthUserInBlacklistTimeover_DoExit
                        Auth.AuthMaintenanceActionType.OPEN_URL ->
                            ResultAPI.Code.AuthUserInBlacklistActionOpenURL_DoExit
                        Auth.AuthMaintenanceActionType.EXIT ->
                            ResultAPI.Code.AuthUserInBlacklistActionExit_DoExit
                        Auth.AuthMaintenanceActionType.DONE ->
                            ResultAPI.Code.AuthUserInBlacklistActionDone
                        else -> ResultAPI.Code.AuthUserInBlacklistActionDefault_DoExit
                    }

                    // The ResultAPI here is built from the code and message only, unlike the
                    // plain-dismiss path, which passes RESPONSE_FAIL explicitly.
                    AuthImpl.onLoginFail(
                        ResultAPI(
                            code,
                            logMsg
                        ), Auth.LoginType.ACCOUNT, outer.outer.apiName,
                        outer.outer.listener
                    )
                }
            })

        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // The dialog is dismissed here so it does not stay open past the activity, but only when
        // isCalledFinish() returns false.
        if (!isCalledFinish())
            dialog.dismiss()
        super.onDestroy(activity)
    }
}

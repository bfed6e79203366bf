/*
 * Applies the server reply to a login-center user update and reports the login outcome. A
 * transport failure gives a NETWORK result. A successful response replaces the stored guest
 * session with the account session, saves it and sets the current account. Error 2000 shows a
 * blocking maintenance dialog in a UI activity and returns without reporting. Any other error
 * gives RESPONSE_FAIL. Every reporting path resets the login type to AUTO, clears the in-progress
 * flag and ends in one onLoginFinish call with login type ACCOUNT.
 */
package com.galvivo.auth

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.prilerex.hiveprotocol.logincenter.Update
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import com.galvivo.social.SocialKeys
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.Util

class RequestUpdateHandler constructor(internal val apiName : String, internal val listener: Auth.AuthLoginListener?) : (Update) -> Unit {

    override fun invoke(update: Update) {
        // These stay null unless a branch sets them. Only the success branch fills account, so
        // failures report a null account.
        var result : ResultAPI? = null
        var loginType : Auth.LoginType? = null
        var account : Auth.Account? = null

        // The outer check is the transport result. The inner check is the server's own success
        // flag.
        if (update.response.result.isSuccess) {
            val tdidValue = Property.INSTANCE.getValue(AuthKeys.DID)
            val uidValue = Property.INSTANCE.getValue(SocialKeys.UID, "uid")
            if (update.response.isSuccess) {
                // The guest keys are blanked so that the account session replaces the guest one.
                // writeProperties below saves all of these together.
                Property.INSTANCE.setValue(AuthKeys.GUEST_VID, "")
                Property.INSTANCE.setValue(AuthKeys.GUEST_VID_TYPE, "")
                Property.INSTANCE.setValue(AuthKeys.GUEST_SESSION_KEY, "")
                Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID, update.response.accountVid)
                Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID_TYPE, "v1")
                Property.INSTANCE.setValue(AuthKeys.ACCOUNT_SESSION_KEY, update.response.accountSessionkey)
                Property.INSTANCE.setValue(AuthKeys.IS_AUTHORIZED, "true")
                Property.INSTANCE.writeProperties()

                LoggerImpl.i(Auth.TAG, "[selectLogin] success.")

                AuthImpl.setLoginType(Auth.LoginType.AUTO)
                // The account joins the new vid and session key with the stored uid and device id
                // read above.
                AuthImpl.setCurrentAccount(Auth.Account(update.response.accountVid, uidValue, tdidValue, update.response.accountSessionkey))
                AuthImpl.setLoginInProgress(false)

                result = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "[selectLogin] success.")
                loginType = Auth.LoginType.ACCOUNT
                account = AuthImpl.getCurrentAccount()
            } else {
                // Error 2000 is the block-list case. It is reported through a dialog instead of
                // the callback at the end.
                if (update.response.errno == 2000) {
                    val message = "[Login] [selectLogin] black list user : ${update.response.block_message}"
                    LoggerImpl.w(Auth.TAG, message)
                    val maintenanceInfo: AuthImpl.AuthMaintenanceInfoInternal
                    // block_action 1 gives an EXIT action, and any other value, such as 0, gives
                    // DONE. Both builds otherwise pass the same block fields, an empty string and
                    // -1.
                    maintenanceInfo = if (update.response.block_action != 1) {
                        AuthImpl.AuthMaintenanceInfoInternal(
                                update.response.block_title,
                                update.response.block_message,
                                update.response.block_html_message,
                                update.response.block_button,
                                Auth.AuthMaintenanceActionType.DONE,
                                "",
                                -1,
                                update.response.block_customerButton,
                                update.response.block_customerLink
                        )
                    } else {
                        AuthImpl.AuthMaintenanceInfoInternal(
                                update.response.block_title,
                                update.response.block_message,
                                update.response.block_html_message,
                                update.response.block_button,
                                Auth.AuthMaintenanceActionType.EXIT,
                                "",
                                -1,
                                update.response.block_customerButton,
                                update.response.block_customerLink
                        )
                    }

                    val intent = Intent()
                    // Orientation follows the recent activity: portrait maps to sensor portrait,
                    // and anything else maps to sensor landscape.
                    intent.putExtra("hive_ui_activity_orientation",
                            if (Util.isPortrait(HiveActivity.getRecentActivity())) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)

                    // RequestUpdateState receives the update, uid, device id, message and this
                    // handler. The dialog's dismiss listener gets that state object and the
                    // activity.
                    HiveUiActivity.launch(HiveActivity.getRecentActivity(), intent, object : RequestUpdateState(update, uidValue, tdidValue, message, this@RequestUpdateHandler) {
                        lateinit var dialog : MaintenanceDialog
                        override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                            super.onCreate(activity, savedInstanceState)
                            dialog = MaintenanceDialog(activity, maintenanceInfo, RequestUpdateDismissListener(this, activity))
                            dialog.show()
                        }

                        override fun onDestroy(activity: Activity) {
                            if (!isCalledFinish) {
                                dialog.dismiss()
                            }
                            super.onDestroy(activity)
                        }
                    })
                    // Skips the onLoginFinish call at the end, so this path does not reset the
                    // login type or the in-progress flag here.
                    return
                } else {
                    LoggerImpl.i(Auth.TAG, "[selectLogin] UpdateUser error.")
                    AuthImpl.setLoginType(Auth.LoginType.AUTO)
                    AuthImpl.setLoginInProgress(false)

                    result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthServerResponseNotSuccessful, "[selectLogin] UpdateUser error.")
                    loginType = Auth.LoginType.ACCOUNT
                }
            }
        } else {
            val message = "[selectLogin] UpdateUser network error : ${update.response.result}"
            LoggerImpl.i(Auth.TAG, message)
            AuthImpl.setLoginType(Auth.LoginType.AUTO)
            AuthImpl.setLoginInProgress(false)

            result = ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.AuthNetworkErrorRequestUpdate, message)
            loginType = Auth.LoginType.ACCOUNT
        }

        // Every path reaches this call except the block case, and result is non-null on each of
        // them.
        AuthImpl.onLoginFinish(result, loginType, account, null, apiName, listener)
    }
}

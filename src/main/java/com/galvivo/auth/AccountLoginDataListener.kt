/*
 * Finishes an account login after the Hive login dialog returns. If the dialog succeeded, it sends
 * the login center login request and branches on the response: an account conflict, a new account
 * session, a stored-account reset with a Hive logout, a blocked-user maintenance screen, or a
 * failure. Most branches update shared state in AuthImpl (loginInProgress, loginType,
 * currentAccount) and in the stored Property keys, then report through AuthImpl.onLoginFinish with
 * the lifecycle's apiName and listener. The hosting activity is finished after the request call
 * returns, not inside the request callback.
 */
package com.galvivo.auth

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import com.galvivo.social.SocialKeys
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.Util
import org.json.JSONObject

/**
 * Created by AccountLoginLifecycle.onCreate with that lifecycle and the activity that hosts the
 * dialog.
 */
class AccountLoginDataListener(
    private val lifecycle: AccountLoginLifecycle,
    private val activity: Activity
) : SocialHive.ShowHiveDialogDataListener {
    /**
     * Exposes the lifecycle, and with it apiName and listener, to code in this module that holds a
     * reference to this listener.
     */
    internal val outer get() = lifecycle

    override fun onShowHiveDialogWithData(loginHiveResult: ResultAPI, jsonData: JSONObject?) {

        // These lateinit locals are captured and assigned inside the callback; any branch that
        // read one before assigning it would throw UninitializedPropertyAccessException.
        lateinit var accountInfo: Auth.Account
        lateinit var resultAPI: ResultAPI
        lateinit var loginType: Auth.LoginType

        // Any non-success dialog result skips the network call and is reported as a cancel in the
        // else branch.
        if (loginHiveResult.isSuccess) {
            // return@request inside this lambda leaves only the callback, so activity.finish()
            // below still runs on every path.
            AuthNetwork.LoginCenter.login().request {
                // did and hiveId are read from stored properties when the callback runs, not when
                // the dialog closed.
                val did = Property.INSTANCE.getValue(AuthKeys.DID)
                val hiveId = Property.INSTANCE.getValue(SocialKeys.UID, "uid")

                // The outer check is the transport result and the inner check is the server's own
                // success flag, so a reachable server that rejects the login goes to the errno
                // branches.
                if (it.response.result.isSuccess) {

                    if (it.response.isSuccess) {
                        // A blank session key means no session was issued, so the guest account
                        // and the previously used account vid are both reported and stored
                        // credentials are left unchanged.
                        if (it.response.accountSessionkey.isBlank()) {
                            // Case of account user with existing vid
                            AuthImpl.recentSelectAccountUrl = it.response.url  // account select url
                            val recentAccountVid = it.response.accountVid

                            val guestVid = Property.INSTANCE.getValue(AuthKeys.GUEST_VID)

                            // The guest side has no Hive id and no session key, only the stored
                            // guest vid and did.
                            accountInfo = Auth.Account(guestVid, null, did, null)
                            val currentAccount =
                                Auth.Account(recentAccountVid, hiveId, did, null)

                            val msg =
                                "[Login] [internalAccountLogin] Conflicting accounts : (current)guest vid = $accountInfo, " +
                                        "used vid = $currentAccount"

                            LoggerImpl.dL(Auth.TAG, msg)

                            // This conflict is reported with a success code; the listener tells it
                            // apart by LoginType.SELECT and the second account.
                            resultAPI = ResultAPI(
                                ResultAPI.SUCCESS,
                                ResultAPI.Code.Success,
                                msg
                            ).also { LoggerImpl.dR(Auth.TAG, "[Login] [internalAccountLogin] Conflicting accounts") }

                            // loginInProgress is cleared before onLoginFinish, so the flag is
                            // already false when the listener runs.
                            AuthImpl.loginType = Auth.LoginType.SELECT

                            AuthImpl.loginInProgress = false
                            // The guest account goes in the first account slot and the used
                            // account in the second.
                            AuthImpl.onLoginFinish(
                                resultAPI,
                                Auth.LoginType.SELECT,
                                accountInfo,
                                currentAccount,
                                lifecycle.apiName,
                                lifecycle.listener
                            )
                            return@request
                        } else {
                            // case of account user w/o existing vid

                            // reset guest info
                            Property.INSTANCE.setValue(AuthKeys.GUEST_VID, "")
                            // Guest vid type and session key are cleared along with the vid, so no
                            // guest credential is left beside the new account.
                            Property.INSTANCE.setValue(AuthKeys.GUEST_VID_TYPE, "")
                            Property.INSTANCE.setValue(AuthKeys.GUEST_SESSION_KEY, "")

                            // set account info
                            Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID, it.response.accountVid)
                            // The vid type is always stored as the literal "v1" on this path.
                            Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID_TYPE, "v1")
                            Property.INSTANCE.setValue(
                                AuthKeys.ACCOUNT_SESSION_KEY,
                                it.response.accountSessionkey
                            )
                            Property.INSTANCE.setValue(AuthKeys.IS_AUTHORIZED, "true")
                            // One write after all the setValue calls saves the guest reset and the
                            // new account together.
                            Property.INSTANCE.writeProperties()

                            LoggerImpl.i(Auth.TAG, "[Login] [internalAccountLogin] success.")

                            // loginType is recorded as AUTO, while onLoginFinish below receives
                            // LoginType.ACCOUNT.
                            AuthImpl.loginType = Auth.LoginType.AUTO
                            // Unlike the conflict branch, this account carries the session key
                            // from the response.
                            AuthImpl.currentAccount = Auth.Account(
                                it.response.accountVid, hiveId, did, it.response.accountSessionkey
                            )
                            AuthImpl.loginInProgress = false
                            resultAPI = ResultAPI(
                                ResultAPI.SUCCESS,
                                ResultAPI.Code.Success,
                                "[Login] [internalAccountLogin] success."
                            )

                            AuthImpl.onLoginFinish(
                                resultAPI,
                                Auth.LoginType.ACCOUNT,
                                AuthImpl.currentAccount,
                                null,
                                lifecycle.apiName,
                                lifecycle.listener
                            )
                            return@request
                        }
                    } else {
                        // For these two error numbers, stored account credentials are cleared and
                        // a Hive logout is posted. This branch calls neither onLoginFinish nor
                        // changes loginInProgress, so the posted runnable gets this listener and
                        // the response.
                        if ((it.response.errno == 10) || (it.response.errno == 103)) {
                            // reset account info
                            Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID, "")
                            Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID_TYPE, "")
                            Property.INSTANCE.setValue(AuthKeys.ACCOUNT_SESSION_KEY, "")

                            Property.INSTANCE.writeProperties()

                            // Posting to the main looper runs the logout on the UI thread, after
                            // this callback returns.
                            Handler(Looper.getMainLooper()).post(
                                LogoutHiveRunnable(this@AccountLoginDataListener, it)
                            )
                        } else if (it.response.errno == 2000) {
                            // A blocked user gets a maintenance screen built from the response's
                            // block fields. Finishing the login is left to MaintenanceLifecycle,
                            // which receives the response, hiveId, did and this message.
                            val msg =
                                "[Login] [internalAccountLogin] black list user : ${it.response.block_message}"

                            LoggerImpl.w(Auth.TAG, msg)

                            // Only block_action 1 maps to EXIT; any other value, for example 0,
                            // maps to DONE.
                            val actionType =
                                if (it.response.block_action == 1) Auth.AuthMaintenanceActionType.EXIT
                                else Auth.AuthMaintenanceActionType.DONE

                            // On this path linkAddress and timeDiffOfEndTime are always the fixed
                            // values shown.
                            val maintenanceInfo =
                                AuthImpl.AuthMaintenanceInfoInternal(
                                    title = it.response.block_title,
                                    message = it.response.block_message,
                                    htmlMessage = it.response.block_html_message,
                                    okButton = it.response.block_button,
                                    actionType = actionType,
                                    linkAddress = "",
                                    timeDiffOfEndTime = -1,
                                    customerButton = it.response.block_customerButton,
                                    customerLink = it.response.block_customerLink
                                )

                            // The new screen uses a clear background and locks to the sensor
                            // variant of the recent activity's current orientation, portrait or
                            // landscape.
                            val intent = Intent()
                                .putExtra("hive_ui_clear_background", true)
                                .putExtra(
                                    "hive_ui_activity_orientation",
                                    if (Util.isPortrait(HiveActivity.recentActivity)) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                )

                            // The screen is launched from HiveActivity.recentActivity, not from
                            // this listener's activity, which is finished after the request call
                            // returns.
                            HiveUiActivity.launch(
                                HiveActivity.recentActivity, intent,
                                MaintenanceLifecycle(
                                    this@AccountLoginDataListener,
                                    maintenanceInfo,
                                    it,
                                    hiveId,
                                    did,
                                    msg
                                )
                            )

                            return@request
                        } else {
                            // Every other errno is reported as an unsuccessful server response,
                            // with no account.
                            val msg = "[Login] [internalAccountLogin] login developer error"
                            LoggerImpl.w(Auth.TAG, msg)
                            AuthImpl.loginInProgress = false
                            resultAPI = ResultAPI(
                                ResultAPI.RESPONSE_FAIL,
                                ResultAPI.Code.AuthServerResponseNotSuccessful,
                                msg
                            )
                            loginType = Auth.LoginType.ACCOUNT

                            AuthImpl.onLoginFinish(
                                resultAPI,
                                loginType,
                                null,
                                null,
                                lifecycle.apiName,
                                lifecycle.listener
                            )
                            return@request
                        }
                    }
                } else {
                    // A transport failure is reported with the NETWORK category and the response
                    // result in the message.
                    val msg =
                        "[Login] [internalAccountLogin] network error : ${it.response.result}"
                    LoggerImpl.w(Auth.TAG, msg)

                    AuthImpl.loginInProgress = false
                    resultAPI =
                        ResultAPI(
                            ResultAPI.NETWORK,
                            ResultAPI.Code.AuthNetworkErrorLoginCenterLogin,
                            msg
                        )
                    loginType = Auth.LoginType.ACCOUNT


                    AuthImpl.onLoginFinish(
                        resultAPI,
                        loginType,
                        null,
                        null,
                        lifecycle.apiName,
                        lifecycle.listener
                    )
                    return@request
                }
            }
        } else {
            // Any non-success dialog result is reported as a Hive login cancel with no account,
            // whatever the underlying cause.
            val msg = "[Login] [internalAccountLogin] Hive Login canceled : $loginHiveResult"
            LoggerImpl.w(Auth.TAG, msg)

            AuthImpl.loginInProgress = false
            resultAPI =
                ResultAPI(
                    ResultAPI.CANCELED,
                    ResultAPI.Code.AuthHIVESocialLoginCancelled,
                    msg
                )
            loginType = Auth.LoginType.ACCOUNT

            AuthImpl.onLoginFinish(
                resultAPI,
                loginType,
                null,
                null,
                lifecycle.apiName,
                lifecycle.listener
            )

        }

        // Activity finish
        activity.finish()
    }

}

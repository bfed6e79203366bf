/*
 * Turns the reply to a guest login request into one login result. The outer check tests the
 * transport result and the inner checks test the server response's success flag and its errno. On
 * success the new guest identifiers are stored in Property. On errno 10 the stored guest session
 * is cleared. On errno 2000 a UI activity is opened and the handler returns early, handing the
 * rest to GuestLoginLifecycle. Every other path ends in AuthImpl.onLoginFinish with fApiName and
 * listener, after clearing AuthImpl.loginInProgress.
 */
package com.galvivo.auth

import android.content.Intent
import android.content.pm.ActivityInfo
import com.prilerex.hiveprotocol.logincenter.GuestLogin
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.Util

/**
 * Used as the callback for a GuestLogin request; fApiName and listener are internal so that
 * GuestLoginLifecycle, which receives this handler, can reach them.
 */
class GuestLoginHandler(
    internal val fApiName: String,
    internal val listener: Auth.AuthLoginListener?
) : (GuestLogin) -> Unit {

    override fun invoke(it: GuestLogin) {

        val resultAPI: ResultAPI
        val type: Auth.LoginType
        var account: Auth.Account? = null

        if (it.response.result.isSuccess) {
            // Read before any Property writes below, and passed as the third Account argument on
            // both paths that build an account.
            val uid = Property.INSTANCE.getValue(AuthKeys.DID)

            if (it.response.isSuccess) {
                // 세션키 갱신
                Property.INSTANCE.setValue(AuthKeys.GUEST_VID, it.response.guestVid)
                // Written together with the guest vid and session key, so the three guest entries
                // are always replaced as a set.
                Property.INSTANCE.setValue(AuthKeys.GUEST_VID_TYPE, "v1")
                Property.INSTANCE.setValue(AuthKeys.GUEST_SESSION_KEY, it.response.guestSessionkey)
                // The account vid, type and session key are blanked so that only the guest session
                // stays stored; writeProperties persists all six values at once.
                Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID, "")
                Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID_TYPE, "")
                Property.INSTANCE.setValue(AuthKeys.ACCOUNT_SESSION_KEY, "")
                Property.INSTANCE.writeProperties()

                // result
                LoggerImpl.i(Auth.TAG, "[Login] [internalGuestLogin] success")

                type = Auth.LoginType.GUEST
                // AuthImpl keeps AUTO as its stored login type, while the type reported to
                // onLoginFinish below is GUEST.
                AuthImpl.loginType = Auth.LoginType.AUTO
                AuthImpl.currentAccount = Auth.Account(
                    it.response.guestVid,
                    null,
                    uid,
                    it.response.guestSessionkey
                )
                account = AuthImpl.currentAccount
                AuthImpl.loginInProgress = false
                resultAPI = ResultAPI(
                    ResultAPI.SUCCESS, ResultAPI.Code.Success,
                    "[Login] [internalGuestLogin] success"
                )
            } else if (it.response.errno == 10) {
                // 세션 만료로 인해 게스트 로그인 실패
                // 세션키 리셋
                Property.INSTANCE.setValue(AuthKeys.GUEST_VID, "")
                Property.INSTANCE.setValue(AuthKeys.GUEST_VID_TYPE, "")
                Property.INSTANCE.setValue(AuthKeys.GUEST_SESSION_KEY, "")
                Property.INSTANCE.writeProperties()

                LoggerImpl.w(Auth.TAG, "[Login] [internalGuestLogin] invalid session")

                type = Auth.LoginType.GUEST
                // The account still carries the response's guestVid and the uid but a null session
                // key, and the stored type becomes ACCOUNT instead of AUTO.
                AuthImpl.loginType = Auth.LoginType.ACCOUNT
                AuthImpl.currentAccount = Auth.Account(
                    it.response.guestVid,
                    null,
                    uid,
                    null
                )

                account = AuthImpl.currentAccount
                AuthImpl.loginInProgress = false
                resultAPI = ResultAPI(
                    ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthInvalidGuestSession,
                    "[Login] [internalGuestLogin] invalid session"
                )
            } else {
                // A blocked user: the block fields become maintenance info, with block_action 1
                // mapped to EXIT and any other value, for example 0, mapped to DONE.
                if (it.response.errno == 2000){
                    val message = "[Login] [internalGuestLogin] black list user : ${it.response.block_message}"
                    LoggerImpl.w(Auth.TAG, message)

                    val info = AuthImpl.AuthMaintenanceInfoInternal(
                        it.response.block_title,
                        it.response.block_message,
                        it.response.block_html_message,
                        it.response.block_button,
                        if (it.response.block_action == 1) Auth.AuthMaintenanceActionType.EXIT else Auth.AuthMaintenanceActionType.DONE,
                        "",
                        -1,
                        it.response.block_customerButton,
                        it.response.block_customerLink
                    )

                    val intent = Intent()
                    // The UI activity opens in the sensor variant of the recent activity's current
                    // orientation, portrait or landscape.
                    intent.putExtra("hive_ui_activity_orientation",
                        if (Util.isPortrait(HiveActivity.recentActivity)) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else  ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)

                    // GuestLoginLifecycle gets this handler, the info, the response, the uid and
                    // the log message, so the blocked-user result is produced from there.
                    HiveUiActivity.launch(HiveActivity.recentActivity, intent,
                        GuestLoginLifecycle(this, info,  it, uid, message)
                    )

                    // Returning here skips onLoginFinish and leaves loginInProgress unchanged on
                    // this path.
                    return
                }
                LoggerImpl.w(Auth.TAG, "[Login] [internalGuestLogin] guest login developer error.")

                // On this path and the network path account stays null, so onLoginFinish gets no
                // account.
                type = Auth.LoginType.GUEST
                AuthImpl.loginInProgress = false
                resultAPI = ResultAPI(
                    ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthServerResponseNotSuccessful,
                    "[Login] [internalGuestLogin] guest login developer error."
                )
            }
        } else {
            LoggerImpl.w(Auth.TAG, "[Login] [internalGuestLogin] network error.")

            type = Auth.LoginType.GUEST
            AuthImpl.loginInProgress = false
            resultAPI = ResultAPI(
                ResultAPI.NETWORK, ResultAPI.Code.AuthNetworkErrorGuestLogin,
                "[Login] [internalGuestLogin] network error."
            )
        }
        AuthImpl.onLoginFinish(resultAPI, type, account, null, fApiName, listener)
    }
}

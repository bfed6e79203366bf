/*
 * Routes the outcome of a guest sign-in, given the result, the SignIn request and the player info.
 * On success with player info, it saves the serialized info to Property, stores it in AuthV4Impl
 * and finishes sign-in with a default ResultAPI. A blacklist error shows a dialog and finishes
 * with that dialog's result. An invalid session signs out and then reports the original failure.
 * Any other failure clears the stored player info and finishes with that failure.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.authv4.SignIn
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

internal class SignInGuestHandler(
    private val fApiName: String,
    private val listener: AuthV4.AuthV4SignInListener
): Function3<ResultAPI, SignIn, AuthV4.PlayerInfo?, Unit> {
    override fun invoke(resultAPI: ResultAPI, signIn: SignIn, playerInfo: AuthV4.PlayerInfo?) {
        // A successful result with null player info does not count as success. It falls through to
        // the error-code checks below.
        if (resultAPI.isSuccess && playerInfo != null) {

            val serializedPlayInfo = playerInfo.serialize()
            Property.INSTANCE.setValue(AuthV4Keys.PLAYER_INFO_SERIALIZE, serializedPlayInfo)
            // Calling writeProperties after setValue persists the serialized info rather than only
            // holding it in memory.
            Property.INSTANCE.writeProperties()

            AuthV4Impl.playerInfo = playerInfo
            AuthV4Impl.onSignInFinish(ResultAPI(), playerInfo, fApiName, listener)

        } else if (resultAPI.errorCode == ResultAPI.BLACKLIST) {

            AuthV4Network.INSTANCE.showBlacklistDialog(signIn.response, resultAPI, object : AuthV4.AuthV4MaintenanceListener {
                override fun onAuthV4Maintenance(result: ResultAPI, data: ArrayList<AuthV4.AuthV4MaintenanceInfo>?) {
                    // The sign-in result is logged; the dialog result is passed on.
                    LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultAPI.toString())
                    AuthV4Impl.onSignInFinish(result, playerInfo, fApiName, listener)
                }
            })

        } else if (resultAPI.errorCode == ResultAPI.INVALID_SESSION) {
            // The in-progress flag is cleared before signing out. The listener is then called
            // directly, skipping onSignInFinish, with the original failure and a null player,
            // whatever the sign-out result is.
            AuthV4Impl.inProgressSign = false
            AuthV4Impl.signOut(object : AuthV4.AuthV4SignOutListener {
                override fun onAuthV4SignOut(result: ResultAPI) {
                    listener.onAuthV4SignIn(resultAPI, null)
                }
            })

        } else {
            // Stored player info is cleared so that a failed sign-in leaves no player behind.
            AuthV4Impl.playerInfo = null
            AuthV4Impl.onSignInFinish(resultAPI, playerInfo, fApiName, listener)
        }
    }
}

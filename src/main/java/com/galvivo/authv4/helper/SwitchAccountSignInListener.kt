/*
 * Turns the result of a sign-in made to switch accounts into a helper callback.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

internal class SwitchAccountSignInListener constructor(private val listener: AuthV4.Helper.AuthV4HelperListener

) : AuthV4.AuthV4SignInListener {

    override fun onAuthV4SignIn(result: ResultAPI, info: AuthV4.PlayerInfo?) {

        var switchResult: ResultAPI? = null
        var switchInfo: AuthV4.PlayerInfo? = null

        // On success the stored conflict is cleared and the new player is reported with code
        // AuthV4PlayerChange. On failure the original result is passed on with no player.
        if (result.isSuccess) {
            AuthV4HelperImpl.cleanUpConflictInfo()
            switchResult = ResultAPI(ResultAPI.PLAYER_CHANGE, ResultAPI.Code.AuthV4PlayerChange)
            switchInfo = info
        } else {
            switchResult = result
        }

        this.listener.onAuthV4Helper(switchResult, switchInfo)
    }
}

/*
 * Turns the result of a conflict resolve into a helper callback.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

internal class ResolveConflictListener constructor(

        private val listener: AuthV4.Helper.AuthV4HelperListener

) : AuthV4.AuthV4ResolveConflictListener {

    override fun onAuthV4ResolveConflict(result: ResultAPI) {

        var resolveResult = result

        var resolveInfo: AuthV4.PlayerInfo? = null

        // On success the stored conflict is cleared, and the current player is reported with code
        // AuthV4PlayerResolved. On failure the result is passed on unchanged with no player.
        if (result.isSuccess) {
            resolveResult = ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4PlayerResolved)
            AuthV4HelperImpl.cleanUpConflictInfo()

            resolveInfo = AuthV4HelperImpl.currentPlayer()
        }

        this.listener.onAuthV4Helper(resolveResult, resolveInfo)
    }
}

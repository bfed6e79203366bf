/*
 * Turns the result of a provider connect into a helper callback. Success and Google login cancel
 * report the current player, a conflict is stored and then either returned or resolved through the
 * select flow, and every other code is reported with no player.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class InternalConnectListener constructor(
    private val listener: AuthV4.Helper.AuthV4HelperListener,
    private val currentPlayer: AuthV4.PlayerInfo?,
    private val providerType: AuthV4.ProviderType,
    private val useCustomUI: Boolean
) : AuthV4.AuthV4ConnectListener {

    override fun onAuthV4Connect(result: ResultAPI, info: AuthV4.PlayerInfo?) {

        LoggerImpl.i(AuthV4.Helper.TAG, "internalConnect result: $result")
        LoggerImpl.iL(AuthV4.Helper.TAG, "internalConnect playerInfo: $info")
        LoggerImpl.iR(AuthV4.Helper.TAG, "internalConnect playerInfo: ${info?.playerId}")

        var helperResult: ResultAPI? = null
        var helperInfo: AuthV4.PlayerInfo? = null

        when (result.code) {
            // Both codes report the player held before the connect, not the info from the connect.
            ResultAPI.Code.Success, ResultAPI.Code.AuthV4GoogleLoginCancel -> {
                this.listener.onAuthV4Helper(result, currentPlayer)
                return
            }
            ResultAPI.Code.AuthV4ConflictPlayer -> {

                // The provider type and the conflicting player are stored on AuthV4HelperImpl so
                // that later resolve or switch steps can use them.
                AuthV4HelperImpl.conflictProviderType = providerType

                AuthV4HelperImpl.conflictPlayerInfo = info

                // With a custom UI the caller resolves the conflict itself
                if (useCustomUI) {
                    helperResult = result
                    helperInfo = AuthV4HelperImpl.conflictPlayerInfo
                } else {

                    // The SELECT mode hands the conflict to the built-in flow, and that flow calls
                    // the listener, so the method returns here.
                    AuthV4HelperImpl.handleHiveConflict(
                        info,
                        AuthV4HelperImpl.AuthV4HelperResolveMode.SELECT, result, listener)

                    return
                }
            }
            else -> {
                this.listener.onAuthV4Helper(result, null)
                return
            }
        }

        // This is reached only in the custom UI conflict branch, which is the one case that sets
        // both values.
        this.listener.onAuthV4Helper(helperResult, helperInfo)
    }
}

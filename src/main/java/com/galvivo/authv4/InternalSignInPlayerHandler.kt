/*
 * Handles the reply to a player sign-in request. On success it persists the serialized player and
 * makes it current; a blacklist error goes through a dialog, an invalid session through sign-out,
 * and other errors clear the current player.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.authv4.SignInPlayer
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.base.Property

internal class InternalSignInPlayerHandler(private val playerInfo: AuthV4.PlayerInfo, private val fApiName: String, private val listener: AuthV4.AuthV4SignInListener) : ((ResultAPI, SignInPlayer, AuthV4.PlayerInfo) -> Unit)
{
    /**
     * The playerInfo parameter shadows the constructor property, so the success path stores the
     * server's player while onSignInFinish gets the constructor's player.
     */
    override fun invoke(resultAPI: ResultAPI, signInPlayer: SignInPlayer, playerInfo: AuthV4.PlayerInfo)
    {
        if (resultAPI.isSuccess)
        {
            val playerInfoSerialize = playerInfo.serialize()
            if (playerInfoSerialize != null)
            {
                Property.INSTANCE.setValue(AuthV4Keys.PLAYER_INFO_SERIALIZE, playerInfoSerialize)
                Property.INSTANCE.writeProperties()
            }

            AuthV4Impl.playerInfo = playerInfo

            // getInstance is requested once for each provider key the new player carries.
            AuthV4Impl.playerInfo?.providerInfoData?.keys?.forEach { key ->
                AuthV4ProviderAdapter.getInstance(key)
            }
        }
        else
        {
            if (resultAPI.errorCode == ResultAPI.BLACKLIST)
            {
                AuthV4Network.INSTANCE.showBlacklistDialog(signInPlayer.response, resultAPI, object: AuthV4.AuthV4MaintenanceListener { override fun onAuthV4Maintenance(result: ResultAPI, maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>?)
                {
                    AuthV4Impl.onSignInFinish(resultAPI, this@InternalSignInPlayerHandler.playerInfo, fApiName, listener)
                }})

                // Returning skips the shared onSignInFinish call below, because the dialog
                // callback already makes it.
                return
            }
            else if(resultAPI.errorCode == ResultAPI.INVALID_SESSION)
            {
                // The in-progress flag is cleared before sign-out; the listener then gets the
                // original error and a null player, with no onSignInFinish call.
                AuthV4Impl.inProgressSign = false
                AuthV4Impl.signOut(object : AuthV4.AuthV4SignOutListener {
                    override fun onAuthV4SignOut(result: ResultAPI)
                    {
                        listener.onAuthV4SignIn(resultAPI, null)
                    }
                })

                return
            }

            AuthV4Impl.playerInfo = null
        }

        AuthV4Impl.onSignInFinish(resultAPI, this.playerInfo, fApiName, this.listener)
    }
}

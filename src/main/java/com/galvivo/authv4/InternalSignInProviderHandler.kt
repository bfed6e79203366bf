/*
 * Handles the reply to an identity-provider sign-in. A successful reply with a player is stored,
 * persisted and has its profile uploaded through the provider before finishing. Blacklist and
 * invalid-session errors go through a dialog or sign-out, and any other outcome stores whatever
 * player arrived and finishes.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.authv4.SignInIdp
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.base.Property

internal class InternalSignInProviderHandler(private val provider: AuthV4ProviderAdapter, private val fApiName: String, private val listener: AuthV4.AuthV4SignInListener) : ((ResultAPI, SignInIdp, AuthV4.PlayerInfo?) -> Unit)
{
    override fun invoke(resultAPI: ResultAPI, signInIdp: SignInIdp, playerInfo: AuthV4.PlayerInfo?)
    {
        // A success that arrives with a null player does not enter this branch; it is checked
        // against the error codes below like any failure.
        if (resultAPI.isSuccess && playerInfo != null)
        {
            AuthV4Impl.playerInfo = playerInfo
            val playerInfoSerialize = playerInfo.serialize()
            if (playerInfoSerialize != null)
            {
                Property.INSTANCE.setValue(AuthV4Keys.PLAYER_INFO_SERIALIZE, playerInfoSerialize)
                Property.INSTANCE.writeProperties()
                // Finishing waits for the upload callback but ignores its result, so the sign-in
                // still finishes with the original result if the upload fails.
                AuthV4Impl.uploadProfile(playerInfo, provider) { result ->
                    AuthV4Impl.onSignInFinish(resultAPI, playerInfo, fApiName, listener)
                }
            }
            else
            {
                // When serialization yields nothing, nothing is persisted and no upload is made.
                AuthV4Impl.onSignInFinish(resultAPI, playerInfo, fApiName, listener)
            }
        }
        else if (resultAPI.errorCode == ResultAPI.BLACKLIST)
        {
            AuthV4Network.INSTANCE.showBlacklistDialog(signInIdp.response, resultAPI, object: AuthV4.AuthV4MaintenanceListener { override fun onAuthV4Maintenance(result: ResultAPI, maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>?)
            {
                // The player, which may be null, is stored only after the blacklist dialog reports
                // back.
                AuthV4Impl.playerInfo = playerInfo
                AuthV4Impl.onSignInFinish(resultAPI, playerInfo, fApiName, listener)
            }})
        }
        else if(resultAPI.errorCode == ResultAPI.INVALID_SESSION)
        {
            // The in-progress flag is cleared first; the listener then receives the original error
            // and a null player, with no onSignInFinish call.
            AuthV4Impl.inProgressSign = false
            AuthV4Impl.signOut(object : AuthV4.AuthV4SignOutListener {
                override fun onAuthV4SignOut(result: ResultAPI)
                {
                    listener.onAuthV4SignIn(resultAPI, null)
                }
            })
        }
        else
        {
            // The received player is stored here even on failure, so the current player may become
            // null.
            AuthV4Impl.playerInfo = playerInfo
            AuthV4Impl.onSignInFinish(resultAPI, playerInfo, fApiName, listener)
        }
    }
}

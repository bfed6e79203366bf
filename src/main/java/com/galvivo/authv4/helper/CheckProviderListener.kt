/*
 * Compares the account signed in on the device with the provider account already known for the
 * player. A matching id reports the result with the current player. A different id is treated as a
 * conflict: the player owning the device account is looked up over the network, stored as the
 * recent conflict player and reported with a conflict result. Any other outcome, cancel included,
 * reports the result with no player.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.authv4.AuthV4Network

class CheckProviderListener(
    private val currentProviderInfo: AuthV4.ProviderInfo,
    private val playerInfo: AuthV4.PlayerInfo,
    private val providerType: AuthV4.ProviderType,
    private val listener: AuthV4.Helper.AuthV4HelperListener
): AuthV4.AuthV4CheckProviderListener {

    override fun onDeviceProviderInfo(result: ResultAPI, providerInfo: AuthV4.ProviderInfo?) {
        if(result.errorCode == ResultAPI.SUCCESS && providerInfo != null){
            if(currentProviderInfo.providerUserId != providerInfo.providerUserId){
                // The device is signed in with another account: look up the player that owns it
                val conflictResult = ResultAPI(ResultAPI.CONFLICT_PLAYER, ResultAPI.Code.AuthV4ConflictPlayer)
                AuthV4Network.INSTANCE.getIdpUid(playerInfo, providerType, providerInfo.providerUserId) { getidp, idp, mapIdp ->
                    if (getidp.isSuccess) {
                        // The conflict provider type is stored even when the lookup map has no
                        // entry for this account.
                        AuthV4HelperImpl.conflictProviderType = providerType
                        val idpUid = mapIdp[providerInfo.providerUserId]
                        // With no uid in the map, conflictPlayerInfo keeps whatever value it held
                        // before, and that older value is what the conflict result carries.
                        if (idpUid != null) {
                            val conflictPlayer = AuthV4HelperImpl.createPlayer(idpUid, providerInfo)
                            AuthV4Impl.setRecentConflictPlayerInfo(conflictPlayer)
                            AuthV4HelperImpl.conflictPlayerInfo = conflictPlayer
                        }
                        // The conflict result is built before the network call, so the caller sees
                        // CONFLICT_PLAYER rather than the lookup's own success result.
                        listener.onAuthV4Helper(conflictResult, AuthV4HelperImpl.conflictPlayerInfo)
                    } else {
                        listener.onAuthV4Helper(getidp, null)
                    }
                }
            }else{
                listener.onAuthV4Helper(result, playerInfo)
            }
        }else if(result.errorCode == ResultAPI.CANCELED){
            listener.onAuthV4Helper(result, null)
        }else{
            listener.onAuthV4Helper(result, null)
        }
    }

}

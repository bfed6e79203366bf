/*
 * Acts as the completion function of a connect request, receiving the result, the Connect response
 * and any conflicting player. On success, the provider's info is added to the local player, who is
 * persisted, made current and has the profile uploaded before finishing. A blacklist result first
 * shows the blacklist dialog. Any other result finishes at once. Every path clears inProgressSign
 * just before onConnectFinish.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.authv4.Connect
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.base.Property

internal class InternalConnectCallback(private val provider : AuthV4ProviderAdapter, private val localPlayerInfo : AuthV4.PlayerInfo, private val fApiName: String, private val listener: AuthV4.AuthV4ConnectListener ) : (ResultAPI, Connect, AuthV4.PlayerInfo?) -> Unit {
    override fun invoke(result: ResultAPI, connect: Connect, conflictPlayerInfo: AuthV4.PlayerInfo?) {
        if (result.code === ResultAPI.Code.Success) {
            localPlayerInfo.providerInfoData[provider.idpType] = provider.myProviderInfo
            Property.INSTANCE.setValue(AuthV4Keys.PLAYER_INFO_SERIALIZE, localPlayerInfo.serialize())
            // setValue alone does not persist the change; writeProperties saves the serialized
            // player.
            Property.INSTANCE.writeProperties()
            AuthV4Impl.playerInfo = localPlayerInfo

            // The sign-in flag stays set until the upload callback runs.
            AuthV4Impl.uploadProfile(localPlayerInfo, provider) {
                AuthV4Impl.inProgressSign = false
                AuthV4Impl.onConnectFinish(result, conflictPlayerInfo, fApiName, listener)
            }
        } else if (result.code === ResultAPI.Code.AuthV4UserInBlacklist) {
            AuthV4Network.INSTANCE.showBlacklistDialog(connect.response, result, object : AuthV4.AuthV4MaintenanceListener {
                override fun onAuthV4Maintenance(result: ResultAPI, maintenanceUrls: ArrayList<AuthV4.AuthV4MaintenanceInfo>?) {
                    AuthV4Impl.inProgressSign = false
                    AuthV4Impl.onConnectFinish(result, conflictPlayerInfo, fApiName, listener)
                }
            })
        } else {
            // A conflicting player is kept only for the conflict code, so it stays available after
            // this callback returns.
            if (result.code === ResultAPI.Code.AuthV4ConflictPlayer) AuthV4Impl.recentConflictPlayerInfo = conflictPlayerInfo
            AuthV4Impl.inProgressSign = false
            AuthV4Impl.onConnectFinish(result, conflictPlayerInfo, fApiName, listener)
        }
    }

}

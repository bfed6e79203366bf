/*
 * Finishes choosing a conflicting player for binding. On success, the conflicting provider's info
 * is added to that player, who is persisted, made current and cleared from
 * recentConflictPlayerInfo. Then the profile upload runs before onSignInFinish. A blacklist error
 * shows the blacklist dialog and finishes with a null player. Other failures finish directly with
 * the conflict player.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.authv4.SelectIdp
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.base.Property

internal class InternalSelectConflictBindCallback(private val conflictProviderInfo : AuthV4.ProviderInfo, private val fApiName: String, private val listener: AuthV4.AuthV4SignInListener) : (ResultAPI, SelectIdp,  AuthV4.PlayerInfo) -> Unit {

    override fun invoke(result: ResultAPI, selectIdp : SelectIdp,  conflictPlayerInfo: AuthV4.PlayerInfo) {
        if (result.isSuccess) {
            conflictPlayerInfo.providerInfoData[conflictProviderInfo.providerType] = conflictProviderInfo
            Property.INSTANCE.setValue(AuthV4Keys.PLAYER_INFO_SERIALIZE, conflictPlayerInfo.serialize())
            Property.INSTANCE.writeProperties()
            AuthV4Impl.playerInfo = conflictPlayerInfo
            AuthV4Impl.recentConflictPlayerInfo = null
            // If no adapter exists for the provider type, the upload is skipped and control falls
            // through to the final onSignInFinish, so the listener is still called.
            AuthV4ProviderAdapter.getInstance(conflictProviderInfo.providerType)?.let { provider ->
                AuthV4Impl.uploadProfile(conflictPlayerInfo, provider) {
                    AuthV4Impl.onSignInFinish(result, conflictPlayerInfo, fApiName, listener)
                }
                // Returning here stops the final onSignInFinish from running a second time.
                return
            }
        } else if (result.errorCode == ResultAPI.BLACKLIST) {
            AuthV4Network.INSTANCE.showBlacklistDialog(selectIdp.response, result, object : AuthV4.AuthV4MaintenanceListener {
                override fun onAuthV4Maintenance(result: ResultAPI, maintenanceUrls: java.util.ArrayList<AuthV4.AuthV4MaintenanceInfo>?) {
                    AuthV4Impl.onSignInFinish(result, null, fApiName, listener)
                }
            })
            return
        }
        AuthV4Impl.onSignInFinish(result, conflictPlayerInfo, fApiName, listener)
    }
}

/*
 * Runs after a provider profile fetch. The image and nickname are uploaded for the player only if
 * the fetch succeeded, the provider is logged in and the profile image URL is not blank. In that
 * case the upload's result goes to the callback; otherwise the fetch result goes to it unchanged.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

internal class UploadProfileListener(private val provider: AuthV4ProviderAdapter, private val playerInfo: AuthV4.PlayerInfo, private val callback: ((resultAPI: ResultAPI) -> Unit)) : AuthV4ProviderAdapter.ProviderGetProfileListener {
    override fun onProviderGetProfileListener(result: ResultAPI) {
        val profileImageUrl = provider.userProfileImage
        // A missing user name is sent as an empty string.
        val nickname = provider.userName ?: ""
        if (result.isSuccess && provider.isLogIn && !profileImageUrl.isNullOrBlank()) {
            AuthV4Network.ProfileApi.INSTANCE.upload(playerInfo, provider.idpType, profileImageUrl, nickname) { resultAPI, _ ->
                LoggerImpl.d("[${provider.idpType}] uploadProfile: $resultAPI")
                callback(resultAPI)
            }
        } else {
            LoggerImpl.w("[${provider.idpType}] uploadProfile ignored: $result")
            callback(result)
        }
    }
}

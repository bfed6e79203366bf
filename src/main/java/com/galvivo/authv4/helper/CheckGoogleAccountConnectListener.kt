/*
 * Continues a Google connect after the provider login finishes: on success it starts the internal
 * Google connect, which reports through the wrapped Google listener; on failure the login result
 * goes straight to the caller with no player.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

class CheckGoogleAccountConnectListener(
    private val authV4HelperListener: GoogleAccountHelperListener,
    private val listener:AuthV4.Helper.AuthV4HelperListener
): AuthV4ProviderAdapter.ProviderLoginListener {
    override fun onProviderLoginListener(result: ResultAPI) {
        if(result.isSuccess){
            AuthV4HelperImpl.internalConnect(AuthV4.ProviderType.GOOGLE, AuthV4HelperImpl.useAchievementCustomUI(),authV4HelperListener)
        }else{
            listener.onAuthV4Helper(result, null)
        }
    }
}

/*
 * Continues a Google account sync after the provider login finishes: on success it syncs the
 * Google account in SELECT resolve mode through the wrapped Google listener; on failure the login
 * result goes to the caller with no player.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

class CheckGoogleAccountLoginListener(
    private val authV4HelperListener: GoogleAccountHelperListener,
    private val listener:AuthV4.Helper.AuthV4HelperListener
): AuthV4ProviderAdapter.ProviderLoginListener {
    override fun onProviderLoginListener(result: ResultAPI) {
        if(result.isSuccess){
            AuthV4HelperImpl.syncAccount(AuthV4.ProviderType.GOOGLE, AuthV4HelperImpl.useAchievementCustomUI(),
                AuthV4HelperImpl.AuthV4HelperResolveMode.SELECT, authV4HelperListener)
        }else{
            listener.onAuthV4Helper(result, null)
        }
    }
}

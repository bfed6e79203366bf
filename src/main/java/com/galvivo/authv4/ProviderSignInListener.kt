/*
 * Handles the end of a provider login. A failed login passes the provider's own result straight to
 * sign-in completion. A successful login continues to gamer-id processing only when the provider
 * reports a user id.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

internal class ProviderSignInListener(private val provider: AuthV4ProviderAdapter, private val fApiName: String, private val listener: AuthV4.AuthV4SignInListener) : AuthV4ProviderAdapter.ProviderLoginListener {
    override fun onProviderLoginListener(result: ResultAPI) {
        if (result.isSuccess) {
            val providerUserID = provider.userId
            // A null, empty or whitespace-only id stops sign-in here with a fail result.
            if (providerUserID.isNullOrBlank()) {
                val resultAPI = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4ResponseFailProviderUserID, "idp user id is empty.")
                AuthV4Impl.onSignInFinish(resultAPI, null, fApiName, listener)
            } else {
                AuthV4Impl.processGamerId(provider, fApiName, listener)
            }
        } else
            AuthV4Impl.onSignInFinish(result, null, fApiName, listener)
    }
}

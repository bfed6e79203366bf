/*
 * Passes a provider login result to AuthV4Impl.onCheckProviderFinish, along with the adapter's
 * provider info, the API name and the caller's listener.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

internal class CheckProviderListener(
    private val provider: AuthV4ProviderAdapter, private val fApiName: String,
    private val listener: AuthV4.AuthV4CheckProviderListener
) : AuthV4ProviderAdapter.ProviderLoginListener {
    override fun onProviderLoginListener(result: ResultAPI) {
        // Any failure is replaced by the AuthV4ResponseFailCheckProvider code with only the
        // provider's message kept, so callers see one failure code whatever the provider reported;
        // success passes through unchanged.
        if (result.isFailure) {
            AuthV4Impl.onCheckProviderFinish(
                ResultAPI(
                    ResultAPI.Code.AuthV4ResponseFailCheckProvider,
                    result.message
                ), provider.myProviderInfo, fApiName, listener
            )
        } else {
            AuthV4Impl.onCheckProviderFinish(
                result, provider.myProviderInfo, fApiName, listener
            )
        }
    }
}

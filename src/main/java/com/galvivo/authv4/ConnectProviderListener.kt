/*
 * Continues a connect flow once the provider login finishes: success goes on to
 * AuthV4Impl.internalConnect with the same player, provider and listener, and failure ends the
 * flow.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

internal class ConnectProviderListener(
    private val localPlayerInfo: AuthV4.PlayerInfo,
    private val provider: AuthV4ProviderAdapter,
    private val fApiName: String,
    private val listener: AuthV4.AuthV4ConnectListener
) : AuthV4ProviderAdapter.ProviderLoginListener {
    override fun onProviderLoginListener(result: ResultAPI) {
        if (result.isSuccess) {
            AuthV4Impl.internalConnect(localPlayerInfo, provider, fApiName, listener)
        } else {
            // On failure, inProgressSign is cleared before reporting, and the error code, code and
            // message are copied into a new ResultAPI that is sent with null player info.
            AuthV4Impl.inProgressSign = false
            val api = ResultAPI(
                result.errorCode,
                result.code,
                result.message
            )
            AuthV4Impl.onConnectFinish(api, null, fApiName, listener)
        }
    }
}

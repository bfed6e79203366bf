/*
 * Passes a Google leaderboards result to the helper listener with no player info.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ProviderGoogle
import com.galvivo.ResultAPI

internal class LeaderboardsSubmitListener constructor(
    private val listener: AuthV4.Helper.AuthV4HelperListener
) : ProviderGoogle.GoogleLeaderboardsListener {

    override fun onLeaderboardsResult(resultAPI: ResultAPI) {
        this.listener.onAuthV4Helper(resultAPI, null)
    }
}

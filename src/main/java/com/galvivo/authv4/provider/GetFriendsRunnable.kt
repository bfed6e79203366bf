/*
 * A Runnable that, when run, tells the friends listener the provider cannot fetch friends:
 * NOT_SUPPORTED with the given log message, and null for the friends data.
 */
package com.galvivo.authv4.provider

import com.galvivo.ResultAPI

internal class GetFriendsRunnable
    (
    private val listener: AuthV4ProviderAdapter.ProviderFriendsListener,
    private val logMsg: String
) : Runnable {

    override fun run() {
        listener.onProviderFriendsListener(
            ResultAPI(
                ResultAPI.NOT_SUPPORTED,
                ResultAPI.Code.AuthV4ProviderNotSupportGetFriends,
                logMsg
            ), null
        )
    }
}

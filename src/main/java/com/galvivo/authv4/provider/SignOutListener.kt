/*
 * Handles completion of a sign-out task. When task.e() is true,
 * AuthV4ProviderGoogle.onDisconnected runs. Otherwise, the error is logged and any pending logout
 * listener gets a failure result.
 */
package com.galvivo.authv4.provider

import com.galvivo.ResultAPI

import g.c.a.c.j.c
import g.c.a.c.j.h_2

internal object SignOutListener : c<Void> {
    override fun onComplete(task: h_2<Void>) {
        if (task.e()) {
            AuthV4ProviderGoogle.onDisconnected()
        } else {
            AuthV4ProviderGoogle.logTaskError(task)

            AuthV4ProviderGoogle.mLogoutListener?.onProviderLogoutListener(ResultAPI(ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.AuthV4GoogleResponseFailLogout))

            // Clearing the shared listener after it is notified means this class will not report
            // to it a second time.
            AuthV4ProviderGoogle.mLogoutListener = null
        }
    }
}

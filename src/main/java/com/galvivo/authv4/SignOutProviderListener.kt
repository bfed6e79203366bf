/*
 * Ends a provider sign-out: it clears the in-progress flag and reports a newly built ResultAPI to
 * the listener, whatever result the provider returned.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

internal class SignOutProviderListener(private val fApiName: String, private val listener: AuthV4.AuthV4SignOutListener) : AuthV4ProviderAdapter.ProviderLogoutListener {
    override fun onProviderLogoutListener(result: ResultAPI) {
        AuthV4Impl.inProgressSign = false
        AuthV4Impl.onSignOutFinish(ResultAPI(), fApiName, listener)
    }
}

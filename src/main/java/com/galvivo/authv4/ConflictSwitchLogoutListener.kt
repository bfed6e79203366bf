/*
 * Provider logout listener whose callback ignores the result it receives.
 */
package com.galvivo.authv4

import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

class ConflictSwitchLogoutListener : AuthV4ProviderAdapter.ProviderLogoutListener {
    override fun onProviderLogoutListener(result: ResultAPI) {}
}

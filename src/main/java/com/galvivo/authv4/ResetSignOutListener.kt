/*
 * Resets auth state after sign-out. A failed sign-out first triggers a logout of all providers.
 * Then, whatever the result, the lifecycle, the property file, the setup and agreement flags, the
 * IDP list and memory are reset.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.base.Property
import com.galvivo.standalone.HiveLifecycle

/**
 * Clears the stored properties and the auth state once sign-out has finished
 */
class ResetSignOutListener : AuthV4.AuthV4SignOutListener {
    override fun onAuthV4SignOut(result: ResultAPI) {
        // The logout listener here does nothing, so the reset below goes ahead regardless of the
        // provider logout outcome.
        if (result.isFailure) {
            AuthV4ProviderAdapter.allLogout(object : AuthV4ProviderAdapter.ProviderLogoutListener {
                override fun onProviderLogoutListener(result: ResultAPI) {
                    // The logout result is ignored
                }
            })
        }

        HiveLifecycle.onReset()
        Property.INSTANCE.deletePropertyFile()
        AuthV4Impl.isSetup = false
        AuthV4Impl.inProgressSetup = false
        AuthV4Impl.executedGetIDPList = false
        AuthV4Impl.executedAgreement = false

        AuthV4Impl.idpList.clear()

        AuthV4Impl.memoryReset()
    }
}

/*
 * Pushes the country from ConfigurationImpl, together with checkedAgreementVersion, into AuthImpl
 * before calling the internal initialize listener. This order means the listener already sees the
 * agreement country and version.
 */
package com.galvivo.auth

import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.configuration.ConfigurationImpl

internal class OnInitializeFinishRunnable(
    private val resultApi: ResultAPI,
    private val authInitResult: Auth.AuthInitResult
) : Runnable {

    override fun run() {
        ConfigurationImpl.getHiveCountry().let {
            AuthImpl.setAgreementCountryAndVersionInfo(it, AuthImpl.checkedAgreementVersion)
        }
        AuthImpl.internalAuthInitializeListener?.onAuthInitialize(resultApi, authInitResult)
    }
}

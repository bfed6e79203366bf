/*
 * Carries a provider check result to its listener: the call is always logged, and the listener, if
 * one is set, gets the result and the provider info.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

//
// Callback 용 Runnable Classes
//
internal class OnCheckProviderFinishRunnable(private val fApiName: String, private val result: ResultAPI, private val listener: AuthV4.AuthV4CheckProviderListener?, private val providerInfo: AuthV4.ProviderInfo) : Runnable
{
    override fun run()
    {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, this.result.toString())
        this.listener?.onDeviceProviderInfo(this.result, this.providerInfo)
    }
}

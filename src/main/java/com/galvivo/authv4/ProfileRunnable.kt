/*
 * Delivers a show-profile result on whatever thread runs it. It logs the API callback under
 * fApiName, then passes the same result to the listener.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class ProfileRunnable(private val fApiName: String, private val result: ResultAPI, private val listener: AuthV4.AuthV4ShowProfileListener): Runnable {
    override fun run() {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        listener.onAuthV4ShowProfile(result)
    }
}

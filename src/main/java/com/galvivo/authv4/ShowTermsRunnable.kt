/*
 * Runnable that logs an already-built result and then delivers it to a show-terms listener, so the
 * callback can run later.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class ShowTermsRunnable(private val fApiName: String, private val result: ResultAPI, private val listener: AuthV4.AuthV4ShowTermsListener) : Runnable {
    override fun run() {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        listener.onAuthV4ShowTerms(result)
    }
}

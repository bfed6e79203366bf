/*
 * Runnable that tells a show-profile listener that sign-in is needed: it logs a warning, logs the
 * callback, then calls the listener with an invalid-session result.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class ShowProfileRunnable(private val fApiName: String, private val listener: AuthV4.AuthV4ShowProfileListener) : Runnable {
    override fun run() {
        LoggerImpl.w(AuthV4.TAG, "[showConflictSelection] Need sign in first.")
        val resultApi = ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthV4NeedSignIn, "[showConflictSelection] Need sign in first.")
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
        listener.onAuthV4ShowProfile(resultApi)
    }
}

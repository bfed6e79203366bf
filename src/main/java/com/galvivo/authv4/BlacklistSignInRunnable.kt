/*
 * A Runnable that builds an INVALID_SESSION / AuthV4NeedSignIn result carrying logMsg, logs it,
 * and hands it to the listener without maintenance info.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class BlacklistSignInRunnable(private val logMsg: String, private val fApiName: String, private val listener: AuthV4.AuthV4MaintenanceListener): Runnable {
    override fun run() {
        val result = ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthV4NeedSignIn, logMsg)
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        listener.onAuthV4Maintenance(result, null)
    }
}

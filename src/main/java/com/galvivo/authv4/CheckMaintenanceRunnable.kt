/*
 * Runnable that logs an API callback for the given result, then passes that result to the
 * maintenance listener with no maintenance list.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class CheckMaintenanceRunnable(
    private val fApiName: String,
    private val result: ResultAPI,
    private val listener: AuthV4.AuthV4MaintenanceListener
) : Runnable {
    override fun run() {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        listener.onAuthV4Maintenance(result, null)
    }
}

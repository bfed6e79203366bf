/*
 * A Runnable that logs result under fApiName and then passes it to the maintenance listener with
 * no maintenance info.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * 자기이탈자 체크 후 에러처리하는 Runnable
 */
internal class BlacklistResultRunnable(private val fApiName: String, private val result: ResultAPI, private val listener: AuthV4.AuthV4MaintenanceListener): Runnable {
    override fun run() {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        listener.onAuthV4Maintenance(result, null)
    }
}

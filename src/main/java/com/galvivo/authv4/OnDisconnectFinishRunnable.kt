/*
 * Logs a disconnect result, then passes it to the disconnect listener if one is present; the log
 * line is written even when there is no listener.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class OnDisconnectFinishRunnable(private val fApiName: String, private val result: ResultAPI, private val listener: AuthV4.AuthV4DisconnectListener?) : Runnable
{
    override fun run()
    {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, this.fApiName, this.result.toString())
        this.listener?.onAuthV4Disconnect(this.result)
    }
}

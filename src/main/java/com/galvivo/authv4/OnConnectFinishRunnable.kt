/*
 * Logs a connect result, then passes the result and the conflicting player to the connect listener
 * if one is set.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class OnConnectFinishRunnable(private val fApiName: String, private val result: ResultAPI, private val listener: AuthV4.AuthV4ConnectListener?, private val conflictPlayer: AuthV4.PlayerInfo) : Runnable
{
    override fun run()
    {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, this.fApiName, this.result.toString())
        this.listener?.onAuthV4Connect(this.result, this.conflictPlayer)
    }
}

/*
 * Logs the API callback, then gives the listener the prepared profile result together with a null
 * profile list.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class GetProfileNeedSetupRunnable(
  private val fApiName: String,
  private val result: ResultAPI,
  private val listener: AuthV4.AuthV4GetProfileListener,
) : Runnable {
  override fun run() {
    LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
    listener.onAuthV4GetProfile(result, null)
  }
}

/*
 * Runnable that logs a logout callback result under the auth tag, then hands that result to the
 * logout listener if one was given.
 */
package com.galvivo.auth

import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

class OnLogoutFinishRunnable(private val fApiName: String,
                             private val result: ResultAPI,
                             private val listener: Auth.AuthLogoutListener?) : Runnable {
    override fun run() {
        LoggerImpl.apiCallbackLog(Auth.TAG, fApiName, result.toString())
        listener?.onAuthLogout(result)
    }
}

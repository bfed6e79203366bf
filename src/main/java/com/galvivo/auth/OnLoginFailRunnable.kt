/*
 * Runnable that logs a failed login callback under the auth tag, then reports the result and login
 * type to the listener with both accounts null.
 */
package com.galvivo.auth

import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

class OnLoginFailRunnable(private val fApiName: String,
                          private val result: ResultAPI,
                          private val listener: Auth.AuthLoginListener,
                          private val loginType: Auth.LoginType) : Runnable {
    override fun run() {
        LoggerImpl.apiCallbackLog(Auth.TAG, fApiName, result.toString())
        listener.onAuthLogin(result, loginType, null, null)
    }
}

/*
 * Runnable with the same steps as AdultConfirmDialogResultCallback: it logs the result under the
 * API name, then passes it to the listener if one is set.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * 성인인증 결과를 전달하는 콜백 Runnable
 */
internal class AdultConfirmNeedSetupCallback(
    private val fApiName: String,
    private val result: ResultAPI,
    private val listener: AuthV4.AuthV4AdultConfirmListener?
) : Runnable {
    override fun run() {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        listener?.onAuthV4AdultConfirm(result)
    }
}

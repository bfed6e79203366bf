/*
 * Handles an agreement reply: it logs a failed request, stores agreement info for the logged-in
 * vid on success, and clears that vid in every case.
 */
package com.galvivo.auth

import com.prilerex.hiveprotocol.activeuser.Agreement
import com.galvivo.Auth
import com.galvivo.analytics.logger.LoggerImpl

internal object AgreementLogCallback : (Agreement)->Unit {
    override fun invoke(agreement: Agreement) {

        if (agreement.response.result.isFailure) {
            LoggerImpl.w(Auth.TAG, "[Agreement] request failed : ${agreement.response.result}")
        }

        if (agreement.response.isSuccess) {
            // The vid is read here before the line below empties it.
            AuthImpl.setAgreementVidInfo(AuthImpl.getLoginedVid())
        }

        AuthImpl.setLoginedVid("")
    }
}

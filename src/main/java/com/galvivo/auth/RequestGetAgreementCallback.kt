/*
 * Saves a non-blank agreement review URL from the response as a persisted property, then always
 * hands the response to the listener with the value 1.
 */
package com.galvivo.auth

import com.prilerex.hiveprotocol.activeuser.GetAgreement
import com.galvivo.base.Property

class RequestGetAgreementCallback(private val listener: AuthImpl.GetAgreementListener) : Function1<GetAgreement, Unit> {
    override fun invoke(it: GetAgreement) {
        if (it.response.agreement_review_url.isNotBlank()) {
            Property.INSTANCE.setValue(AuthKeys.AGREEMENT_REVIEW_URL, it.response.agreement_review_url)
            Property.INSTANCE.writeProperties()
        }
        listener.onFinish(1, it.response)
    }
}

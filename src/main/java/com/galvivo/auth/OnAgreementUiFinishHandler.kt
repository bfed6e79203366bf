/*
 * Runs after the agreement UI closes. If the stored log-agreement flag is not yet completed, it
 * sends the agreement request. When that request succeeds, it stores both completed flags,
 * requests promotion download info and notifies the listener with the promotion code. The listener
 * then also receives the DO_PGS_LOGIN_PROC code, so a successful request leads to two onFinish
 * calls in that order.
 */
package com.galvivo.auth

import com.galvivo.base.Property

internal class OnAgreementUiFinishHandler(
    private val listener: AuthImpl.AgreementUIFinishListener?
) : () -> Unit {

    override fun invoke() {
        // A missing or different value counts as not completed, so the request is sent again.
        val isSetAgreement = Property.INSTANCE.getValue(AuthKeys.AGREEMENT_LOG_PROPERTY)
        if (
            AuthKeys.AGREEMENT_LOG_VALUE_COMPLETED != isSetAgreement
        ) {
            val requestSender = AuthNetwork.ActiveUser.agreement()
            requestSender.request {
                if (it.response.isSuccess) {
                    Property.INSTANCE.setValue(AuthKeys.AGREEMENT_PRIVACY_STATE, AuthKeys.AGREEMENT_PRIVACY_VALUE_COMPLETED)
                    Property.INSTANCE.setValue(AuthKeys.AGREEMENT_LOG_PROPERTY, AuthKeys.AGREEMENT_LOG_VALUE_COMPLETED)
                    Property.INSTANCE.writeProperties()
                    AuthImpl.requestPromotionDownloadInfo()
                    listener?.let {
                        it.onFinish(AuthImpl.ON_AGREEMENT_UI_FINISH_REQUEST_PROMOTION_DOWNLOAD_INFO)
                    }
                }

                // Runs whether the request succeeded or failed, so login processing continues in
                // both cases.
                listener?.let { listener ->
                    listener.onFinish(AuthImpl.ON_AGREEMENT_UI_FINISH_DO_PGS_LOGIN_PROC)
                }
            }
        } else {
            listener?.let {
                it.onFinish(AuthImpl.ON_AGREEMENT_UI_FINISH_DO_PGS_LOGIN_PROC)
            }
        }
    }
}

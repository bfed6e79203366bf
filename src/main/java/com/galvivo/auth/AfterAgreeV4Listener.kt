/*
 * Passes the agreement result to AuthImpl.onAgreementUIFinish, then uses the code it returns to
 * start either the PGS login process or a promotion download info request.
 */
package com.galvivo.auth

class AfterAgreeV4Listener : AuthImpl.AfterAgreementListener {
    override fun onFinish(resultCode: Int, isAgreementSuccess: Boolean) {
        AuthImpl.onAgreementUIFinish(isAgreementSuccess, object: AuthImpl.AgreementUIFinishListener {
            override fun onFinish(resultCode: Int) {
                // The outer resultCode is ignored. Only the inner code picks the next step, and
                // any other code does nothing.
                if (resultCode == AuthImpl.ON_AGREEMENT_UI_FINISH_DO_PGS_LOGIN_PROC) {
                    AuthImpl.pgsLoginProc()
                } else if (resultCode == AuthImpl.ON_AGREEMENT_UI_FINISH_REQUEST_PROMOTION_DOWNLOAD_INFO) {
                    AuthImpl.requestPromotionDownloadInfo()
                }
            }
        })
    }
}

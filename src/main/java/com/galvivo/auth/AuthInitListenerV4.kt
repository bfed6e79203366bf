/*
 * When auth init finishes, this requests the terms-agreement data and runs it through
 * processAgreement. It then registers a new AfterAgreeV4Listener and picks one of three actions
 * from the process result: show the terms, skip showing them (possibly saving the data), or carry
 * on without any local terms display.
 */
package com.galvivo.auth

import com.prilerex.hiveprotocol.activeuser.GetAgreement

//Auth 초기화(init)가 끝남.
//[이용약관]을 요청해야 하는 상황인지 체크요청
class AuthInitListenerV4 : AuthImpl.AuthInitListener {

    /**
     * The init resultCode is not read, so the agreement request goes out whatever init reported.
     */
    override fun onFinish(resultCode: Int) {
        AuthImpl.requestGetAgreement(object : AuthImpl.GetAgreementListener {

            override fun onFinish(resultCode: Int, responseGetAgreementData: GetAgreement.GetAgreementResponse) {
                AuthImpl.processAgreement(responseGetAgreementData, object: AuthImpl.ProcessAgreementListener {
                    override fun onFinish(resultCode: Int, responseGetAgreementData: GetAgreement.GetAgreementResponse, needToSave: Boolean) {

                        val afterAgreeListener = AfterAgreeV4Listener()
                        // This is registered before branching. The show branch is not handed the
                        // listener, while the other two branches get this same instance.
                        AuthImpl.setInternalAfterAgreementListener(afterAgreeListener)

                        // A result code matching none of the three constants does nothing beyond
                        // the registration above.
                        if (resultCode == AuthImpl.PROCESS_AGREEMENT_SHOW_AGREEMENT) {
                            AuthImpl.needAgreementShowing(responseGetAgreementData)
                        } else if (resultCode == AuthImpl.PROCESS_AGREEMENT_IGNORE_SHOW_AGREEMENT) {
                            AuthImpl.ignoreAgreementShowing(responseGetAgreementData, needToSave, afterAgreeListener)
                        } else if (resultCode == AuthImpl.PROCESS_AGREEMENT_NOT_TO_DO_ANYTHING) {
                            AuthImpl.withoutLocalAgreeShow(afterAgreeListener)
                        }
                    }
                })
            }
        })
    }
}

/*
 * Runs version-1 initialization after the base init finishes. It fetches the agreement data, lets
 * AuthImpl decide how to process it, and then shows the agreement, skips it, or goes on without a
 * local agreement screen. Each path ends in one shared after-agreement listener, which is first
 * registered with AuthImpl. When the agreement UI asks for the PGS login step, the stored device
 * id is wrapped in an AuthInitResult and initialization completes, after a maintenance check if
 * notice popups are on. Every stage is a nested callback, so the order comes from when each
 * callback completes.
 */
package com.galvivo.auth

import com.prilerex.hiveprotocol.activeuser.GetAgreement
import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

class InitializeV1Listener : AuthImpl.AuthInitListener {

    /**
     * The incoming resultCode is not checked, so the agreement fetch starts whatever the init
     * result was.
     */
    override fun onFinish(resultCode: Int) {
        LoggerImpl.i(Auth.TAG, "initializeV1, initialize listener onFinish")
        AuthImpl.requestGetAgreement(object: AuthImpl.GetAgreementListener {
            // The request's resultCode is not checked here either. The response goes straight to
            // processAgreement.
            override fun onFinish(resultCode: Int, responseGetAgreementData: GetAgreement.GetAgreementResponse) {
                LoggerImpl.i(Auth.TAG, "initializeV1, requestGetAgreement listener onFinish")
                // processAgreement returns a PROCESS_AGREEMENT_* code and a needToSave flag, and
                // the branches below act on that code.
                AuthImpl.processAgreement(responseGetAgreementData, object: AuthImpl.ProcessAgreementListener {
                    override fun onFinish(
                        resultCode: Int,
                        responseGetAgreementData: GetAgreement.GetAgreementResponse,
                        needToSave: Boolean
                    ) {
                        LoggerImpl.i(Auth.TAG, "initializeV1, processAgreement listener onFinish")
                        // The listener is built once, before branching, so all three paths share
                        // it.
                        val afterAgreeListener: AuthImpl.AfterAgreementListener = object : AuthImpl.AfterAgreementListener {
                            override fun onFinish(resultCode: Int, isAgreementSuccess: Boolean) {
                                LoggerImpl.i(
                                    Auth.TAG, "initializeV1, afterAgreeListener listener onFinish" +
                                            ", resultCode : " + resultCode + ", isAgreementSuccess : " + isAgreementSuccess
                                )
                                // Only ON_AGREEMENT_UI_FINISH_DO_PGS_LOGIN_PROC leads to
                                // onInitializeFinishV1. Unlike the V4 listener, no promotion step
                                // is handled here, and any other code does nothing.
                                AuthImpl.onAgreementUIFinish(isAgreementSuccess, object: AuthImpl.AgreementUIFinishListener {
                                    override fun onFinish(resultCode: Int) {
                                        LoggerImpl.i(Auth.TAG, "initializeV1, onAgreementUIFinish listener onFinish")
                                        if (resultCode == AuthImpl.ON_AGREEMENT_UI_FINISH_DO_PGS_LOGIN_PROC) {
                                            // The device id is read from stored properties only
                                            // now, after agreement handling.
                                            val authInitResult =
                                                Auth.AuthInitResult(Property.INSTANCE.getValue(AuthKeys.DID))
                                            LoggerImpl.i(Auth.TAG, "initializeV1, call checkMaintenance")
                                            // With notice popups on, completion waits for the
                                            // maintenance check. Its result and info are ignored,
                                            // so initialization finishes whatever the maintenance
                                            // outcome.
                                            if (AuthImpl.showsNoticePopup) {
                                                AuthImpl.checkMaintenance(true,
                                                    object : Auth.AuthMaintenanceListener {
                                                        override fun onAuthMaintenance(
                                                            result: ResultAPI,
                                                            authMaintenanceInfo: Auth.AuthMaintenanceInfo?
                                                        ) {
                                                            LoggerImpl.i(Auth.TAG, "initializeV1, call onAuthMaintenance ")
                                                            AuthImpl.onInitializeFinishV1(authInitResult)
                                                        }
                                                    })
                                            } else {
                                                AuthImpl.onInitializeFinishV1(authInitResult)
                                            }
                                        }
                                    }
                                })
                            }
                        }
                        // The listener must be registered before the branches, because the
                        // show-agreement call below gets no listener and can only reach this one
                        // through AuthImpl.
                        AuthImpl.setInternalAfterAgreementListener(afterAgreeListener)
                        // A code that matches none of the three branches does nothing, so this
                        // chain never reaches onInitializeFinishV1.
                        if (resultCode == AuthImpl.PROCESS_AGREEMENT_SHOW_AGREEMENT) {
                            LoggerImpl.i(Auth.TAG, "initializeV1 processAgreement PROCESS_AGREEMENT_SHOW_AGREEMENT")
                            AuthImpl.needAgreementShowing(responseGetAgreementData)
                        } else if (resultCode == AuthImpl.PROCESS_AGREEMENT_IGNORE_SHOW_AGREEMENT) {
                            LoggerImpl.i(Auth.TAG, "initializeV1 processAgreement PROCESS_AGREEMENT_IGNORE_SHOW_AGREEMENT")
                            // needToSave is passed on unchanged, together with the same listener.
                            AuthImpl.ignoreAgreementShowing(
                                responseGetAgreementData,
                                needToSave,
                                afterAgreeListener
                            )
                        } else if (resultCode == AuthImpl.PROCESS_AGREEMENT_NOT_TO_DO_ANYTHING) {
                            LoggerImpl.i(Auth.TAG, "initializeV1 processAgreement PROCESS_AGREEMENT_NOT_TO_DO_ANYTHING")
                            // Only the listener is passed here, and the agreement response is not.
                            AuthImpl.withoutLocalAgreeShow(afterAgreeListener)
                        }
                    }
                })
            }
        })

    }
}

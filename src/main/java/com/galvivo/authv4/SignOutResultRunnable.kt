package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * 로그아웃 결과 처리 콜백
 *
 * @constructor
 * API 콜 정보, 등록한 콜백을 설정
 * @param fApiName - 스트링 API 콜 정보
 * @param listener - 등록한 콜백
 */
class SignOutResultRunnable(private val fApiName: String, private val result: ResultAPI, private val listener: AuthV4.AuthV4SignOutListener?):
    Runnable {
    /**
     * 로그아웃 결과 처리
     */
    override fun run() {
        // The log is written regardless of the listener, so a null listener makes this a log-only
        // step.
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        listener?.onAuthV4SignOut(result)
    }
}

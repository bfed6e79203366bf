package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * 로그인을 위한 runnable
 * @constructor
 * API 이름, 사용자가 등록한 콜백, 플레이어 정보를 저장
 * @param fApiName - 스트링 API정보
 * @param listener - 사용자가 등록한 콜백
 * @param playerInfo - 플레이어 정보
 */
class SignInResultRunnable (private val fApiName: String, private val result: ResultAPI, private val listener: AuthV4.AuthV4SignInListener?, private val playerInfo: AuthV4.PlayerInfo):
    Runnable {
    /**
     * 결과 전달 콜백
     */
    override fun run() {
        // The log is written even when the listener is null. The player info is passed exactly as
        // it was given at construction.
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        listener?.onAuthV4SignIn(result, playerInfo)
    }
}

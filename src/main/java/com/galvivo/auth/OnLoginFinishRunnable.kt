package com.galvivo.auth

import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * 로그인 결과 이벤트를 전달한다.
 *
 * @param fApiName 로그인 결과 판정에 사용된 api 이름
 * @param result 로그인 결과
 * @param listener 로그인 결과 이벤트를 전달하기 위한 리스너
 * @param loginType 로그인 방식
 * @param currentAccount 현재 계정
 * @param usedAccount 이전에 사용하던 계정
 */
class OnLoginFinishRunnable(private val fApiName: String,
                            private val result: ResultAPI,
                            private val listener: Auth.AuthLoginListener?,
                            private val loginType: Auth.LoginType,
                            private val currentAccount: Auth.Account?,
                            private val usedAccount: Auth.Account?) : Runnable {
    override fun run() {
        // The log is written before delivery, so the callback is recorded even if the listener
        // throws.
        LoggerImpl.apiCallbackLog(Auth.TAG, fApiName, result.toString())
        // A null listener skips delivery; the callback log above is still written.
        listener?.onAuthLogin(result, loginType, currentAccount, usedAccount)
    }
}

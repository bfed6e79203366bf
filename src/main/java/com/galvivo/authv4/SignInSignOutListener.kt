package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * 로그아웃 API 콜백 처리
 *
 * @constructor
 * API 콜 정보, 플레이어 정보, 사용자가 등록한 콜백을 설정
 * @param fApiName - API 콜 정보
 * @param listener - 등록 콜백 정보
 * @param playerInfo - 플레이어 정보
 */
class SignInSignOutListener(private val fApiName: String, private val listener: AuthV4.AuthV4SignInListener?, private val playerInfo: AuthV4.PlayerInfo): AuthV4.AuthV4SignOutListener{
    /**
     * 로그아웃 API 콜백 처리
     * @param result - 콜백 결과
     */
    override fun onAuthV4SignOut(result: ResultAPI) {
        // The sign-out result is reported through the sign-in listener, together with the player
        // info captured at construction. No thread switch happens here, so it runs on the caller's
        // thread.
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        if(listener != null) {
            listener.onAuthV4SignIn(result, playerInfo)
        }
    }

}

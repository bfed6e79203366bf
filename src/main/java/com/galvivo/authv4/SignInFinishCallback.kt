package com.galvivo.authv4

import com.prilerex.hiveprotocol.membership.GetSession
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

/**
 * SignIn 최종 결과 콜백 처리기
 * @constructor
 * API 콜 정보, 사용자가 등록한 콜백을 설정
 * @param fApiName API 호출 정보
 * @param listener 사용자가 설정한 콜백
 */
class SignInFinishCallback(private val fApiName: String, private val listener: AuthV4.AuthV4SignInListener?): (ResultAPI, GetSession, String, String) -> Unit {
    /**
     *  최종 결과 값을 처리
     * @param resultApi - 응답 결과
     * @param getSession - 응답 body 정보
     * @param hiveSession - hive session 정보
     * @param memberSession - 멤버 세션 정보
     */
    override fun invoke(
        resultApi: ResultAPI,
        getSession: GetSession,
        hiveSession: String,
        memberSession: String
    ) {
        // A success result with a blank hive session falls to the failure branch. On success both
        // sessions are set before a single writeProperties call persists them, and the listener is
        // not called from this path.
        if(resultApi.isSuccess && hiveSession.isNotBlank()) {
            Property.INSTANCE.setValue(AuthV4Keys.HIVE_SESSION, hiveSession)
            Property.INSTANCE.setValue(AuthV4Keys.HIVE_MEMBER_SESSION, memberSession)
            Property.INSTANCE.writeProperties()
        } else {
            // Failures are reported on the main looper with a null player info.
            AuthV4Impl.mainLooperHandler.post {
                LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
                listener?.onAuthV4SignIn(resultApi, null)

            }
        }
    }
}

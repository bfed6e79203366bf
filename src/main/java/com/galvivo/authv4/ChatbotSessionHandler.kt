/*
 * Callback for a session lookup that ends in the chatbot inquiry: failures go straight to the
 * listener on the main looper, and other results save a non-blank session pair, then call
 * AuthV4Impl.internalShowChatbotInquiry.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.membership.GetSession
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

/**
 * 세션 조회 결과를 저장한 뒤 chatbot 1:1 문의를 띄우는 핸들러
 */
internal class ChatbotSessionHandler(
    private val fApiName: String,
    private val listener: AuthV4.AuthV4ShowChatbotInquiryListener,
    private val additionalInfo: String
) :
    (ResultAPI, GetSession, String, String) -> Unit {
    override fun invoke(
        resultApi: ResultAPI,
        getSession: GetSession,
        hiveSession: String,
        memberSession: String
    ) {
        if (resultApi.isFailure()) {
            AuthV4Impl.mainLooperHandler.post {
                LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
                listener.onAuthV4ShowChatbotInquiry(resultApi)
            }
            return
        }

        // Any result that is not a failure reaches the inquiry call; saving needs success and a
        // non-blank hiveSession, while memberSession is stored even if blank.
        if (resultApi.isSuccess() && !hiveSession.isBlank()) {
            Property.INSTANCE.setValue(AuthV4Keys.HIVE_SESSION, hiveSession)
            Property.INSTANCE.setValue(AuthV4Keys.HIVE_MEMBER_SESSION, memberSession)
            Property.INSTANCE.writeProperties()
        }

        AuthV4Impl.internalShowChatbotInquiry(fApiName, additionalInfo, listener)
    }
}

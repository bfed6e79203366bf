/*
 * Runnable that logs a chatbot inquiry result under the API name and then passes it to the
 * listener.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * chatbot 1:1 문의 콜백 Runnable
 */
internal class ChatbotInquiryRunnable(
    private val fApiName: String,
    private val result: ResultAPI,
    private val listener: AuthV4.AuthV4ShowChatbotInquiryListener
) : Runnable {
    override fun run() {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
        // The listener is non-null here, so it is always called.
        listener.onAuthV4ShowChatbotInquiry(result)
    }
}

/*
 * Receives the outcome of a session lookup and continues the inquiry flow. A failure is posted to
 * the main-looper handler and delivered to the listener, while any other result saves a non-blank
 * hive session and then calls AuthV4Impl.internalShowInquiry.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.membership.GetSession
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

internal class InquiryResultHandler internal constructor(
	private val fApiName: String,
	private val listener: AuthV4.AuthV4ShowInquiryListener
) : (ResultAPI, GetSession, String, String) -> Unit {
	override fun invoke(resultApi: ResultAPI, getSession: GetSession, hiveSession: String, memberSession: String) {
		if (resultApi.isFailure) {
			AuthV4Impl.mainLooperHandler.post(object : Runnable {
				override fun run() {
					LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
					listener.onAuthV4ShowInquiry(resultApi)
				}
			})
		} else {
			// set session
			if (resultApi.isSuccess && hiveSession.isNotBlank()) {
				Property.INSTANCE.setValue(AuthV4Keys.HIVE_SESSION, hiveSession)
				Property.INSTANCE.setValue(AuthV4Keys.HIVE_MEMBER_SESSION, memberSession)
				Property.INSTANCE.writeProperties()
			}

			AuthV4Impl.internalShowInquiry(fApiName, listener)
		}
	}
}

/*
 * A Runnable that logs the callback for fApiName with its result and then passes the same result
 * to the inquiry listener.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class ShowInquiryCallback internal constructor(
	private val fApiName: String,
	private val result: ResultAPI,
	private val listener: AuthV4.AuthV4ShowInquiryListener
) : Runnable {
	override fun run() {
		LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
		listener.onAuthV4ShowInquiry(result)
	}
}

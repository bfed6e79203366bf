/*
 * Relays the response of an undefined request and its content to the listener. Any failed result
 * is reported with the guest login network-error code and an empty message, and a successful
 * result is passed through as is.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.UndefinedRequest
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class UndefinedRequestCallback constructor(
    private val listener: SocialHive.AsyncRequestListener,
) : (ResultAPI, UndefinedRequest) -> Unit {
    override fun invoke(resultApi: ResultAPI, undefinedRequest: UndefinedRequest) {
        val resultHIVE = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestLogin, "")
        } else {
            resultApi
        }
        listener.onComplete(
            resultHIVE,
            undefinedRequest.response.contentJSONObject
        )
    }
}

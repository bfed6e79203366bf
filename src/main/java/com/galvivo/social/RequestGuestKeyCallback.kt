/*
 * Forwards a guest key response and its JSON data to the social listener.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.GuestKey
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class RequestGuestKeyCallback constructor(
    private val listener: SocialHive.AsyncRequestListener,
) : (ResultAPI, GuestKey) -> Unit {
    override fun invoke(resultApi: ResultAPI, guestKey: GuestKey) {
        // On failure the original result is dropped and replaced by the guest key error code with
        // an empty message.
        val resultHIVE = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestKey, "")
        } else {
            resultApi
        }
        listener.onComplete(
            resultHIVE,
            guestKey.response.jsonResponseData
        )
    }
}

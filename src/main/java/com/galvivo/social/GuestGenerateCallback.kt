/*
 * Hands a guest generate response to an AsyncRequestListener, replacing any failed result with the
 * generate network error.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.GuestGenerate
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

class GuestGenerateCallback(private val listener: SocialHive.AsyncRequestListener) : (ResultAPI, GuestGenerate) -> Unit {
    override fun invoke(resultApi: ResultAPI, guestGenerate: GuestGenerate) {
        val r = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestGenerate, "")
        } else {
            resultApi
        }
        // Unlike the other callbacks here, this reads jsonResponseData rather than
        // contentJSONObject.
        listener.onComplete(r, guestGenerate.response.jsonResponseData)
    }
}

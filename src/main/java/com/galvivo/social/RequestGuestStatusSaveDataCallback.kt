/*
 * Passes a guest save-data status response to the social listener. A failed result is replaced
 * with the save-data status network-error code.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.GuestStatusSaveData
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class RequestGuestStatusSaveDataCallback constructor(
    private val listener: SocialHive.AsyncRequestListener,
) : (ResultAPI, GuestStatusSaveData) -> Unit {
    override fun invoke(resultApi: ResultAPI, guestStatusSaveData: GuestStatusSaveData) {
        val resultHIVE = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestStatusSaveData, "")
        } else {
            resultApi
        }
        // The response content is sent even when the request failed.
        listener.onComplete(
            resultHIVE,
            guestStatusSaveData.response.contentJSONObject
        )
    }
}

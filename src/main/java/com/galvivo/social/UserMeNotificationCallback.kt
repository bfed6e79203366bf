/*
 * Hands a user notification response to the social listener, substituting the notification
 * network-error code for a failed result.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.UserMeNotification
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class UserMeNotificationCallback constructor(
    private val listener: SocialHive.AsyncRequestListener,
) : (ResultAPI, UserMeNotification) -> Unit {
    override fun invoke(resultApi: ResultAPI, userMeNotification: UserMeNotification) {
        val resultHIVE = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorUserMeNotification, "")
        } else {
            resultApi
        }
        // Content is forwarded regardless of the outcome, so the listener sees the response body
        // on errors too.
        listener.onComplete(
            resultHIVE,
            userMeNotification.response.contentJSONObject
        )
    }
}

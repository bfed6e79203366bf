/*
 * Adapts a message notification count response for the social listener: a failed request result is
 * swapped for a fixed network-error code, and the response content is forwarded either way. The
 * badge argument is not read.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialfriendapi.MessageNotiCount
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class MessageNotiCountCallback constructor(
    private val listener: SocialHive.AsyncRequestListener,
) : (ResultAPI, MessageNotiCount, SocialHive.SocialBadge) -> Unit {
    override fun invoke(
        resultApi: ResultAPI,
        messageNotiCount: MessageNotiCount,
        badge: SocialHive.SocialBadge,
    ) {
        val resultHIVE = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorMessageNotiCount, "")
        } else {
            resultApi
        }
        listener.onComplete(
            resultHIVE,
            messageNotiCount.response.contentJSONObject
        )
    }
}

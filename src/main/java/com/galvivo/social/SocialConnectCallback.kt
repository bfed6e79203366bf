/*
 * Relays a social connect response and its content to the listener. Any failed result is mapped to
 * the guest login network-error code with an empty message, and a successful result passes through
 * unchanged.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.SocialConnect
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class SocialConnectCallback constructor(
    private val listener: SocialHive.AsyncRequestListener,
) : (ResultAPI, SocialConnect) -> Unit {
    override fun invoke(resultApi: ResultAPI, socialConnect: SocialConnect) {
        val resultHIVE = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestLogin, "")
        } else {
            resultApi
        }
        listener.onComplete(
            resultHIVE,
            socialConnect.response.contentJSONObject
        )
    }
}

/*
 * Hands a friend-request response to an AsyncRequestListener, replacing any failed result with the
 * friends-request network error and always forwarding the body.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialfriendapi.FriendsRequest
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

class FriendsRequestCallback(private val listener: SocialHive.AsyncRequestListener) : (ResultAPI, FriendsRequest) -> Unit {
    override fun invoke(resultApi: ResultAPI, friendsRequest: FriendsRequest) {
        val r = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorFriendsRequest, "")
        } else {
            resultApi
        }
        listener.onComplete(r, friendsRequest.response.contentJSONObject)
    }
}

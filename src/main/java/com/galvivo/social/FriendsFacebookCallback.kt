/*
 * Hands a Facebook friends response to an AsyncRequestListener, passing on the response body
 * whether or not the call succeeded.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialfriendapi.FriendsFacebookRequest
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

class FriendsFacebookCallback(private val listener: SocialHive.AsyncRequestListener) : (ResultAPI, FriendsFacebookRequest) -> Unit {
    override fun invoke(resultApi: ResultAPI, friendsFacebookRequest: FriendsFacebookRequest) {
        val r = if (!resultApi.isSuccess) {
            // This is the same failure code FriendsRequestCallback reports, so the code alone does
            // not tell the two apart.
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorFriendsRequest, "")
        } else {
            resultApi
        }
        listener.onComplete(r, friendsFacebookRequest.response.contentJSONObject)
    }
}

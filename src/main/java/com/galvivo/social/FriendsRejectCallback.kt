/*
 * Hands a reject-friend response to an AsyncRequestListener, passing on the response body whether
 * or not the call succeeded.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialfriendapi.FriendsRejectRequest
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

class FriendsRejectCallback(private val listener: SocialHive.AsyncRequestListener) : (ResultAPI, FriendsRejectRequest) -> Unit {
    override fun invoke(resultApi: ResultAPI, friendsRejectRequest: FriendsRejectRequest) {
        val r = if (!resultApi.isSuccess) {
            // The incoming failure result is dropped, so the listener sees only this code.
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorFriendsRejectRequest, "")
        } else {
            resultApi
        }
        listener.onComplete(r, friendsRejectRequest.response.contentJSONObject)
    }
}

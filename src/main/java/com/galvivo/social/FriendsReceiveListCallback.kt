/*
 * Hands a friends receive-list response to an AsyncRequestListener, passing on the response body
 * whether or not the call succeeded.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialfriendapi.FriendsReceiveList
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

class FriendsReceiveListCallback(private val listener: SocialHive.AsyncRequestListener) : (ResultAPI, FriendsReceiveList) -> Unit {
    override fun invoke(resultApi: ResultAPI, friendsReceiveList: FriendsReceiveList) {
        val r = if (!resultApi.isSuccess) {
            // The incoming failure result is dropped, so the listener sees only this code.
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorFriendsReceiveList, "")
        } else {
            resultApi
        }
        listener.onComplete(r, friendsReceiveList.response.contentJSONObject)
    }
}

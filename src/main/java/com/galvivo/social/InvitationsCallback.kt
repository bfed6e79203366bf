/*
 * Adapts an invitations result to an AsyncRequestListener: on success jsonData is passed on with a
 * fresh default ResultAPI, and on failure the listener gets SocialHIVENetworkErrorGetFriends with
 * null data.
 */
package com.galvivo.social

import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import org.json.JSONObject

/**
 * hive.social 초대장 가져오기 핸들러
 * @see [SocialHiveImpl.getInvitations]
 */
internal class InvitationsCallback(private val listener : SocialHive.AsyncRequestListener) : ((ResultAPI, JSONObject) -> Unit) {

    override fun invoke(resultApi: ResultAPI, jsonData: JSONObject) {
        if (resultApi.isSuccess) {
            listener.onComplete(ResultAPI(), jsonData)
        } else {
            // The incoming failure's own details are not passed on.
            listener.onComplete(ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGetFriends, ""), null)
        }
    }
}

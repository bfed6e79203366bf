/*
 * Hands a save-data delete response to an AsyncRequestListener, replacing any failed ResultAPI
 * with the delete-specific network error while still passing on the response body.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.SaveDataDelete
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

class DeleteSaveDataCallback(private val listener: SocialHive.AsyncRequestListener) : (ResultAPI, SaveDataDelete) -> Unit {
    override fun invoke(resultApi: ResultAPI, saveDataDelete: SaveDataDelete) {
        val r = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorSaveDataDelete, "")
        } else {
            resultApi
        }
        listener.onComplete(r, saveDataDelete.response.contentJSONObject)
    }
}

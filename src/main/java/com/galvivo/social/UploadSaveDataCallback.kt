/*
 * Reports a save-data upload result and its response content to the social listener.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.SaveDataUpload
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class UploadSaveDataCallback constructor(
    private val listener: SocialHive.AsyncRequestListener,
) : (ResultAPI, SaveDataUpload) -> Unit {
    override fun invoke(resultApi: ResultAPI, saveDataUpload: SaveDataUpload) {
        // Any unsuccessful result becomes the save-data upload network error with an empty
        // message. Successful results pass through unchanged.
        val resultHIVE = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorSaveDataUpload, "")
        } else {
            resultApi
        }
        listener.onComplete(
            resultHIVE,
            saveDataUpload.response.contentJSONObject
        )
    }
}

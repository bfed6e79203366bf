/*
 * Hands a save-data download response to an AsyncRequestListener, passing on the response body in
 * every case.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.SaveDataDownload
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

class DownloadSaveDataCallback(private val listener: SocialHive.AsyncRequestListener) : (ResultAPI, SaveDataDownload) -> Unit {
    override fun invoke(resultApi: ResultAPI, saveDataDownload: SaveDataDownload) {
        val r = if (!resultApi.isSuccess) {
            // The incoming failure result is dropped, so the listener sees only this code.
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorSaveDataDownload, "")
        } else {
            resultApi
        }
        listener.onComplete(r, saveDataDownload.response.contentJSONObject)
    }
}

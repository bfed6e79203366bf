/*
 * Forwards a wall-write response to an AsyncRequestListener, replacing any failure with
 * SocialHIVENetworkErrorWallWrite and an empty message.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.WallWrite
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class WallWriteCallback(
    private val listener: SocialHive.AsyncRequestListener
): (ResultAPI, WallWrite) -> Unit {
    override fun invoke(result: ResultAPI, messageWrite: WallWrite) {
        val dl_result =
            if (!result.isSuccess) ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorWallWrite, "")
            else result
        // The content is read and passed on for both success and failure, unlike
        // SendMessageWithParamTask, which passes null on failure.
        val contentJSON = messageWrite.response.contentJSONObject
        listener.onComplete(dl_result, contentJSON)
    }
}

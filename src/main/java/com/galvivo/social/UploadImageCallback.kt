/*
 * Reports an image upload result to the social listener, along with the response content.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.UploadImage
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class UploadImageCallback constructor(
    private val listener: SocialHive.AsyncRequestListener,
) : (ResultAPI, UploadImage) -> Unit {
    override fun invoke(resultApi: ResultAPI, uploadImage: UploadImage) {
        // A failure discards the original result's details in favour of the upload image error
        // code.
        val resultHIVE = if (!resultApi.isSuccess) {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorUploadImage, "")
        } else {
            resultApi
        }
        listener.onComplete(
            resultHIVE,
            uploadImage.response.contentJSONObject
        )
    }
}

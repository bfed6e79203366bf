/*
 * Chains a guest generate request onto a guest create step. When the response has both public_key
 * and signature, it copies them into a GuestGenerateParam. It then calls
 * SocialHiveImpl.requestGuestGenerate with the same outer listener, so the generate result reaches
 * it directly. A null body, a missing key or a thrown exception instead sends a GuestCreate
 * network error with null data.
 */
package com.galvivo.social

import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import org.json.JSONObject

class GuestCreateListener (private val listener: SocialHive.AsyncRequestListener): SocialHive.AsyncRequestListener {
    /**
     * The incoming result is never checked; only the two keys decide whether generation goes
     * ahead.
     */
    override fun onComplete(result: ResultAPI, responseJsonData: JSONObject?) {
        if(null != responseJsonData) {
            if (responseJsonData.has("public_key") && responseJsonData.has("signature")) {
                val params = SocialHive.GuestGenerateParam()
                try {
                    val publicKey = responseJsonData.getString("public_key")
                    params.setPublicKey(publicKey)
                    val signature = responseJsonData.getString("signature")
                    params.setSignature(signature)
                    SocialHiveImpl.requestGuestGenerate(params, listener)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val r = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestCreate, "")
                    listener.onComplete(r, null)
                }
            } else {
                val r = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestCreate, "")
                listener.onComplete(r, null)
            }
        } else {
            val r = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestCreate, "")
            listener.onComplete(r, null)
        }
    }
}

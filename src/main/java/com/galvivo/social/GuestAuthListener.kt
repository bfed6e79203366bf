/*
 * Chains a guest login onto a guest auth step. When the auth response has both public_key and
 * signature, it builds a GuestLoginParam from them and from the guest UID in the constructor's
 * GuestAuthParam. It then passes that to SocialHiveImpl.requestGuestLogin along with the same
 * outer listener, so the login result reaches it directly. Every other outcome sends a GuestAuth
 * network error with null data.
 */
package com.galvivo.social

import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import org.json.JSONObject

class GuestAuthListener (private val guestAuthParam: SocialHive.GuestAuthParam, private val listener: SocialHive.AsyncRequestListener): SocialHive.AsyncRequestListener {
    /**
     * The incoming result is never checked; only the two keys decide whether login goes ahead.
     */
    override fun onComplete(result: ResultAPI, responseJsonData: JSONObject?) {
        if(null != responseJsonData) {
            if (responseJsonData.has("public_key") && responseJsonData.has("signature")) {
                val params = SocialHive.GuestLoginParam()
                try {
                    val publicKey = responseJsonData.getString("public_key")
                    params.setPublicKey(publicKey)
                    val signature = responseJsonData.getString("signature")
                    params.setSignature(signature)
                    params.setGuestUid(guestAuthParam.getGuestUid())
                    SocialHiveImpl.requestGuestLogin(params, listener)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val r = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestAuth, "")
                    listener.onComplete(r, null)
                }
            } else {
                val r = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestAuth, "")
                listener.onComplete(r, null)
            }
        } else {
            val r = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestAuth, "")
            listener.onComplete(r, null)
        }
    }
}

/*
 * Sends the request's JSON body as a URL-encoded form body and reads a result code and message
 * from the JSON reply. The response reports success only when the server code is 100. If the
 * transport fails or parsing throws, it keeps 501.
 */
package com.prilerex.hiveprotocol.userengagement

import android.net.Uri
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

open class UserEngagement : ProtocolRequest() {

    open class UserEngagementResponse(coreResponse: Response) : ProtocolResponse(coreResponse) {
        /**
         * Default kept when the core response failed or parsing threw.
         */
        var code: Int = 501
        var msg: String = ""
        init {
            try {
                if (coreResponse.isSuccess) {
                    code = contentJSONObject.getInt("code")
                    msg = contentJSONObject.optString("msg")
                }
            } catch (e: Exception) {
                code = 501
                msg = "[Exception] $e"
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
            }
        }

        override val isSuccess: Boolean get() {
            return code == 100
        }
    }

    override fun toCoreRequest(): Request {
        // Runs before the keys are read, so whatever putCI adds to jsonBody is encoded too.
        jsonBody.putCI()
        // make uri
        val uriBuilder = Uri.Builder()
        var queryString: String
        try {
            // Each key becomes one form field holding its value as a string. For example, keys a=1
            // and b="x y" encode as a=1&b=x%20y.
            this.jsonBody.keys().forEach { key ->
                uriBuilder.appendQueryParameter(key, this.jsonBody.optString(key))
            }
            // With no keys the encoded query is null, which becomes an empty body.
            queryString = uriBuilder.build().encodedQuery ?: ""
        }
        catch (e: Exception) {
            Logger.protocolLog(e.toString(), Logger.LogType.Warning)
            // Any failure while encoding sends an empty body instead.
            queryString = ""
        }
        coreRequest.body = queryString.toByteArray()
        coreRequest.contentType = Request.ContentType.URL_ENCODING
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {

    }

}

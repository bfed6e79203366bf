/*
 * Base class for social API calls. It turns jsonBody into a text/plain body with a JSON Accept
 * header, then delegates to ProtocolRequest.toCoreRequest. The overload picks the body by
 * requestType: type 1 RSA-encrypts the JSON after pulling out its public_key, and other types add
 * putCI fields and send plain JSON. SocialApiResponse reads error_code and error_msg from the
 * content and counts only error_code 0 as success. toResponse is empty here, so subclasses build
 * their own response.
 */
package com.prilerex.hiveprotocol.socialapi

import com.prilerex.hivecore.Crypto
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

open class SocialApi : ProtocolRequest() {
    override fun toCoreRequest(): Request {
        jsonBody.putCI()
        coreRequest!!.header!!["Accept"] = Request.ContentType.JSON.value
        coreRequest!!.contentType = Request.ContentType.TEXT_PLAIN
        // The body is a snapshot of jsonBody at this point, so later changes to jsonBody are not
        // sent.
        coreRequest!!.body = jsonBody.toString().toByteArray()

        return super.toCoreRequest()
    }

    override fun toCoreRequest(requestType: Int, additionalData: String): Request {
        when (requestType) {
            // RSA-encrypted body using the "public_key" field of the JSON body
            1 -> {
                coreRequest!!.header!!["Accept"] = Request.ContentType.JSON.value
                coreRequest!!.contentType = Request.ContentType.TEXT_PLAIN

                try {
                    // optString yields an empty string when the key is missing; the key is then
                    // removed so it is not part of the encrypted payload.
                    val publicKey = jsonBody.optString("public_key")
                    jsonBody.remove("public_key")
                    coreRequest!!.body = Crypto.encryptRSA(jsonBody.toString(), publicKey).toByteArray()
                } catch (ex: Exception) {
                    Logger.protocolLog(ex.toString(), Logger.LogType.Warning)
                    // On any encryption failure, the request still goes out with an empty body.
                    coreRequest!!.body = ByteArray(0)
                }
            }

            2 -> {
                jsonBody.putCI()
                coreRequest!!.header!!["Accept"] = Request.ContentType.JSON.value
                coreRequest!!.contentType = Request.ContentType.TEXT_PLAIN
                coreRequest!!.body = jsonBody.toString().toByteArray()
            }

            else -> {
                jsonBody.putCI()
                coreRequest!!.header!!["Accept"] = Request.ContentType.JSON.value
                coreRequest!!.contentType = Request.ContentType.TEXT_PLAIN
                coreRequest!!.body = jsonBody.toString().toByteArray()
            }
        }

        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {}

    open class SocialApiResponse(coreResponse: Response) : ProtocolResponse(coreResponse) {
        /**
         * errorCode starts at -1, so a response counts as a failure until error_code is parsed as
         * 0.
         */
        override val isSuccess: Boolean get() = errorCode == 0
        var errorCode: Int = -1
        var errorMsg: String = ""

        init {
            try {
                if (coreResponse.isSuccess) {
                    // Parsing happens only when the transport succeeded; a missing error_code
                    // throws, and the catch resets errorCode to -1.
                    errorCode = contentJSONObject.getInt("error_code")
                    errorMsg = contentJSONObject.optString("error_msg")
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                errorCode = -1
                errorMsg = "[Exception] $e"
            }
        }
    }
}

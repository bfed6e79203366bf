/*
 * Base request for promotion calls. Before sending, it makes sure the JSON body carries a user
 * object that has been passed through putCI, writes the serialised body into the core request,
 * then hands off to the parent conversion. PromotionV2Response reads result_code and
 * result_message from a successful core response and counts as successful only when result_code is
 * 200.
 */
package com.prilerex.hiveprotocol.promotionv2

import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse
import org.json.JSONObject

open class PromotionV2: ProtocolRequest() {
    override fun toCoreRequest(): Request {
        if (jsonBody.has(HiveKeys.KEY_user.value)) {
            // If the existing user value is not a JSON object, optJSONObject returns null and the
            // entry is left unchanged.
            jsonBody.optJSONObject(HiveKeys.KEY_user.value)?.putCI()?.let { put(jsonBody, HiveKeys.KEY_user, it) }
        } else {
            put(jsonBody, HiveKeys.KEY_user, JSONObject().putCI())
        }
        // The body is serialised after the user edit, so the sent bytes include it.
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {}

    open class PromotionV2Response(coreResponse: Response): ProtocolResponse(coreResponse) {
        var resultCode: Int = -1
        var resultMessage: String = ""

        override val isSuccess: Boolean
            get() = resultCode == 200

        init {
            try {
                if (coreResponse.isSuccess) {
                    resultCode = contentJSONObject.getInt("result_code")
                    resultMessage = contentJSONObject.optString("result_message")
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                resultCode = -1
                resultMessage = "[Exception] $e"
            }
        }
    }
}

/*
 * Base for Push v4 requests. It sends the JSON body as bytes after putCI has added to it, and it
 * decides success from the reply's result_code rather than from the transport result. Its own
 * toResponse does nothing; subclasses override it.
 */
package com.prilerex.hiveprotocol.pushv4

import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

/**
 * Push v4: a plain JSON body; the answer carries result_code (0 = success) and, on failure, its reason.
 */
open class PushV4 internal constructor() : ProtocolRequest() {
    override fun toCoreRequest(): Request {
        jsonBody.putCI()
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {}

    open class PushV4Response(coreResponse: Response) : ProtocolResponse(coreResponse) {
        /**
         * -1 means no valid result_code was read, either because the transport failed or because
         * parsing threw.
         */
        var resultCode = -1
        var reason = ""

        init {
            try {
                if (coreResponse.isSuccess) {
                    // Throws when result_code is missing or not numeric. The catch then resets
                    // resultCode to -1 and puts the exception text in reason.
                    resultCode = contentJSONObject.getInt("result_code")
                    reason = contentJSONObject.optString("reason")
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                resultCode = -1
                reason = "[Exception] $e"
            }
        }

        override val isSuccess: Boolean
            get() = resultCode == 0
    }
}

/*
 * Defines a plain JSON request, with CI fields added but no signing or encryption, and two reply
 * parsers that read different fields. Each parser leaves its code at -1 when the core response
 * failed or a field read throws, so isSuccess is then false.
 */
package com.prilerex.hiveprotocol.mercury

import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

open class Mercury internal constructor() : ProtocolRequest() {
    override fun toCoreRequest(): Request {
        putCI(jsonBody)
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    open class MercuryResponse internal constructor(coreResponse: Response) : ProtocolResponse(coreResponse) {
        var error = -1
        var errormsg: String? = null
        init {
            try {
                if (coreResponse.isSuccess) {
                    // getInt throws on a missing error field; the catch logs it and restores -1.
                    error = contentJSONObject.getInt("error")
                    errormsg = contentJSONObject.optString("errormsg")
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString())
                error = -1
                errormsg = "[Exception] $e"
            }
        }

        /**
         * Only error 0 is success.
         */
        override val isSuccess get() = error == 0
    }

    open class PromotionV1Response internal constructor(coreResponse: Response) : ProtocolResponse(coreResponse) {
        var result_code = -1
        var result_message: String? = null
        init {
            try {
                if (coreResponse.isSuccess) {
                    // Same pattern, but with result_code and result_message.
                    result_code = contentJSONObject.getInt("result_code")
                    result_message = contentJSONObject.optString("result_message")
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString())
                result_code = -1
                result_message = "[Exception] $e"
            }
        }

        /**
         * Success here means exactly 200, unlike the zero check above.
         */
        override val isSuccess get() = result_code == 200
    }

    override fun toResponse(coreResponse: Response) {
    }
}

/*
 * Serializes the shared JSON body into the outgoing request after putCI runs on it, and reads an
 * error code and message from the reply's JSON content. A reply counts as successful only when
 * that code is exactly zero.
 */
package com.prilerex.hiveprotocol.offerwall

import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

open class Offerwall internal constructor() : ProtocolRequest() {
    open class OfferwallResponse internal constructor(coreResponse: Response) : ProtocolResponse(coreResponse) {
        /**
         * Stays -1 when the transport fails or parsing throws, so isSuccess is false in both
         * cases.
         */
        var error: Int = -1
        var errormsg: String? = null

        override val isSuccess: Boolean get() {
            return error == 0
        }

        init {
            try {
                if(coreResponse.isSuccess) {
                    error = contentJSONObject.getInt("error")
                    errormsg = contentJSONObject.optString("errormsg")
                }
            }
            catch(e: Exception) {
                Logger.protocolLog(e.toString())
                error = -1
                errormsg = "[Exception] $e"
            }
        }
    }

    override fun toCoreRequest(): Request {
        jsonBody.putCI()
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
    }
}

/*
 * Builds an adult-confirmation request by serializing its JSON body into the core request before
 * the base conversion, and parses the reply's result and message. Success then depends on the
 * parsed result code, not only on the transport outcome.
 */
package com.prilerex.hiveprotocol.adultconfirm

import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse
import java.util.Locale

open class AdultConfirm : ProtocolRequest() {

    override fun toCoreRequest(): Request {
        jsonBody.putCI()
        // This runs after putCI, so anything putCI adds to jsonBody is in the UTF-8 bytes.
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
    }

    open class AdultConfirmResponse(coreResponse: Response) : ProtocolResponse(coreResponse) {

        var adultConfirmResult : String? = null
        var adultConfirmResultMsg : String? = null

        init {
            try {
                // When the core response failed, both fields stay null.
                if (coreResponse.isSuccess) {
                    adultConfirmResult = contentJSONObject.optString("result")
                    adultConfirmResultMsg = contentJSONObject.optString("result_msg")
                }
            }
            catch (e: Exception) {
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                // A null result makes isSuccess false, while the message keeps the exception text.
                adultConfirmResult = null
                adultConfirmResultMsg = "[Exception] $e"
            }
        }

        // Both "Y" and "N" mean the check itself completed.
        override val isSuccess: Boolean get() {
            // Locale.US keeps uppercasing independent of the device locale, so "y" counts; a null
            // result falls to else.
            return when(adultConfirmResult?.uppercase(Locale.US)) {
                "Y", "N" -> true
                else -> false
            }
        }
    }
}

/*
 * Base for Push v1 requests. It serializes the JSON body after putCI has added to it, and it
 * judges a reply by errno rather than by the transport result. Its own toResponse does nothing;
 * subclasses supply theirs.
 */
package com.prilerex.hiveprotocol.push

import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

/**
 * Push v1: a plain JSON body; the answer carries errno (0 = success) and error.
 */
open class Push internal constructor() : ProtocolRequest() {
    override fun toCoreRequest(): Request {
        // putCI runs before serialization, so whatever it adds is part of the bytes that are sent.
        jsonBody.putCI()
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {}

    open class PushResponse(coreResponse: Response) : ProtocolResponse(coreResponse) {
        var errno = -1
        var error = ""

        init {
            try {
                if (coreResponse.isSuccess) {
                    // getInt throws when errno is missing or not a number. That lands in the catch
                    // below, which sets errno to -1.
                    errno = contentJSONObject.getInt("errno")
                    error = contentJSONObject.optString("error")
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                errno = -1
                error = "[Exception] $e"
            }
        }

        /**
         * Examples: {"errno":0} succeeds and {"errno":3} fails. A failed transport leaves errno at
         * -1, so that fails too.
         */
        override val isSuccess: Boolean
            get() = errno == 0
    }
}

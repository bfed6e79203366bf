/*
 * Builds the JSON body for the V1 billing request and parses its reply. The constructor registers
 * app and device keys, toCoreRequest adds putCI entries and serializes the body before delegating
 * to the parent, and IapV1Response reads the result code.
 */
package com.prilerex.hiveprotocol.iapv1

import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

/**
 * 과금연동 V1 요청 프로토콜
 */
open class IapV1 : ProtocolRequest() {

    init {
        jsonBody.put(HiveKeys.KEY_appid)
        jsonBody.put(HiveKeys.KEY_appversion)
        jsonBody.put(HiveKeys.KEY_osversion)
        jsonBody.put(HiveKeys.KEY_device)
        jsonBody.put(HiveKeys.KEY_country)
        jsonBody.put(HiveKeys.KEY_language)
    }

    override fun toCoreRequest(): Request {
        jsonBody.putCI()
        // Serialization comes after putCI so the bytes include its entries, and the body is set
        // before the parent call returns the request.
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
    }

    open class IapV1Response(coreResponse: Response) : ProtocolResponse(coreResponse) {
        var iapV1Result = -1
        var iapV1Errormsg: String? = null

        init {
            try {
                // On a transport failure nothing is parsed, so iapV1Result stays -1.
                if (coreResponse.isSuccess) {
                    // getInt throws if "result" is missing or not numeric, which the catch turns
                    // into -1 with an exception message.
                    iapV1Result = contentJSONObject.getInt("result")
                    iapV1Errormsg = contentJSONObject.optString("errormsg")
                }
            } catch (e: Exception) {
                Logger.protocolLog("$e")
                iapV1Result = -1
                iapV1Errormsg = "[Exception] $e"
            }
        }

        override val isSuccess: Boolean get() {
            // Any non-negative code counts as success: a result of 0 gives true, and -1 gives
            // false.
            return iapV1Result >= 0
        }
    }
}

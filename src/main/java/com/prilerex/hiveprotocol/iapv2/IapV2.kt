/*
 * Builds the JSON body for the V2 billing request and parses its reply. The constructor registers
 * app, device, account, session and server keys. toCoreRequest adds putCI entries, serializes the
 * body and then delegates to the parent. IapV2Response reads "result" and "result_msg" from the
 * content. Unlike V1, this body includes session keys and API version fields.
 */
package com.prilerex.hiveprotocol.iapv2

import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

/**
 * 과금연동 V2 요청 프로토콜
 */
open class IapV2 : ProtocolRequest() {

    init {
        jsonBody.put(HiveKeys.KEY_api)
        jsonBody.put(HiveKeys.KEY_market_id)
        jsonBody.put(HiveKeys.KEY_appid)
        jsonBody.put(HiveKeys.KEY_appversion)
        jsonBody.put(HiveKeys.KEY_did)
        jsonBody.put(HiveKeys.KEY_country)
        jsonBody.put(HiveKeys.KEY_language)
        jsonBody.put(HiveKeys.KEY_game_language)
        jsonBody.put(HiveKeys.KEY_vid)
        jsonBody.put(HiveKeys.KEY_uid)
        jsonBody.put(HiveKeys.KEY_vid_sessionkey)
        jsonBody.put(HiveKeys.KEY_uid_sessionkey)
        jsonBody.put(HiveKeys.KEY_server_id)
        jsonBody.put(HiveKeys.KEY_device_model)
        jsonBody.put(HiveKeys.KEY_os_version)
        jsonBody.put(HiveKeys.KEY_os_api_level)
        jsonBody.put(HiveKeys.KEY_vid_type)
        jsonBody.put(HiveKeys.KEY_api_ver)
    }

    override fun toCoreRequest(): Request {
        // putCI must run before toString, or its entries would be missing from the sent bytes.
        jsonBody.putCI()
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
    }

    open class IapV2Response(coreResponse: Response) : ProtocolResponse(coreResponse) {
        var iapV2Result = -1
        var iapV2ResultMsg: String? = null

        init {
            try {
                // When the transport fails, the content is not read, and iapV2Result keeps -1 so
                // isSuccess is false.
                if (coreResponse.isSuccess) {
                    iapV2Result = contentJSONObject.getInt("result")
                    // optString returns an empty string rather than throwing when "result_msg" is
                    // absent.
                    iapV2ResultMsg = contentJSONObject.optString("result_msg")
                }
            } catch (e: Exception) {
                Logger.protocolLog("$e")
                iapV2Result = -1
                iapV2ResultMsg = "[Exception] $e"
            }
        }

        override val isSuccess: Boolean get() {
            // Non-negative codes mean success, for example 0 gives true and -1 gives false.
            return iapV2Result >= 0
        }
    }
}

/*
 * Builds the JSON body for in-app purchase v4 protocol requests and parses their replies. IapV4
 * seeds the shared jsonBody with client, device and session keys when constructed. toCoreRequest
 * then adds the putCI fields, serializes the body into the core request's bytes and hands off to
 * the base class. IapV4Response reads a numeric result and an optional popup block from the parsed
 * content. It treats any non-negative result as success.
 */
package com.prilerex.hiveprotocol.iapv4

import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse
import org.json.JSONObject

open class IapV4 : ProtocolRequest() {

    init {
        jsonBody.put(HiveKeys.KEY_api)
        jsonBody.put(HiveKeys.KEY_market_id)
        jsonBody.put(HiveKeys.KEY_appid)
        jsonBody.put(HiveKeys.KEY_appversion)
        jsonBody.put(HiveKeys.KEY_did)
        jsonBody.put(HiveKeys.KEY_hive_country)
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
        jsonBody.put(HiveKeys.KEY_sdk_version)
        jsonBody.put(HiveKeys.KEY_vid_type)
        jsonBody.put(HiveKeys.KEY_api_ver)
    }

    /**
     * putCI must run before serialization so its fields reach the body, and anything added to
     * jsonBody after this call is not sent.
     */
    override fun toCoreRequest(): Request {
        jsonBody.putCI()

        val sJsonBody = jsonBody.toString()
        coreRequest.body = sJsonBody.toByteArray()

        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
    }

    open class IapV4Response : ProtocolResponse {

        /**
         * The value -1 means no result was read, and it stays -1 when the core response is
         * unsuccessful, so isSuccess is false.
         */
        var iapV4Result: Int = -1
        var iapV4ResultMsg: String = ""

        //popup data
        var title: String = ""
        var message: String = ""
        var email: String = ""
        var mdn: String = ""
        var button: String = ""
        var buttonUrl: String = ""
        var buttonAction: Int = 0
        var isShowDialog: Boolean = false

        constructor(coreResponse: Response) : super(coreResponse) {
            try {
                if (coreResponse.isSuccess) {
                    // getInt throws if "result" is missing or not numeric, and the outer catch
                    // then resets the result to -1 and stores the exception text as the message.
                    iapV4Result = contentJSONObject.getInt("result")
                    iapV4ResultMsg = contentJSONObject.optString("result_msg")

                    // This inner try keeps a malformed popup block from discarding the result
                    // already read, and on failure it only clears isShowDialog.
                    try{
                        val jsonPopupData = contentJSONObject.optJSONObject("notice_msg_info")
                        if (jsonPopupData != null) {
                            title = jsonPopupData.optString("title")
                            message = jsonPopupData.optString("message")
                            email = jsonPopupData.optString("email")
                            mdn = jsonPopupData.optString("phone_number")
                            button = jsonPopupData.optString("btn_text")
                            // The action falls back to 3 when "btn_action" is absent or not
                            // numeric.
                            buttonAction = jsonPopupData.optInt("btn_action", 3)
                            buttonUrl = jsonPopupData.optString("btn_redirect_url")
                            isShowDialog = true
                        } else {
                            isShowDialog = false
                        }
                    } catch (ex: Exception) {
                        Logger.protocolLog("create Response Popup-data Exception: $ex, \noriginal: \n$contentJSONObject", Logger.LogType.Warning)
                        isShowDialog = false
                    }
                }

            } catch (ex: Exception) {
                Logger.protocolLog(ex.toString(), Logger.LogType.Warning)
                iapV4Result = -1
                iapV4ResultMsg = "[Exception] $ex"
            }
        }

        /**
         * Success depends only on iapV4Result, so a result of 0 succeeds while -1 or a parse
         * failure does not.
         */
        override val isSuccess: Boolean get() {
            return (iapV4Result >= 0)
        }
    }
}

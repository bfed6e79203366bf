/*
 * Requests the promotion banner list. toCoreRequest sets the banner-list URL and serialises the
 * body unchanged. toResponse lets the parent handle the core response first, then builds a
 * BannerListResponse and stores it in response. That response reads banner, count, result_code and
 * result_message, and reports success only for result_code 200.
 */
package com.prilerex.hiveprotocol.promotionv2.newsv2

import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse
import com.prilerex.hiveprotocol.UrlManager
import org.json.JSONArray

class BannerList : ProtocolRequest() {
    /**
     * Set only by toResponse; reading it before a response has been processed throws
     * UninitializedPropertyAccessException.
     */
    lateinit var response: BannerListResponse
        private set

    override fun toCoreRequest(): Request {
        coreRequest.url = UrlManager.PromotionV2.bannerList
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
        super.toResponse(coreResponse)
        response = BannerListResponse(coreResponse)
    }

    class BannerListResponse(coreResponse: Response) : ProtocolResponse(coreResponse) {
        var bannerList: JSONArray? = null
        var count: Int = -1
        var resultCode: Int = -1
        var resultMessage: String = ""

        override val isSuccess: Boolean
            get() = resultCode == 200

        init {
            try {
                if (coreResponse.isSuccess) {
                    // getJSONArray and getInt throw when a key is missing, so banner, count and
                    // result_code are all required; optString gives an empty string when
                    // result_message is absent.
                    bannerList = contentJSONObject.getJSONArray("banner")
                    count = contentJSONObject.getInt("count")
                    resultCode = contentJSONObject.getInt("result_code")
                    resultMessage = contentJSONObject.optString("result_message")
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                bannerList = null
                count = -1
                resultCode = -1
                resultMessage = "[Exception] $e"
            }
        }
    }
}

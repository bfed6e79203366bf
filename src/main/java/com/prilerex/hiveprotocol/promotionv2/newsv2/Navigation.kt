/*
 * Requests navigation data. toCoreRequest applies putCI to the body in place, points the request
 * at the navigation URL and serialises the body. toResponse then wraps the core response in a
 * NavigationResponse kept in response.
 */
package com.prilerex.hiveprotocol.promotionv2.newsv2

import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse
import com.prilerex.hiveprotocol.UrlManager
import org.json.JSONArray
import org.json.JSONObject

class Navigation : ProtocolRequest() {
    lateinit var response: NavigationResponse
        private set

    override fun toCoreRequest(): Request {
        jsonBody.putCI()
        coreRequest.url = UrlManager.PromotionV2.navigation
        coreRequest.body = jsonBody.toString().toByteArray()
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
        super.toResponse(coreResponse)
        response = NavigationResponse(coreResponse)
    }

    class NavigationResponse(coreResponse: Response) : ProtocolResponse(coreResponse) {
        var errors: JSONArray? = null
        var resultObject: JSONObject? = null

        /**
         * Success needs an errors array that is both present and empty; a missing errors key
         * leaves null and counts as failure.
         */
        override val isSuccess: Boolean
            get() = errors != null && errors!!.length() == 0

        /**
         * Unlike the other responses, this reads the body whether or not the core response
         * succeeded, with no try block; absent or wrongly typed keys leave the fields null.
         */
        init {
            contentJSONObject.optJSONArray("errors")?.let { errors = it }
            contentJSONObject.optJSONObject("result")?.let { resultObject = it }
        }
    }
}

/*
 * Turns the companion init response into a ResultAPI, reports it as the end of a COMPANION
 * engagement and then handles pending events.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.Init
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal object PromotionImplCompanionCallback : (Init, Int, ArrayList<PromotionNetwork.WebViewInfo>) -> Unit {
    override fun invoke(init: Init, count: Int, webViewInfoList: ArrayList<PromotionNetwork.WebViewInfo>) {
        // The success check comes first. A failed transport result is told apart from a failed
        // server response, giving a NETWORK or a RESPONSE_FAIL result.
        val res: ResultAPI = when {
            init.response.isSuccess -> {
                LoggerImpl.i(Promotion.TAG, "[apiInit/userengagement_companion] response success")
                ResultAPI()
            }
            init.response.result.isFailure -> {
                LoggerImpl.w(Promotion.TAG, "[apiInit/userengagement_companion] request failed")
                ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionNetworkError, init.toString())
            }
            else -> {
                LoggerImpl.w(Promotion.TAG, "[apiInit/userengagement_companion] response failed")
                ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.PromotionServerResponseError, init.response.resultMessage)
            }
        }

        // No event parameters go with this engagement type.
        PromotionImpl.onEngagementEnd(res, Promotion.EngagementEventType.COMPANION, null)
        PromotionImpl.handleEvents()
    }
}

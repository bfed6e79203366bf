/*
 * Handles the reply to a view-info request. It reports a network or server failure at once, or
 * builds one PromotionViewInfo for each returned webview entry. Each entry pairs the webview URL
 * with a serialized post body that nests the entry's content key, pid and webview type under the
 * promotion key of the base post data. Success is delivered on the main thread. Failures are
 * delivered on whatever thread invokes the callback.
 */
package com.galvivo.promotion

import android.os.Handler
import android.os.Looper
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.prilerex.hiveprotocol.promotionv2.Init
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import org.json.JSONObject

internal class PromotionImplGetViewInfoCallback(
    private val apiName: String,
    private val listener: Promotion.PromotionViewInfoListener?
) : (Init, Int, ArrayList<PromotionNetwork.WebViewInfo>) -> Unit {

    override fun invoke(init: Init, count: Int, webViewInfoList: ArrayList<PromotionNetwork.WebViewInfo>) {
        // Transport failure is checked first. Both failure paths return early with a null list.
        if (init.response.result.isFailure) {
            LoggerImpl.w(Promotion.TAG, "[Promotion::getViewInfo] request failed")
            LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, init.response.result.toString())
            listener?.onReceiveInfo(ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionNetworkError), null)
            return
        }

        if (init.response.isFailure) {
            LoggerImpl.w(Promotion.TAG, "[Promotion::getViewInfo] response failed")
            val result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.PromotionServerResponseError)
            LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, result.toString())
            listener?.onReceiveInfo(result, null)
            return
        }

        LoggerImpl.i(Promotion.TAG, "[Promotion::getViewInfo] success")
        val promotionViewInfoList = arrayListOf<Promotion.PromotionViewInfo>()
        webViewInfoList.forEach { webViewInfo ->
            val promotionDataJson = JSONObject()
            promotionDataJson.put(HiveKeys.KEY_content_key, webViewInfo.contentKey)
            promotionDataJson.put(HiveKeys.KEY_pid, webViewInfo.pid)
            promotionDataJson.put(HiveKeys.KEY_type_webview, webViewInfo.typeWebView)
            // This path always marks the view as forced, unlike the Mercury variant, which takes
            // the flag from its constructor.
            promotionDataJson.put(HiveKeys.KEY_forced, "on")

            // A fresh base post data object is built for each entry, so entries share no JSON
            // state.
            val basePostData = PromotionNetwork.putPromotionBasePostData(JSONObject())
            basePostData.put(HiveKeys.KEY_promotion, promotionDataJson)

            promotionViewInfoList.add(
                Promotion.PromotionViewInfo(webViewInfo.url, basePostData.toString())
            )
        }

        val result = ResultAPI(ResultAPI.Code.Success, init.response.resultMessage)

        LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, result.toString())

        Handler(Looper.getMainLooper()).post {
            listener?.onReceiveInfo(result, promotionViewInfoList)
        }
    }
}

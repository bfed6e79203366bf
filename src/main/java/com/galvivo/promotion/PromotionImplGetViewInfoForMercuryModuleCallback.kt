/*
 * Does the same work as the getViewInfo callback, but without logging and with a forced flag
 * chosen by the caller. Failures return early with a null list, and a successful response yields
 * one PromotionViewInfo per webview entry, posted to the listener on the main thread.
 */
package com.galvivo.promotion

import android.os.Handler
import android.os.Looper
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.prilerex.hiveprotocol.promotionv2.Init
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import org.json.JSONObject

internal class PromotionImplGetViewInfoForMercuryModuleCallback(
    private val listener: Promotion.PromotionViewInfoListener?,
    private val isForced: Boolean
) : (Init, Int, ArrayList<PromotionNetwork.WebViewInfo>) -> Unit {

    override fun invoke(init: Init, count: Int, webViewInfoList: ArrayList<PromotionNetwork.WebViewInfo>) {
        // A failed request is reported as a network error before the server response status is
        // looked at.
        if (init.response.result.isFailure) {
            listener?.onReceiveInfo(ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionNetworkError), null)
            return
        }

        if (init.response.isFailure) {
            listener?.onReceiveInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.PromotionServerResponseError), null)
            return
        }

        val promotionViewInfoList = arrayListOf<Promotion.PromotionViewInfo>()

        webViewInfoList.forEach { webViewInfo ->
            val promotionDataJson = JSONObject()
            promotionDataJson.put(HiveKeys.KEY_content_key, webViewInfo.contentKey)
            promotionDataJson.put(HiveKeys.KEY_pid, webViewInfo.pid)
            promotionDataJson.put(HiveKeys.KEY_type_webview, webViewInfo.typeWebView)
            // The flag is sent as the string on or off; for example, isForced false gives off.
            promotionDataJson.put(HiveKeys.KEY_forced, if (isForced) "on" else "off")

            val basePostData = PromotionNetwork.putPromotionBasePostData(JSONObject())
            basePostData.put(HiveKeys.KEY_promotion, promotionDataJson)

            promotionViewInfoList.add(
                Promotion.PromotionViewInfo(webViewInfo.url, basePostData.toString())
            )
        }

        val result = ResultAPI(ResultAPI.Code.Success, init.response.resultMessage)

        // Only the success path switches to the main looper; the early failure returns call the
        // listener directly.
        Handler(Looper.getMainLooper()).post {
            listener?.onReceiveInfo(result, promotionViewInfoList)
        }
    }
}

/*
 * Converts an Init response's web view JSON array into WebViewInfo objects and hands them, with
 * the response count, to the wrapped callback.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.Init

internal class InitCallback(private val callback: (Init, Int, ArrayList<PromotionNetwork.WebViewInfo>) -> Unit
) : (Init) -> Unit {
    override fun invoke(p1: Init) {
        val webViewInfoList = arrayListOf<PromotionNetwork.WebViewInfo>()
        // There is no success check here: a null array gives an empty list, and entries that are
        // not objects are skipped.
        p1.response.webViewInfoJsonArray?.let {
            for (i in 0 until it.length()) {
                it.optJSONObject(i)?.let { webviewInfoJson ->
                    webViewInfoList.add(PromotionNetwork.WebViewInfo(webviewInfoJson))
                }
            }
        }
        callback.invoke(p1, p1.response.count, webViewInfoList)
    }
}

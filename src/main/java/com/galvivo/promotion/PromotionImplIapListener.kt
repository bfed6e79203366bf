/*
 * Reports a purchase as the end of an IAP engagement, with the receipt JSON, or JSON null when
 * there is no receipt.
 */
package com.galvivo.promotion

import com.galvivo.IAPV4
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import org.json.JSONException
import org.json.JSONObject

internal class PromotionImplIapListener : IAPV4.IAPV4PurchaseListener {
    override fun onIAPV4Purchase(result: ResultAPI, receipt: IAPV4.IAPV4Receipt?) {
        try {
            val eventParam = JSONObject().put("iapV4Receipt", receipt?.toJSON() ?: JSONObject.NULL)
            PromotionImpl.onEngagementEnd(result, Promotion.EngagementEventType.IAP_PURCHASE, eventParam)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Runs even if building the parameters threw, so the flag reset and event handling are
        // never skipped.
        PromotionImpl.isReadyToProcess = false
        PromotionImpl.handleEvents()
    }
}

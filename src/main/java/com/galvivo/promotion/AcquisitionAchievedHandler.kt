/*
 * Handles the result of an Init request. A failed response is only logged as a warning, while a
 * successful one is logged and stores the IS_COMPANION_SENDED property.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.Init
import com.galvivo.Promotion
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

internal object AcquisitionAchievedHandler : (Init, Int, ArrayList<PromotionNetwork.WebViewInfo>) -> Unit {
    override fun invoke(init: Init, num: Int, webViewInfoList: ArrayList<PromotionNetwork.WebViewInfo>) {
        if (init.response.isFailure) {
            LoggerImpl.w(Promotion.TAG, "[apiInit] request failed")
        } else {
            LoggerImpl.i(Promotion.TAG, "[apiInit] response success")
            // setValue runs before writeProperties, so the properties written out include the new
            // entry.
            Property.INSTANCE.setValue(
                PromotionKeys.IS_COMPANION_SENDED,
                PromotionKeys.IS_COMPANION_SENDED
            )
            Property.INSTANCE.writeProperties()
        }
    }
}

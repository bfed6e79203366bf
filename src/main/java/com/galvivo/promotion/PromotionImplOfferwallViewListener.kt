/*
 * Reacts to offerwall view results. Only CLOSED clears query parameters, ends the OFFERWALL_VIEW
 * engagement and triggers handling of pending events; every other result type is ignored.
 */
package com.galvivo.promotion

import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.userengagement.UserEngagementEvent

internal class PromotionImplOfferwallViewListener : Promotion.PromotionViewListener {
    override fun onPromotionView(result: ResultAPI, promotionViewResult: Promotion.PromotionViewResultType) {
        when (promotionViewResult) {
            Promotion.PromotionViewResultType.CLOSED -> {
                UserEngagementEvent.clearQueryParameters()
                PromotionImpl.onEngagementEnd(result, Promotion.EngagementEventType.OFFERWALL_VIEW, null)
                PromotionImpl.handleEvents()
            }
            else -> {
                // noop
            }
        }
    }
}

package com.galvivo.promotion

import com.galvivo.Promotion
import com.galvivo.ResultAPI

/**
 * 결과를 무시하는 no-op promotion view listener.
 */
internal class NoOpPromotionViewListener : Promotion.PromotionViewListener {
    /**
     * Both the result and the type are dropped, so the caller never learns the outcome.
     */
    override fun onPromotionView(result: ResultAPI, type: Promotion.PromotionViewResultType) {
        // intentional no-op
    }
}

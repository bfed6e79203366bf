/*
 * Promotion view listener whose callback does nothing, ignoring every result and type.
 */
package com.galvivo.promotion

import com.galvivo.Promotion
import com.galvivo.ResultAPI

internal class EmptyPromotionViewListener : Promotion.PromotionViewListener {
    override fun onPromotionView(result: ResultAPI, type: Promotion.PromotionViewResultType) {}
}

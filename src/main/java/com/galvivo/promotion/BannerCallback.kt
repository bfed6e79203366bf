/*
 * Turns a Banner response into PromotionBanner objects, one per JSON object in its banner array,
 * and hands both the response and the list to the wrapped callback.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.Banner
import com.galvivo.Promotion

internal class BannerCallback(private val callback: (Banner, ArrayList<Promotion.PromotionBanner>) -> Unit) : (Banner) -> Unit {
    override fun invoke(p1: Banner) {
        val bannerList = arrayListOf<Promotion.PromotionBanner>()
        if (p1.response.isSuccess) {
            p1.response.bannerJsonArray?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let { bannerInfoJson ->
                        bannerList.add(Promotion.PromotionBanner(bannerInfoJson))
                    }
                }
            }
        }
        // Runs even on failure or with a null array, and then passes an empty list.
        callback.invoke(p1, bannerList)
    }
}

/*
 * Handles a BannerList response for one news menu. It parses the response content into the UI
 * BannerList, stores it in NewsV2Activity.bannerLists under the menu id, then has PromotionImpl
 * preload its images.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.newsv2.BannerList
import com.galvivo.Promotion
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.promotion.news.NewsV2Activity

class BannerListResponseHandler constructor(private val menu: PromotionNetwork.Menu) :
    (BannerList) -> Unit {
    override fun invoke(response: BannerList) {
        LoggerImpl.d(
            Promotion.TAG,
            "requestBannerList response " + menu.id + " " + response.response
        )
        val bannerList = com.galvivo.ui.promotion.news.BannerList(
            response.response.contentJSONObject
        )
        // Overwrites whatever was stored under this menu id before.
        NewsV2Activity.bannerLists[menu.id] = bannerList
        PromotionImpl.preLoadImageBannerList(bannerList)
    }
}

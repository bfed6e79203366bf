/*
 * Creates a new BannerList by reflection, through its no-argument constructor, on each call.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.newsv2.BannerList

object BannerListRequest : () -> BannerList {
    override fun invoke(): BannerList = BannerList::class.java.newInstance()
}

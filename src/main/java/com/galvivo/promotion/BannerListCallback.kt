/*
 * Passes each BannerList response unchanged to the wrapped callback, without any processing.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.newsv2.BannerList

internal class BannerListCallback(private val callback: (BannerList) -> Unit) : (BannerList) -> Unit {
    override fun invoke(p1: BannerList) {
        callback.invoke(p1)
    }
}

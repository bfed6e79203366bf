/*
 * Creates a new Banner by reflection through its no-argument constructor on each call.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.Banner

object BannerRequest : () -> Banner {
    override fun invoke(): Banner = Banner::class.java.newInstance()
}

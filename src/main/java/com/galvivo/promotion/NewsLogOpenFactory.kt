/*
 * Builds a new NewsLogOpenBanner on each call, using reflection and its no-argument constructor.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.NewsLogOpenBanner

object NewsLogOpenFactory : () -> NewsLogOpenBanner {
    override fun invoke(): NewsLogOpenBanner = NewsLogOpenBanner::class.java.newInstance()
}

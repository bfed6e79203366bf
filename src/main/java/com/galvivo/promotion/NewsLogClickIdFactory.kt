/*
 * Returns a new NewsLogClickBanner on every call, created by reflection through the no-argument
 * constructor.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.NewsLogClickBanner

object NewsLogClickIdFactory : () -> NewsLogClickBanner {
    override fun invoke(): NewsLogClickBanner = NewsLogClickBanner::class.java.newInstance()
}

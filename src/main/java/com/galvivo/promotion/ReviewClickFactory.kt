/*
 * Creates a fresh ReviewClick on each call by reflection through its no-argument constructor.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.ReviewClick

object ReviewClickFactory : () -> ReviewClick {
    override fun invoke(): ReviewClick = ReviewClick::class.java.newInstance()
}

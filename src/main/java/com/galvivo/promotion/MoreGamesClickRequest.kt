/*
 * Creates a new MoreGamesClick by reflection through its no-argument constructor on each call.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.MoreGamesClick

object MoreGamesClickRequest : () -> MoreGamesClick {
    override fun invoke(): MoreGamesClick = MoreGamesClick::class.java.newInstance()
}

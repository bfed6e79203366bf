/*
 * Creates a new MoreGames by reflection through its no-argument constructor on each call.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.MoreGames

object MoreGamesRequest : () -> MoreGames {
    override fun invoke(): MoreGames = MoreGames::class.java.newInstance()
}

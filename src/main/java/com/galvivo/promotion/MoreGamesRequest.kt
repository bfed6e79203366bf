package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.MoreGames

/**
 * Each call reflectively builds a new MoreGames, so no request state is shared.
 */
object MoreGamesRequest : () -> ProtocolRequest {
    override fun invoke(): ProtocolRequest = MoreGames::class.java.newInstance()
}

package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.Init

/**
 * Each call reflectively builds a new Init, so no request state is shared.
 */
object InitRequest : () -> ProtocolRequest {
    override fun invoke(): ProtocolRequest = Init::class.java.newInstance()
}

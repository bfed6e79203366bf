/*
 * Creates a new Init on each call through its no-argument constructor.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.Init

object InitRequest : () -> Init {
    override fun invoke(): Init = Init::class.java.newInstance()
}

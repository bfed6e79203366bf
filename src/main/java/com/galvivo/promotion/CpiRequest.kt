/*
 * Creates a new Cpi on each call through its no-argument constructor.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.Cpi

object CpiRequest : () -> Cpi {
    override fun invoke(): Cpi = Cpi::class.java.newInstance()
}

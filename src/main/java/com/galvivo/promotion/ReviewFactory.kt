/*
 * Produces a new Review on each call by reflective no-argument construction.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.Review

object ReviewFactory : () -> Review {
    override fun invoke(): Review = Review::class.java.newInstance()
}

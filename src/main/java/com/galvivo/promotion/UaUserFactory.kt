/*
 * Makes a new UaUser on each call by reflective no-argument construction.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.UaUser

object UaUserFactory : () -> UaUser {
    override fun invoke(): UaUser = UaUser::class.java.newInstance()
}

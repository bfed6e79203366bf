/*
 * Returns a fresh VideoClose on each call, built by reflection with no arguments.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.VideoClose

object VideoCloseFactory : () -> VideoClose {
    override fun invoke(): VideoClose = VideoClose::class.java.newInstance()
}

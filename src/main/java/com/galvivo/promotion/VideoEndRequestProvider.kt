/*
 * Each call returns a new VideoEnd, created reflectively through its no-argument constructor.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.VideoEnd

object VideoEndRequestProvider : () -> VideoEnd {
    override fun invoke(): VideoEnd {
        return VideoEnd::class.java.newInstance()
    }
}

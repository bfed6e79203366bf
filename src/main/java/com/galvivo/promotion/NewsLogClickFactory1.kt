package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.NewsLogClickBanner

object NewsLogClickFactory1 : () -> ProtocolRequest {
    /**
     * Each call reflectively builds a fresh request, so NewsLogClickBanner needs a public
     * no-argument constructor.
     */
    override fun invoke(): ProtocolRequest = NewsLogClickBanner::class.java.newInstance()
}

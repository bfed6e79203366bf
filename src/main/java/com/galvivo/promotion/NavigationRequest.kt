/*
 * Creates a new Navigation by reflection through its no-argument constructor on each call.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.promotionv2.newsv2.Navigation

object NavigationRequest : () -> Navigation {
    override fun invoke(): Navigation = Navigation::class.java.newInstance()
}

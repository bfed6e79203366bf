/*
 * Forwards each ReviewClick it is invoked with to the handler passed in.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.ReviewClick

internal class ReviewClickCallback(private val callback: (ReviewClick) -> Unit) : (ReviewClick) -> Unit {
    override fun invoke(it: ReviewClick) {
        callback(it)
    }
}

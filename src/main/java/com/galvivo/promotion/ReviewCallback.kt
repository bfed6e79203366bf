/*
 * Hands each Review it receives directly to the wrapped handler, unchanged.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.Review

internal class ReviewCallback(private val callback: (Review) -> Unit) : (Review) -> Unit {
    override fun invoke(it: Review) {
        callback(it)
    }
}

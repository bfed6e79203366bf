/*
 * Passes each Cpi response unchanged to the wrapped callback, adding nothing.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.Cpi

internal class CpiCallback(private val callback: (Cpi) -> Unit) : (Cpi) -> Unit {
    override fun invoke(p1: Cpi) {
        callback.invoke(p1)
    }
}

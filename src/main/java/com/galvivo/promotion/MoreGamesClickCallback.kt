/*
 * Passes each MoreGamesClick response unchanged to the wrapped callback, without any processing of
 * it.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.MoreGamesClick

internal class MoreGamesClickCallback(private val callback: (MoreGamesClick) -> Unit) : (MoreGamesClick) -> Unit {
    override fun invoke(p1: MoreGamesClick) {
        callback.invoke(p1)
    }
}

/*
 * Passes each MoreGames response unchanged to the wrapped callback, without any processing.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.MoreGames

internal class MoreGamesCallback(private val callback: (MoreGames) -> Unit) : (MoreGames) -> Unit {
    override fun invoke(p1: MoreGames) {
        callback.invoke(p1)
    }
}

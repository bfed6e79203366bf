/*
 * Passes each Navigation response unchanged to the wrapped callback, without any processing.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.newsv2.Navigation

internal class NavigationCallback(private val callback: (Navigation) -> Unit) : (Navigation) -> Unit {
    override fun invoke(p1: Navigation) {
        callback.invoke(p1)
    }
}

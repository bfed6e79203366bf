/*
 * Forwards each NewsLogOpenBanner it receives, unchanged, to the handler given at construction.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.NewsLogOpenBanner

internal class NewsLogOpenCallback(private val callback: (NewsLogOpenBanner) -> Unit) : (NewsLogOpenBanner) -> Unit {
    override fun invoke(it: NewsLogOpenBanner) {
        callback(it)
    }
}

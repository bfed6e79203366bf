/*
 * Wraps a handler so each NewsLogClickBanner result is forwarded to it unchanged.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.NewsLogClickBanner

internal class NewsLogClickCallback(private val callback: (NewsLogClickBanner) -> Unit) : (NewsLogClickBanner) -> Unit {
    override fun invoke(it: NewsLogClickBanner) {
        callback(it)
    }
}

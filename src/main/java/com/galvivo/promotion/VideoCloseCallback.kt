/*
 * Passes each VideoClose it receives straight through to the wrapped handler.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.VideoClose

internal class VideoCloseCallback(private val callback: (VideoClose) -> Unit) : (VideoClose) -> Unit {
    override fun invoke(it: VideoClose) {
        callback(it)
    }
}

/*
 * Wraps a VideoEnd callback as a function object that passes each value through unchanged.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.VideoEnd

internal class VideoEndForwarder(private val callback: (VideoEnd) -> Unit) : (VideoEnd) -> Unit {
    override fun invoke(videoEnd: VideoEnd) {
        callback.invoke(videoEnd)
    }
}

/*
 * Runnable that calls PromotionImpl.handleEvents on whichever thread runs it.
 */
package com.galvivo.promotion

internal object HandleEventsTask : Runnable {
    override fun run() {
        PromotionImpl.handleEvents()
    }
}

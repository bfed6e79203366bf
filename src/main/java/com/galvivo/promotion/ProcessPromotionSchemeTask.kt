/*
 * Runnable that holds one scheme and passes its url to PromotionImpl.processURI.
 */
package com.galvivo.promotion

import com.galvivo.ui.Scheme

internal class ProcessPromotionSchemeTask(private val scheme:Scheme): Runnable {
    override fun run() {
        PromotionImpl.processURI(scheme.url)
    }
}

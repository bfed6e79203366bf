package com.galvivo.promotion

import com.galvivo.ui.Scheme

/**
 * PromotionView.processPromotionScheme 에서 post 되는 작업.
 * 실행 시 PromotionImpl.processURI(scheme.url) 를 호출.
 */
internal class SchemeUriRunnable(private val scheme: Scheme) : Runnable {
    override fun run() {
        // The URL is read when this runs, not when the runnable is posted.
        PromotionImpl.processURI(scheme.url)
    }
}

/*
 * Gives page JavaScript two retry calls, and both reload the promotion view.
 */
package com.galvivo.ui.promotion

import android.util.Log
import android.webkit.JavascriptInterface

class ShowWebViewBridge(private val view: PromotionView) {

    @JavascriptInterface
    fun retry() {
        Log.d("JS", "retry no params")
        // Bridge methods run on a WebView background thread, so the reload goes through the view's
        // handler.
        view.myHandler.post {
            view.reload()
        }
    }

    @JavascriptInterface
    fun retry(json: String) {
        Log.d("JS", "retry with params: $json")
        view.myHandler.post {
            view.reload()
        }
    }
}

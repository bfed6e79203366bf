package com.galvivo.promotion

import android.util.Log
import android.webkit.JavascriptInterface

/**
 * PromotionView 의 WebView 에 부착되는 JS interface.
 *
 * retry 호출 시 [PromotionView.reload] 를 view 의 Handler 에 post.
 */
internal class PromotionWebBridge(private val view: PromotionView) {

  @JavascriptInterface
  fun retry() {
    Log.d("JS", "retry no params")
    // JavaScript interface calls arrive on a WebView background thread, so reload is posted to the
    // view's handler.
    view.myHandler.post(object : Runnable {
        override fun run() {
            view.reload()
        }
    })
  }

  // json 은 로그로만 남기고 reload 에는 사용하지 않음
  @JavascriptInterface
  fun retry(json: String) {
    Log.d("JS", "retry with params: " + json)

    // Same reload as the no-argument overload.
    view.myHandler.post(object : Runnable {
        override fun run() {
            view.reload()
        }
    })
  }
}

/*
 * Hosts a web page inside a frame layout: subclasses build the view and assign webView in
 * onCreateView, then initialize sets up the web view and POSTs the JSON body to url. A failed
 * main-frame load is replaced by a bundled error page, whose script can call retry through the
 * "Android" bridge to re-post on the main thread. hivepromotion links are intercepted, and back
 * presses walk the web history before reaching the listener.
 */
package com.galvivo.ui.promotion.news

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import com.galvivo.ui.Configuration
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Scheme

import org.json.JSONObject

import java.net.URLDecoder

abstract class NewsV2View(
    val activity: Activity,
    private val url: String,
    private val basePostData: JSONObject?
) :
    FrameLayout(activity) {
    protected var buttonClickListener: ButtonClickListener? = null
    lateinit var webView: HiveWebView

    interface ButtonClickListener {
        fun onBack()
    }

    /**
     * Sends basePostData as the request body; when it is null nothing is loaded, on the first call
     * or on retry.
     */
    private fun postWebView() {
        if (basePostData != null) {
            webView.postUrl(url, basePostData.toString().toByteArray())
        }
    }

    /**
     * Order matters: onCreateWebView returns early unless onCreateView has already assigned
     * webView.
     */
    fun initialize() {
        onCreateView()
        onCreateWebView()
    }

    /**
     * The listener is reached only once web history has no earlier page; with no listener set, the
     * press does nothing.
     */
    fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else if (buttonClickListener != null) {
            buttonClickListener?.onBack()
        }
    }

    abstract fun onCreateView()

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    open fun onCreateWebView() {
        if (!this::webView.isInitialized) {
            return
        }
        webView.setWebViewClient(object : HiveWebViewClient() {
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                showErrorPage()
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Sub-resource failures such as images are ignored here, so only a failed page
                // load swaps in the error page.
                if (request.isForMainFrame) {
                    showErrorPage()
                }
            }

            // Returns true for every hivepromotion link, whatever its host, and false for all
            // other schemes.
            override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
                var stop = false
                when (scheme.scheme) {
                    "hivepromotion" -> {
                        stop = true
                        val host = scheme.host
                        if (host == "windowopen") {
                            val parameter = scheme.parameter
                            var type = parameter.get("type") ?: ""
                            val url: String = parameter.get("url") ?: ""
                            if (url.isNotBlank()) {
                                val link = URLDecoder.decode(url, "UTF-8")
                                (activity as? NewsV2Activity)?.let { activity ->
                                    when (type) {
                                        "external" -> {
                                            activity.openExternalBrowser(link)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return stop
            }
        })
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        // Cached copies are used even when stale, and the network is used only when none exists.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun retry() {
                // JavaScript bridge calls arrive off the main thread, and the WebView must be used
                // on it.
                Handler(Looper.getMainLooper()).post {
                    postWebView()
                }
            }
        }, "Android")
        postWebView()
    }

    /**
     * A null listener is ignored, so once set it cannot be cleared through this method.
     */
    fun setOnButtonClickListener(listener: ButtonClickListener?) {
        if (listener != null) {
            buttonClickListener = listener
        }
    }

    fun showErrorPage() {
        webView.stopLoading()
        val lang = Configuration.getGameLanguage()
        // The lang query lets the bundled page show text in the game's language.
        webView.loadUrl("file:///android_res/raw/hive_error_embed_v2.html?lang=$lang")
        webView.clearHistory()
    }
}

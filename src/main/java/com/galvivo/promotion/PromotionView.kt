package com.galvivo.promotion

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.galvivo.ui.Configuration
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Scheme
import org.json.JSONObject

/**
 * A promotion page in a web view (the views of this package): it posts its data to the page's address, shows the
 * error page when the page fails or takes longer than the timeout, hands the page's schemes on, and asks its
 * requirement listener to close it.
 */
abstract class PromotionView : FrameLayout {
    interface PromotionViewRequirementListener {
        fun shouldViewClosed(view: PromotionView)
    }

    interface PromotionWebViewHistoryListener {
        fun checkHistoryAndUpdateButtons()
    }

    /** How the page fills its view: a banner over the game (transparent) or the whole view. */
    enum class FillType { BANNER, FULLSCREEN }

    internal var mActivity: Activity
    internal lateinit var mWebView: HiveWebView
    internal lateinit var mRoot: PromotionView
    internal var mUrl: String? = null
    internal var mPostdata: String? = null
    internal var mWebViewInfo: PromotionNetwork.WebViewInfo
    internal var mRequirementListener: PromotionViewRequirementListener?
    internal var useCutout = true
    internal var mWebViewHistoryListener: PromotionWebViewHistoryListener? = null
    internal var promotion_view_spinner: ProgressBar? = null
    internal lateinit var promotion_view_full_loadingbar: ProgressBar
    internal var promotion_customview_loading_progress: ProgressBar? = null
    internal val myHandler = Handler(Looper.getMainLooper())
    private var isRequest = false
    private var targetTimeout = 0L
    private val timeoutEvent = Runnable { showErrorPage() }

    constructor(activity: Activity, webViewInfo: PromotionNetwork.WebViewInfo, showAlways: String,
                listener: PromotionViewRequirementListener?) : super(activity) {
        mActivity = activity
        mWebViewInfo = webViewInfo
        mRequirementListener = listener
        onCreateView(webViewInfo.url, null)
    }

    constructor(activity: Activity, url: String, listener: PromotionViewRequirementListener?) : super(activity) {
        mActivity = activity
        mWebViewInfo = PromotionNetwork.WebViewInfo(JSONObject())
        mRequirementListener = listener
        onCreateView(url, null)
    }

    constructor(activity: Activity, url: String, useCutout: Boolean, listener: PromotionViewRequirementListener?) :
        this(activity, url, listener) {
        this.useCutout = useCutout
    }

    /** The size the root layout asks for (its layout params). */
    abstract val rootViewSize: Point

    /** Inflates the view and shows the page at url, posting param (or the base post data). */
    internal abstract fun onCreateView(url: String, param: JSONObject?)

    internal abstract fun onCreateWebView(): HiveWebView

    private fun loading(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        promotion_view_spinner?.visibility = visibility
        if (this::promotion_view_full_loadingbar.isInitialized) promotion_view_full_loadingbar.visibility = visibility
    }

    open fun showWebView(fillType: FillType, url: String, postData: String?) {
        mWebView = onCreateWebView()
        if (fillType == FillType.BANNER) mWebView.setBackgroundColor(Color.TRANSPARENT)
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.defaultTextEncodingName = "UTF-8"
        mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        mWebView.addJavascriptInterface(PromotionWebBridge(this), "Android")
        mWebView.webViewClient = object : HiveWebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) = loading(true)

            override fun onPageFinished(view: WebView, url: String) {
                myHandler.removeCallbacks(timeoutEvent)
                loading(false)
                mWebViewHistoryListener?.checkHistoryAndUpdateButtons()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) showErrorPage()
            }

            override fun schemeEvent(view: WebView, scheme: Scheme): Boolean = processPromotionScheme(scheme)
        }
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (this@PromotionView::promotion_view_full_loadingbar.isInitialized)
                    promotion_view_full_loadingbar.progress = newProgress
                promotion_customview_loading_progress?.let {
                    it.progress = newProgress
                    it.visibility = if (newProgress >= 100) View.INVISIBLE else View.VISIBLE
                }
            }
        }
        mUrl = url
        mPostdata = postData
    }

    /** Loads the page once (posting the data when there is some); past timeout ms the error page shows instead. */
    open fun show(timeout: Long) {
        targetTimeout = timeout
        if (isRequest) return
        val url = mUrl ?: return
        mPostdata?.let { mWebView.postUrl(url, it.toByteArray()) } ?: mWebView.loadUrl(url)
        isRequest = true
        myHandler.removeCallbacks(timeoutEvent)
        if (timeout > 0) myHandler.postDelayed(timeoutEvent, timeout)
    }

    /** Loads the page again (the error page's retry). */
    internal fun reload() = forceReload()

    fun forceReload() {
        isRequest = false
        show(targetTimeout)
    }

    fun showErrorPage() {
        mWebView.stopLoading()
        mWebView.loadUrl("file:///android_res/raw/hive_error_embed.html?lang=${Configuration.gameLanguage}")
    }

    /**
     * A scheme the page opened: an engagement link (interwork, intent) goes to PromotionImpl.processURI once the view
     * has had time to close; a promotion scheme asking to close closes this view; the rest go to PromotionImpl.
     */
    fun processPromotionScheme(scheme: Scheme): Boolean {
        if (scheme.scheme == "interwork" || scheme.scheme == "intent") {
            myHandler.postDelayed(SchemeUriRunnable(scheme), 500)
            return true
        }
        if ((scheme.scheme == "hivepromotion" || scheme.scheme == "c2smercury") && scheme.host == "close") {
            mRequirementListener?.shouldViewClosed(mRoot)
            return true
        }
        return PromotionImpl.processPromotionScheme(scheme)
    }

    /** The relative step back to the last page that is not the error page, or 0. */
    internal val backUrlIndex: Int
        get() {
            val history = mWebView.copyBackForwardList()
            for (i in history.currentIndex - 1 downTo 0) {
                if (!history.getItemAtIndex(i).url.contains("hive_error_embed.html")) return i - history.currentIndex
            }
            return 0
        }

    /** The relative step forward to the next page that is not the error page, or 0. */
    internal val forwardUrlIndex: Int
        get() {
            val history = mWebView.copyBackForwardList()
            for (i in history.currentIndex + 1 until history.size) {
                if (!history.getItemAtIndex(i).url.contains("hive_error_embed.html")) return i - history.currentIndex
            }
            return 0
        }
}

/*
 * Hosts promotion web content in a FrameLayout around a HiveWebView and parses the promotion's
 * JSON description into WebViewInfo. Subclasses implement onCreateView, called from every
 * constructor, and onCreateWebView. showWebView builds and wires the web view and stores mUrl,
 * then show loads it once per isRequest cycle, either as a POST or as a GET. A main-looper Handler
 * runs a load timeout that swaps in a bundled error page. The WebViewClient callbacks share
 * startTime, finishTime and the spinners, and the history getters compute back and forward offsets
 * that skip those error pages.
 */
package com.galvivo.ui.promotion

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.MainThread
import com.galvivo.ui.Configuration
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Logger
import com.galvivo.ui.Scheme
import org.json.JSONException
import org.json.JSONObject

abstract class PromotionView: FrameLayout {
    /**
     * Set in every constructor before onCreateView runs.
     */
    internal var mActivity: Activity
    /**
     * Assigned by showWebView from onCreateWebView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mWebView: HiveWebView
    /**
     * Must be set by a subclass; reload checks its concrete type and onAttachedToWindow pads it
     * for the display cutout.
     */
    internal lateinit var mRoot: PromotionView
    /**
     * Only read in onAttachedToWindow, so the three-argument constructor can still set it after
     * onCreateView has run.
     */
    private var useCutout = true

    /**
     * Base-class property initializers have run by now, so myHandler and both clients exist when
     * onCreateView is called; subclass initializers have not run yet.
     */
    constructor(activity: Activity, webViewInfo: WebViewInfo, showAlways: String): super(activity) {
        mActivity = activity
        mWebViewInfo = webViewInfo
        onCreateView(webViewInfo.url)
    }

    constructor(activity: Activity, url: String): super(activity) {
        mActivity = activity
        // An empty JSONObject yields defaults: url and strings "", pid and state 0, and every
        // nested object null.
        mWebViewInfo = WebViewInfo(JSONObject())
        onCreateView(url)
    }

    constructor(activity: Activity, url: String, useCutout: Boolean): this(activity, url) {
        this.useCutout = useCutout
    }

    /**
     * URL that show loads; showWebView stores it, and while it is null show loads nothing.
     */
    internal var mUrl: String? = null
    /**
     * When non-null, show sends it as a UTF-8 POST body to mUrl instead of issuing a GET.
     */
    var mPostdata: String? = null
    protected var buttonClickedListener: ButtonClickedListener? = null

    class WebViewInfo(private val jsonObj: JSONObject) {
        var url: String = ""
        var typeWebView: String = ""
        var contentKey: String = ""
        var pid: Int = 0
        var state: Int = 0
        var style: String = ""
        var badge: Badge? = null
        var appearance: ViewAppearance? = null
        var bannerDetail: BannerDetail? = null
        var webBanner: WebBanner? = null

        /**
         * The opt calls return "" or 0 for missing keys, and a nested object is built only when
         * its key holds a JSON object.
         */
        init {
            url = jsonObj.optString("url")
            typeWebView = jsonObj.optString("type_webview")
            contentKey = jsonObj.optString("content_key")
            pid = jsonObj.optInt("pid")
            state = jsonObj.optInt("state")
            style = jsonObj.optString("style")

            jsonObj.optJSONObject("badge")?.let {
                badge = Badge(it)
            }

            jsonObj.optJSONObject("appearance")?.let {
                appearance = ViewAppearance(it)
            }

            jsonObj.optJSONObject("banner_detail")?.let {
                bannerDetail = BannerDetail(it)
            }

            jsonObj.optJSONObject("web_banner")?.let {
                webBanner = WebBanner(it)
            }
        }

        override fun toString(): String {
            return jsonObj.toString(4)
        }

        class Badge(private val jsonObj: JSONObject) {
            // - "type_badge" - 배지 타입
            var typeBadge: String = ""
            var startDate: Int = -1
            var expire: Int = -1

            /**
             * The get calls throw on a missing or mistyped key and fields are set in order, so a
             * missing "startdate" keeps typeBadge but leaves startDate and expire at -1.
             */
            init {
                try {
                    typeBadge = jsonObj.getString("type_badge")
                    startDate = jsonObj.getInt("startdate")
                    expire = jsonObj.getInt("expire_second")
                }
                catch (e: Exception) {
                    Logger.w(TAG, "[PromotionNetwork] Badge Exception: $e")
                }
            }
            override fun toString(): String {
                return jsonObj.toString(4)
            }
        }
        class ViewAppearance(private val jsonObj: JSONObject) {
            var type: String = ""
            var frameColor: String = "#ff9030"
            var navbarColor: String = "#ba9d81"
            var navbarButtonInactiveColor: String = "#f9f9f9"

            init {
                try {
                    // A missing "type" throws before the colour lines, but their fallbacks equal
                    // the field defaults, so the colours end up the same either way.
                    type = jsonObj.getString("type")

                    frameColor = jsonObj.optString("frame_color", "#ff9030") // hex string

                    navbarColor = jsonObj.optString("navbar_color", "#ba9d81") // hex string
                    navbarButtonInactiveColor = jsonObj.optString("navbar_button_inactive_color", "#f9f9f9") // hex string
                }
                catch (e: Exception) {
                    Logger.w(TAG, "[PromotionNetwork] ViewAppearance Exception: $e")
                }
            }

            override fun toString(): String {
                return jsonObj.toString(4)
            }
        }

        class BannerDetail(private val jsonObj: JSONObject) {
            class EventPeriod(jsonObj: JSONObject) {
                var visiable: String = "n"
                var periodText: String? = null
                var message: String? = null
                var time: String? = null

                init {
                    try {
                        visiable = jsonObj.optString("visiable", "n")
                        // The text, message and time fields are read only when visiable is exactly
                        // "y"; otherwise they stay null.
                        if ("y" == visiable) {
                            periodText = jsonObj.optString("text", null)
                            message = jsonObj.optString("message")
                            time = jsonObj.optString("time")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            var rawdata: String? = null
            var bucketNumber: Int = 0
            var imageUrl: String? = null
            var portImageUrl: String? = null
            var landImageUrl: String? = null
            var bannerLink: String? = null
            var typeLink: String? = null
            var eventPeriod: EventPeriod? = null

            init {
                try {
                    // Keeps the compact JSON, while toString returns the same object indented by
                    // four spaces.
                    rawdata = jsonObj.toString()
                    bucketNumber = jsonObj.optInt("bucket_number")
                    imageUrl = jsonObj.optString("image")
                    portImageUrl = jsonObj.optString("port_image")
                    landImageUrl = jsonObj.optString("land_image")
                    bannerLink = jsonObj.optString("link", null)
                    typeLink = jsonObj.optString("type_link", null)
                    jsonObj.optJSONObject("event_period")?.let {
                        eventPeriod = EventPeriod(it)
                    }
                }
                catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun toString(): String {
                return jsonObj.toString(4)
            }
        }

        class WebBanner(private val jsonObj: JSONObject) {
            /**
             * Defaults to 0 when "use" is absent.
             */
            var use: Int = jsonObj.optInt("use")

            override fun toString(): String {
                return jsonObj.toString(4)
            }
        }
    }
    /**
     * Asked to refresh the navigation buttons after every finished page load.
     */
    protected var mWebViewHistoryListener: PromotionWebViewHistoryListener? = null
    internal abstract fun onCreateView(url: String)
    internal var mWebViewInfo: WebViewInfo
    /**
     * Driven by the chrome client: true while progress is between 1 and 99, false at 100.
     */
    internal var isLoading = false
    /**
     * All timeout posts and JavaScript-bridge calls run through this main-looper handler.
     */
    internal var myHandler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds handed to postDelayed; zero or less disables the timeout.
     */
    internal var targetTimeout: Long = 0
    /**
     * For the banner and fullscreen types with history, this steps back one entry instead of
     * reloading. It sets isRequest so show does not load again and re-arms the timeout, which only
     * starts if finishTime is still 0. Other types clear finishTime, then clear isRequest so show
     * reloads mUrl.
     */
    @MainThread
    internal fun reload() {
        if ((mRoot is PromotionCustomViewBanner) ||
            (mRoot is PromotionCustomViewFullscreen) ||
            (mRoot is PromotionViewFullscreen)) {
            if (mWebView.canGoBack()) {
                mWebView.goBackOrForward(-1)
                isRequest = true
                updateTimeout(targetTimeout)
                return
            }
        } else {
            finishTime = 0
        }
        isRequest = false
        show(targetTimeout)
    }

    /**
     * Non-zero once a page has finished, which stops updateTimeout from arming a new timeout until
     * reload resets it.
     */
    internal var finishTime: Long = 0
    private fun removeTimeout() {
        myHandler.removeCallbacks(timeoutEvent)
    }

    /**
     * Whenever it fires, it replaces the current page with the error page; onPageFinished and the
     * error callbacks cancel it first.
     */
    internal var timeoutEvent: Runnable = object : Runnable {
        override fun run() {
            val loadedTime = System.nanoTime() - startTime
            if (loadedTime < targetTimeout) {
                Logger.d(TAG, "TimeoutEvent in = $loadedTime/ $targetTimeout")
            }
            showErrorPage()
        }
    }

    /**
     * On API 28 and later it paints the root black and pads it by the cutout's safe insets.
     * rootWindowInsets can be null before attachment, and the catch absorbs the resulting
     * exception.
     */
    private fun setDisplayCutoutNever(rootView: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            rootView.setBackgroundColor(Color.BLACK)
            try {
                // NOTE: Supported from SDK 28.
                val windowInsets = rootView.rootWindowInsets
                val displayCutout = windowInsets.displayCutout
                if (displayCutout != null) {
                    rootView.setPadding(
                        displayCutout.safeInsetLeft, displayCutout.safeInsetTop,
                        displayCutout.safeInsetRight, displayCutout.safeInsetBottom
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reapplies the cutout padding on every inset dispatch and returns the insets unconsumed, so
     * children still receive them.
     */
    private fun setOnDisplayCutoutNever(rootView: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            rootView.setOnApplyWindowInsetsListener { view: View, insets: WindowInsets ->
                setDisplayCutoutNever(view)
                insets
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pads once now for the current insets, then keeps the padding updated through the
        // listener.
        if (!useCutout) {
            setDisplayCutoutNever(mRoot)
            setOnDisplayCutoutNever(mRoot)
        }
    }

    /**
     * Always cancels any pending timeout first. For example, 5000 with finishTime 0 posts the
     * error event 5 seconds out, while 0 only cancels.
     */
    private fun updateTimeout(timeOut: Long) {
        targetTimeout = timeOut
        myHandler.removeCallbacks(timeoutEvent)
        if (targetTimeout > 0 && finishTime == 0L) {
            myHandler.postDelayed(timeoutEvent, targetTimeout)
        }
    }
    /**
     * The base implementation ignores timeout and loads only when no request is outstanding.
     * isRequest is set even if mUrl is null, so a later call does nothing until reload clears it.
     */
    @MainThread
    open fun show(timeout: Long) {
        if (!isRequest) {
            mUrl?.let{ url ->
                mPostdata?.let{ postdata ->
                    mWebView.postUrl(url,postdata.toByteArray(charset("UTF-8")))
                } ?: run {
                    mWebView.loadUrl(url)
                }
            }
            isRequest = true
        }
    }
    /**
     * Stops the current load and shows the bundled raw error page, passing the game language as
     * the lang query parameter.
     */
    @MainThread
    fun showErrorPage() {
        mWebView.stopLoading()
        val gameLang = Configuration.getGameLanguage()
        mWebView.loadUrl("file:///android_res/raw/hive_error_embed.html?lang=${gameLang}")
    }

    /**
     * != null = scheme에 대한 콜백을 변경해야한다.
     * == null = scheme에 대한 콜백을 기본 콜백으로 한다.
     */
    lateinit var schemeEventFunc : (Scheme) -> Boolean
        /**
         * Lets schemeEvent test the lateinit function before calling it, since reading it unset
         * would throw.
         */
        fun isSchemeEventFuncInitialized() = this::schemeEventFunc.isInitialized

        /**
         * Only the exact value "true" makes the background transparent; nothing here restores an
         * opaque background.
         */
        private fun webViewBackgroundTransparency(scheme: Scheme) {
            if (scheme.parameter["hive_transparent"] == "true") {
                mWebView.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        /**
         * nanoTime captured in onPageStarted, used to measure load time.
         */
        internal var startTime: Long = 0

        private var mWebViewClient: HiveWebViewClient = object : HiveWebViewClient() {

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                Logger.dL(TAG, "onLoadResource : loaded url is $url")
                Logger.dR(TAG, "onLoadResource")
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.iL(TAG, "onPageStarted : loading url is $url")
                Logger.iR(TAG, "onPageStarted : loading url")
                // The loading indicators are brought to the front so the web content does not
                // cover them.
                promotion_view_spinner?.run {
                    bringToFront()
                    visibility = View.VISIBLE
                }
                promotion_view_full_loadingbar?.run {
                    bringToFront()
                    visibility = View.VISIBLE
                }
                startTime = System.nanoTime()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Recording a non-zero finishTime also blocks later timeouts, as described at
                // updateTimeout.
                finishTime = System.nanoTime()
                val loadedTime = finishTime - startTime
                Logger.iL(TAG, "onPageFinished : loaded url is $url recordTime : $loadedTime")
                Logger.iR(TAG, "onPageFinished : loaded url, recordTime : $loadedTime")
                removeTimeout()
                promotion_view_spinner?.visibility = View.GONE
                promotion_view_full_loadingbar?.visibility = View.GONE
                mWebViewHistoryListener?.checkHistoryAndUpdateButtons()
            }

            // Legacy callback: every error it reports cancels the timeout and shows the error
            // page.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                val msg = "onReceivedError : code($errorCode):$description\n fail url is $failingUrl"
                Logger.wL(TAG, msg)
                Logger.wR(TAG, "onReceivedError : code($errorCode):$description")
                super.onReceivedError(view, errorCode, description, failingUrl)
                removeTimeout()
                showErrorPage()
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
                val msg = "onReceivedError : error(${e?.errorCode}): ${e?.description}\n fail url is ${request?.url}"
                Logger.wL(TAG, msg)
                Logger.wR(TAG, "onReceivedError : error(${e?.errorCode}): ${e?.description}")
                super.onReceivedError(view, request, e)
                // Subresource failures are ignored; a null request counts as the main frame, since
                // null == false is false.
                if (request?.isForMainFrame == false) return
                removeTimeout()
                showErrorPage()
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                request.requestHeaders?.let {
                    Logger.d(TAG, "request.getRequestHeaders() : $it")
                }
                Logger.dL(TAG, "request.getUrl() : ${request.url}")
                Logger.d(TAG, "request.getMethod() : ${request.method}")
                Logger.dL(TAG, "request : $request")
                // Logs the request, then lets the URL-string overload decide.
                return shouldOverrideUrlLoading(view, request.url.toString())
            }

            override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
                // Transparency is applied before dispatch, so even a custom handler sees it.
                webViewBackgroundTransparency(scheme)
                return if (isSchemeEventFuncInitialized()) schemeEventFunc(scheme) else super.schemeEvent(view, scheme)
            }
        }
        /**
         * Negative offset to the nearest earlier entry that is not an error page. With history [A,
         * error, B] at index 2, the loop skips index 1 and reaches A at 0, giving -1 + (0 - 1) =
         * -2. If only error pages come before, it is 0.
         */
        protected val backUrlIndex: Int
            get() { //mWebView의 뒤로가기 인덱스 (오류 페이지 제외)
                var pageIndex = 0
                val currentHistory = mWebView.copyBackForwardList()
                if (currentHistory != null) {
                    val currentIndex = currentHistory.currentIndex
                    val nextPage = -1
                    for (i in currentIndex - 1 downTo 0) {
                        val history = currentHistory.getItemAtIndex(i)
                        val url = history.url
                        if (url.contains("hive_error_embed.html") == false) {
                            pageIndex = nextPage + (i - (currentIndex - 1))
                            break
                        }
                    }
                    if (mWebView.canGoBackOrForward(pageIndex) == false) {
                        pageIndex = 0
                    }
                }
                return pageIndex
            }

        /**
         * Positive offset to the nearest later entry that is not an error page. With [A, error, B]
         * at index 0, the loop reaches B at 2, giving 1 + (2 - 1) = 2. If no such entry exists, it
         * is 0.
         */
        protected val forwardUrlIndex: Int
            get() { //mWebView의 앞으로가기 인덱스 (오류 페이지 제외)
                var pageIndex = 0
                val currentHistory = mWebView.copyBackForwardList()
                if (currentHistory != null) {
                    val currentIndex = currentHistory.currentIndex
                    val sizeOfHistory = currentHistory.size
                    val nextPage = + 1
                    for (i in currentIndex + 1 until sizeOfHistory) {
                        val history = currentHistory.getItemAtIndex(i)
                        val url = history.url
                        if (url.contains("hive_error_embed.html") == false) {
                            pageIndex = nextPage + (i - (currentIndex + 1))
                            break
                        }
                    }
                    if (mWebView.canGoBackOrForward(pageIndex) == false) {
                        pageIndex = 0
                    }
                }
                return pageIndex
            }

        /**
         * Optional indicators that subclasses may create; each use is null-safe.
         */
        protected var promotion_view_spinner: ProgressBar? = null
        protected var promotion_view_full_loadingbar: ProgressBar? = null
        protected var promotion_customview_loading_progress: ProgressBar? = null

        /**
         * Mirrors progress into every indicator that exists. The custom-view bar is hidden at 100,
         * and lastUpdateTime records each update.
         */
        private var mWebChromeClient: WebChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                Logger.d("LoadingProgress = $newProgress")
                if (newProgress == 100) {
                    isLoading = false
                }
                else if (newProgress > 0) {
                    isLoading = true
                }
                promotion_view_spinner?.progress = newProgress
                promotion_view_full_loadingbar?.progress = newProgress
                promotion_customview_loading_progress?.let { progressBar ->
                    progressBar.progress = newProgress
                    progressBar.visibility = if (newProgress >= 100) View.INVISIBLE else View.VISIBLE
                 }
                lastUpdateTime = System.nanoTime()
            }
        }
        /**
         * True once show has issued a load, or reload has navigated back, so repeated show calls
         * are ignored.
         */
        internal var isRequest = false
        internal var lastUpdateTime: Long = 0
        internal abstract fun onCreateWebView(): HiveWebView
        /**
         * Supplied through setOnButtonClickedListener; onForce receives a type string and a pid.
         */
        interface ButtonClickedListener {
            fun onClose()
            fun onForce(type: String, pid: Int)
        }

        /**
         * Builds and configures a fresh web view and records url, but does not load it; show does
         * that. LOAD_CACHE_ELSE_NETWORK uses cached copies even when they have expired.
         */
        open fun showWebView(url: String) {
            mWebView = onCreateWebView()
            webViewBackgroundTransparency(Scheme(Uri.parse(url)))
            mWebView.setWebViewClient(mWebViewClient)
            mWebView.setWebChromeClient(mWebChromeClient)
            mWebView.settings.javaScriptEnabled = true //javascript enabled
            mWebView.settings.defaultTextEncodingName = "UTF-8"
            mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            // Exposed to page scripts as "Android"; bridge calls arrive off the main thread, so
            // they are posted to myHandler, and a null URL is dropped.
            mWebView.addJavascriptInterface(object {
                @JavascriptInterface
                fun showWebView(mUrl: String?) {
                    val url = mUrl ?: return
                    myHandler.post { this@PromotionView.showWebView(url) }
                }
            }, "Android")
            mUrl = url
        }

        /**
         * A null listener is ignored, so this cannot clear an existing listener.
         */
        fun setOnButtonClickedListener(listener: ButtonClickedListener?) {
            if (listener != null) {
                buttonClickedListener = listener
            }
        }

        /**
         * Throws if called before showWebView has created the web view.
         */
        fun getWebView(): HiveWebView {
            return this.mWebView
        }

        companion object {
            /**
             * Log tag shared by the nested classes and the client callbacks.
             */
            val TAG = PromotionView::class.java.simpleName
        }

    /**
     * Implemented by views that update back and forward buttons after each page finishes.
     */
    interface PromotionWebViewHistoryListener {
        fun checkHistoryAndUpdateButtons()
    }
}

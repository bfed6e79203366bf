/*
 * Shows a full-screen dialog that holds a web view for either a payment page or a store page, and
 * reports a scheme URL back through the listener when the dialog closes. The init block builds the
 * web view and, for the store type, wraps it in a bar with back and close buttons. show() then
 * loads bundled local HTML, a POST or a plain URL, and displays the dialog. WebViewCallBack runs a
 * progress dialog and a 10-second load timeout, swaps in local HTML when the payment page fails,
 * and intercepts custom schemes. Closing through IAPDialog.dismiss passes the stored scheme to the
 * listener, and the dismiss listener then finishes the activity.
 */
package com.galvivo.iapv4

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.prilerex.hiveprotocol.UrlManager
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.iapv4.lebi.LebiOnWXPay
import com.galvivo.iapv4.lebi.LebiStore
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Resource
import com.galvivo.ui.Scheme
import com.galvivo.ui.effect.setTouchEffect

import org.json.JSONException
import org.json.JSONObject

import java.io.UnsupportedEncodingException

/**
 * The listener receives the URL that schemeEvent saved for c2s marketSelectResult, or null when
 * the dialog closes any other way. A non-blank postString is sent as the request body for url.
 */
class IAPWebViewDialog(val activity: Activity,
                       val actionType: ACTION_TYPE,
                       val url: String,
                       val postString: String,
                       val listener: (scheme : String?) -> Unit) {

    /**
     * Payment makes the dialog non-cancelable and shows the bare web view. Store adds a button bar
     * and lets back presses close the dialog.
     */
    enum class ACTION_TYPE {
        ACTION_PAYMENT,
        ACTION_LEBISTORE
    }

    /**
     * Ties closing to the result callback. It reads the outer class's scheme, mWebView and
     * isCancelable fields.
     */
    inner class IAPDialog : Dialog {
        constructor(context: Context, theme: Int) : super(context, theme) {}

        /**
         * The listener runs on the UI thread with whatever scheme holds at this moment, so scheme
         * has to be assigned before dismiss is called, as schemeEvent does.
         */
        override fun dismiss() {
            // 결과를 전달하고 다이얼로그 종료이다.
            activity.runOnUiThread { listener(scheme) }

            super.dismiss()
        }

        /**
         * Back first walks web history and only closes on the first page. isCancelable here is the
         * outer field, so the payment type never closes through this branch and falls to the
         * platform's own back handling instead.
         */
        override fun onBackPressed() {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                if (isCancelable)
                    this.dismiss()
                else
                    super.onBackPressed()
            }
        }

        /**
         * Each time the window regains focus, the decor view is passed again to
         * Android.setOnSystemUiVisibilityChangeListener.
         */
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            super.onWindowFocusChanged(hasFocus)

            if (hasFocus) {
                Android.setOnSystemUiVisibilityChangeListener(window?.decorView)
            }
        }
    }

    /**
     * The result handed to the listener. Only the c2s marketSelectResult scheme assigns it;
     * otherwise it stays null.
     */
    private var scheme : String? = null
    /**
     * Property initialisers and init run in declaration order, so this dialog already exists when
     * the init block sets its content view.
     */
    internal val iapDialog = IAPDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    internal lateinit var mWebView: HiveWebView
    /**
     * Bound to the main looper, so the page-load timeout check runs on the UI thread.
     */
    internal val mHandler: Handler = Handler(activity.mainLooper)
    /**
     * Assigned only for the store type and null for payment, which is why onPageFinished checks it
     * before use.
     */
    internal var mBackButton: ImageView? = null
    internal var mCloseButton: ImageView? = null
    /**
     * Falls back to "Loading..." when the resource lookup returns null.
     */
    internal val loadingText = Resource.getString("hive_useragree_dialog_loading") ?: "Loading..."
    /**
     * Read by IAPDialog.onBackPressed and assigned per type in init.
     */
    internal var isCancelable = true

    // 생성자
    init {
        // Every branch that builds a view assigns the lateinit mWebView before anything reads it.
        when(actionType) {
            ACTION_TYPE.ACTION_PAYMENT -> {
                isCancelable = false
                mWebView = createWebView()
                iapDialog.setContentView(mWebView)
            }
            ACTION_TYPE.ACTION_LEBISTORE -> {
                isCancelable = true
                mWebView = createWebView()
                // Only the close icon goes through convertBlackNWhite; the back icon is used as
                // decoded.
                val backIcon = BitmapFactory.decodeResource(activity.resources, android.R.drawable.ic_media_rew)
                val closeIcon = BitmapFactory.decodeResource(activity.resources, android.R.drawable.ic_menu_close_clear_cancel)
                val convertedCloseIcon = convertBlackNWhite(closeIcon)
                val baseView = createBaseView(activity, mWebView, backIcon, convertedCloseIcon)
                iapDialog.setContentView(baseView)
            }
            else -> {
                iapDialog.dismiss() // 잘못된 접근. 동작하지 않게 한다.
            }
        }

        // dialog가 닫혔을때, finish 한다.
        iapDialog.setOnDismissListener { di ->
            activity.finish()
        }
    }

    /**
     * Scales every pixel's alpha by opacity/255 and leaves the colour channels unchanged. The fill
     * colour has alpha equal to opacity and zero RGB, and DST_IN keeps the destination multiplied
     * by the source alpha. For opacity 128 the fill is 0x80000000, so a fully opaque pixel ends at
     * about half alpha. An immutable input is first copied to ARGB_8888.
     */
    private fun adjustOpacity(bitmap: Bitmap, opacity: Int): Bitmap {
        var bitmap = bitmap

        val mutableBitmap = if (bitmap.isMutable) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(mutableBitmap)
        // The infix functions and and shl share one precedence and group left, so this is (opacity
        // and 0xFF) shl 24.
        val colour = opacity and 0xFF shl 24
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN)
        bitmap = mutableBitmap
        return bitmap
    }

    /**
     * Thresholds each pixel's luminance to pure black or pure white and lifts its alpha. A mutable
     * input is changed in place; an immutable one is copied first and the copy is returned.
     */
    private fun convertBlackNWhite(bitmap: Bitmap): Bitmap {
        val opacityBitmap: Bitmap = if(bitmap.isMutable) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val bitmapWidth: Int = bitmap.width
        val bitmapHeight: Int = bitmap.height
        for(x in 0 until bitmapWidth) {
            for(y in 0 until bitmapHeight) {
                val pixel: Int = opacityBitmap.getPixel(x, y);
                var alphaData = Color.alpha(pixel)
                val redData = Color.red(pixel)
                val greenData = Color.green(pixel)
                val blueData = Color.blue(pixel)

                var data = 0
                // grayscale luminance, then threshold to black or white
                data = (0.2999 * redData + 0.587 * greenData + 0.114 * blueData).toInt()

                // A luminance of exactly 128 goes to black.
                if(data > 128) {
                    data = 255
                } else {
                    data = 0
                }

                // raise alpha by 200, capped at 255
                alphaData += 200
                // Alpha 0 becomes 200, and alpha 100 becomes 300 and is capped at 255, so even
                // fully transparent pixels end up mostly opaque.
                if(alphaData > 255) alphaData = 255

                opacityBitmap.setPixel(x, y, Color.argb(alphaData, data, data, data))
            }
        }

        return opacityBitmap
    }

    /**
     * Builds a vertical layout: a row where the back and close buttons split the width equally by
     * weight 1, with the web view below it. The buttons are kept in mBackButton and mCloseButton
     * so onPageFinished can enable the back button or grey it out.
     */
    private fun createBaseView(context : Context, view : WebView, backIcon : Bitmap, closeIcon : Bitmap) : View {
        // root layout
        val mainLinearLayout = LinearLayout(context)
        mainLinearLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mainLinearLayout.orientation = LinearLayout.VERTICAL
        mainLinearLayout.gravity = Gravity.TOP

        // button layout
        val buttonLayout = LinearLayout(context)
        buttonLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        buttonLayout.orientation = LinearLayout.HORIZONTAL
        buttonLayout.gravity = Gravity.CENTER

        // back button
        val leftButton = ImageView(context)
        leftButton.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        leftButton.setImageBitmap(backIcon)
        // Does nothing when there is no history; onPageFinished also disables the button in that
        // case.
        leftButton.setTouchEffect {
            if(view.canGoBack())
                view.goBack()
        }
        this.mBackButton = leftButton

        // close button
        val rightButton = ImageView(context)
        rightButton.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        rightButton.setImageBitmap(closeIcon)
        // Closes with scheme still null unless schemeEvent set it earlier.
        rightButton.setTouchEffect {
            iapDialog.dismiss()
        }
        this.mCloseButton = rightButton

        // Added through the fields just assigned, so the row order is back, then close.
        buttonLayout.addView(mBackButton)
        buttonLayout.addView(mCloseButton)

        mainLinearLayout.addView(buttonLayout)
        mainLinearLayout.addView(view)

        return mainLinearLayout
    }

    /**
     * Creates the web view used by both types. It has this class's WebViewCallBack as client,
     * JavaScript and built-in zoom turned on, and page alerts shown as native dialogs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(): HiveWebView {
        val webView = HiveWebView(activity)
        webView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        webView.setInitialScale(0)
        webView.setPadding(0, 0, 0, 0)
        webView.webViewClient = WebViewCallBack()
        val webSettings = webView.settings
        webSettings.setBuiltInZoomControls(true)
        webSettings.setJavaScriptEnabled(true)

        // On API 19 and up the cache is bypassed, so each load is fetched from the network.
        if (18 < Build.VERSION.SDK_INT) {
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        }

        webView.webChromeClient = object : WebChromeClient() {
            // Returning true marks the alert as handled here. The page waits until OK calls
            // result.confirm(), and setCancelable(false) makes OK the only way out.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                AlertDialog.Builder(activity)
                        .setTitle("AlertDialog")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, i: Int) {
                                result.confirm()
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show()

                return true
            }
        }

        return webView
    }

    /**
     * Public close; it takes the same path as the close button.
     */
    fun dismiss() {
        iapDialog.dismiss()
    }

    /**
     * Picks how to load. A blank url with the payment type loads the bundled local HTML. Otherwise
     * a non-blank postString sends its UTF-8 bytes as a POST, and an empty one does a plain load.
     * The dialog is shown afterwards on the UI thread.
     */
    fun show() {
        if(url.isBlank() && actionType == ACTION_TYPE.ACTION_PAYMENT) {
            // 로컬 HTML 컨텐츠를 불러온다.
            LoggerImpl.d("[HiveIAP] IAPWebViewDialog webview local loadData")
            val htmlString = IAPWardCatalog.getShowPaymentLocalHTMLSource(activity)
            val encoding = "UTF-8"

            if (Build.VERSION.SDK_INT >= 16) {
                mWebView.loadData(htmlString, "text/html;charset=$encoding", encoding)
            } else {
                // Below API 16 each percent sign is turned into an HTML entity so loadData does
                // not read it as a URL escape. The same switch appears in every local-HTML
                // fallback below.
                mWebView.loadData(htmlString.replace("%", "&#37;"), "text/html", encoding)
            }
        } else {
            if(postString.isNotBlank()) {
                // loadUrl 에서 post 사용
                var data: ByteArray? = null
                try {
                    data = postString.toByteArray(charset("UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    LoggerImpl.w("[HiveIAP] IAPWebViewDialog showWebView error: $e")
                }

                LoggerImpl.d("[HiveIAP] IAPWebViewDialog webview postUrl: $url, postData: $postString")
                mWebView.postUrlCI(url, data)
            } else {
                LoggerImpl.d("[HiveIAP] IAPWebViewDialog webview loadUrl: $url")
                mWebView.loadUrlCI(url)
            }
        }

        activity.runOnUiThread {
            iapDialog.show()
        }
    }

    // webview Callback
    inner class WebViewCallBack : HiveWebViewClient() {
        /**
         * One progress dialog per client, reused across page loads. It is shown in onPageStarted
         * and hidden in onPageFinished.
         */
        val webProgressDialog = ProgressDialog(activity)
        /**
         * Set when a page starts and cleared when any page finishes. The delayed check in
         * onPageStarted reads it.
         */
        var webViewTimeoutFlag = false

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            LoggerImpl.d("[HiveIAP] IAPWebViewDialog WebViewCallBack onPageFinished url: $url")
            webViewTimeoutFlag = false

            if (webProgressDialog.isShowing) {
                webProgressDialog.dismiss()
            }

            // The back button follows the history after every finished page. Disabled means tinted
            // dark grey, and enabling clears the tint.
            if (mWebView.canGoBack()) {
                if (mBackButton != null) {
                    mBackButton?.isEnabled = true
                    mBackButton?.drawable?.clearColorFilter()
                }
            } else {
                if (mBackButton != null) {
                    mBackButton?.isEnabled = false
                    mBackButton?.drawable?.setColorFilter(Color.DKGRAY, android.graphics.PorterDuff.Mode.SRC_ATOP)
                }
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            LoggerImpl.d("[HiveIAP] IAPWebViewDialog onPageStarted url : $url")

            webViewTimeoutFlag = true

            // If no page finishes within 10000 ms of this start, the payment type replaces the
            // page with local HTML, while the store type leaves it loading. The flag is shared, so
            // a finish of any page in between clears it.
            mHandler.postDelayed({
                if (webViewTimeoutFlag) {
                    if(actionType == ACTION_TYPE.ACTION_PAYMENT) {
                        // 로컬 HTML 컨텐츠를 불러온다.
                        val htmlString = IAPWardCatalog.getShowPaymentLocalHTMLSource(activity)
                        val encoding = "UTF-8"

                        if (Build.VERSION.SDK_INT >= 16) {
                            mWebView.loadData(htmlString, "text/html;charset=$encoding", encoding)
                        } else {
                            mWebView.loadData(htmlString.replace("%", "&#37;"), "text/html", encoding)
                        }
                    }
                }
            }, 10000)

            webProgressDialog.setMessage(loadingText)
            // Being cancelable, the progress dialog can be dismissed by the user; nothing here
            // stops the page load when that happens.
            webProgressDialog.setCancelable(true)

            activity.runOnUiThread {
                webProgressDialog.show()
            }

            super.onPageStarted(view, url, favicon)
        }

        // 네트웍 에러시 페이지 리다이렉트
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // The older error callback. For payment it replaces the failed page with the local
            // HTML; the store type falls back to the base client.
            LoggerImpl.w("[HiveIAP] IAPWebViewDialog (Deprecated) onReceivedError errorCode: $errorCode, $description, failingUrl: $failingUrl")

            if(actionType == ACTION_TYPE.ACTION_PAYMENT) {
                // 로컬 HTML 컨텐츠를 불러온다.
                var data = IAPWardCatalog.getShowPaymentLocalHTMLSource(activity)
                val encoding = "UTF-8"

                if (Build.VERSION.SDK_INT >= 16) {
                    view.loadData(data, "text/html;charset=$encoding", encoding)
                } else {
                    view.loadData(data.replace("%", "&#37;"), "text/html", encoding)
                }
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        @TargetApi(23)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Only main-frame failures swap in local HTML for payment. Subresource errors go to
            // the base client, so a single failed asset does not replace the page.
            if (request.isForMainFrame) {
                LoggerImpl.w("[HiveIAP] IAPWebViewDialog onReceivedError errorCode: ${error.errorCode}, ${error.description}, failingUrl: ${request.url}")

                if(actionType == ACTION_TYPE.ACTION_PAYMENT) {
                    // 로컬 HTML 컨텐츠를 불러온다.
                    var data = IAPWardCatalog.getShowPaymentLocalHTMLSource(activity)
                    val encoding = "UTF-8"

                    if (Build.VERSION.SDK_INT >= 16) {
                        view.loadData(data, "text/html;charset=$encoding", encoding)
                    } else {
                        view.loadData(data.replace("%", "&#37;"), "text/html", encoding)
                    }
                } else {
                    super.onReceivedError(view, request, error)
                }
            } else {
                super.onReceivedError(view, request, error)
            }
        }

        /**
         * Only logs. HTTP error statuses never trigger the local fallback.
         */
        @TargetApi(23)
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            LoggerImpl.d("[HiveIAP] IAPWebViewDialog onReceivedHttpError statusCode: ${errorResponse.statusCode}, failingUrl: ${request.url}")
            super.onReceivedHttpError(view, request, errorResponse)
        }

        /**
         * Checks three cases in order. c2s marketSelectResult closes the dialog with its URL as
         * the result, gcp purchaseRequest starts WeChat Pay, and any other URL containing a
         * blacklist entry is swallowed. Returns true when consumed here and false otherwise,
         * including after an exception, which is logged.
         */
        override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
            LoggerImpl.d("[HiveIAP] IAPWebViewDialog schemeEvent url : $scheme")

            // c2s [`marketSelectResult`] - 웹에서 구매페이지 진입시 닫기는 해당 scheme으로 구매결과 전달을 위해 사용됨.
            // 그외에 LebiStore scheme은 Native에서 처리한다.
            try {
                if("c2s" == scheme.scheme && "marketSelectResult" == scheme.host) {
                    // iap ui에 url
                    this@IAPWebViewDialog.scheme = scheme.url
                    iapDialog.dismiss()
                    return true
                } else if("gcp" == scheme.scheme && "purchaseRequest" == scheme.host) {
                    // 위챗 구매여부 확인
                    LebiOnWXPay.purchaseLebiOnWechat(activity, Uri.parse(scheme.url), object: LebiOnWXPay.OnWXPayListener {
                        override fun onPurchaseSuccess(data: JSONObject?) {
                            sendResults(data)
                        }

                        override fun onPurchaseCancel(data: JSONObject?) {
                            sendResults(data)
                        }

                        override fun onPurchaseFail(data: JSONObject?) {
                            sendResults(data)
                        }

                        // All three outcomes post the same form body back into the web view. For
                        // example, appId "A", orderId "B", isSvc "1" and no errCode give
                        // "wid=A&orderid=B&isSvc=1&errCode=", because optString yields an empty
                        // string. A missing appId, orderId or isSvc makes getString throw, and
                        // then nothing is posted.
                        fun sendResults(data: JSONObject?) {
                            try {
                                if(null != data) {
                                    var params = "wid=" + data.getString("appId")
                                    params += "&orderid=" + data.getString("orderId")
                                    params += "&isSvc=" + data.getString("isSvc")
                                    params += "&errCode=" + data.optString("errCode")

                                    val targetUrl = Uri.parse(UrlManager.LebiWeb.charge)
                                    val callBackUrl = "${targetUrl.scheme}://${targetUrl.host}/cn/cash/wechatpay/callBack.jsp"
                                    
                                    // Post
                                    try {
                                        // Kotlin's toByteArray() without an argument encodes as
                                        // UTF-8.
                                        view.postUrl(callBackUrl, params.toByteArray())
                                    } catch (e: UnsupportedEncodingException) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    // exception
                                    throw JSONException("json data is null")
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    })

                    return true
                } else {
                    // 리비스토어 금지 URL을 확인한다.
                    val blackList = LebiStore.lebiBlackListUrl
                    if(null != blackList) {
                        // A plain substring match against the whole URL, where the first hit
                        // returns true with no further action. A null list skips the check.
                        for(i in 0 until blackList.count()) {
                            if(scheme.url.contains(blackList[i])) {
                                // do nothing.
                                return true
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LoggerImpl.w("[HiveIAP] IAPWebViewDialog url scheme error: $e")
            }
            return false
        }
    }
}

/*
 * Shows a full-screen translucent dialog holding a HiveWebView that loads a URL, using a POST when
 * a body is given. It watches navigations for custom schemes and reports one result to a listener
 * when the dialog closes. WebViewCallBack manages a loading progress dialog and a connect timeout
 * that switches to a mirror URL. It records load errors in the webView* fields and sends matching
 * or "hive"/"c2shub" URIs to handleHiveScheme. AuthV4Dialog.dismiss is the single exit: it reports
 * either select or the recorded error, then clears the listener. Callers build with the full
 * constructor and then call show().
 */
package com.galvivo.authv4

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.prilerex.hiveprotocol.UrlManager
import com.galvivo.AuthV4
import com.galvivo.Configuration
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.social.HivePicture
import com.galvivo.ui.DialogResizer
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Resource
import com.galvivo.ui.Scheme
import com.galvivo.ui.effect.setTouchEffect

import java.io.UnsupportedEncodingException

open class AuthV4WebViewDialog {
    private var dialogResizer: DialogResizer? = null
    /**
     * The getter reads the live dialog state, so the stored field never affects the result; it
     * reports false while webViewDialog is unassigned.
     */
    open var isShowing: Boolean = false
        get() = if (::webViewDialog.isInitialized) webViewDialog.isShowing else false
        internal set
    /**
     * The result string handed to onWebViewFinish. Scheme handling sets it just before dismissing;
     * closing by the button or back key leaves it null.
     */
    private var select: String? = null
    internal var webProgressDialog: ProgressDialog? = null
    internal lateinit var webView: HiveWebView
    internal var webViewDescription: String? = null
    /**
     * Zero means no error was recorded; any other value makes AuthV4Dialog.dismiss report
     * onReceivedError instead of onWebViewFinish.
     */
    internal var webViewErrorCode = 0
    internal var webViewFailingUrl: String? = null
    /**
     * The timeout handler may overwrite this with a mirror URL before reloading.
     */
    internal var url: String = ""
    internal var closeButtonType: CloseButtonType = CloseButtonType.TYPE_X
    internal var loadingText: String? = "Loading..."
    internal var activity: Activity
    internal var postData: String? = null
    internal var authV4WebViewDialogListener: AuthV4WebViewDialogListener? = null

    /**
     * When a navigation's scheme and host both equal this pair, the dialog closes with that
     * navigation's URL as the result.
     */
    internal var scheme: String? = null
    internal var host: String? = null

    internal lateinit var webViewDialog: AuthV4Dialog

    interface AuthV4WebViewDialogListener {
        fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?)
        fun onWebViewFinish(scheme: String?)
    }

    enum class CloseButtonType {
        TYPE_NONE,
        TYPE_X,
        TYPE_CIRCLE
    }

    /**
     * Builds no dialog, so isShowing reports false and dismiss does nothing until webViewDialog is
     * assigned.
     */
    internal constructor(activity: Activity) {
        this.activity = activity
        loadingText = Resource.getString("hive_useragree_dialog_loading")
    }

    constructor(
        activity: Activity,
        url: String,
        postData: String,
        scheme : String?,
        host: String?,
        buttonType: CloseButtonType,
        onPostWebViewListener: AuthV4WebViewDialogListener,
    ) {
        LoggerImpl.iL(AuthV4.TAG, "[AuthV4WebViewDialog] \nurl : $url\npostData : $postData")
        LoggerImpl.iR(AuthV4.TAG, "[AuthV4WebViewDialog] \nurl : $url")

        this.activity = activity
        this.url = url
        // A blank body is stored as empty so that loadWebView takes the GET branch.
        this.postData = if (postData.isBlank()) "" else postData
        this.scheme = scheme
        this.host = host
        this.closeButtonType = buttonType
        this.authV4WebViewDialogListener = onPostWebViewListener

        loadingText = Resource.getString("hive_useragree_dialog_loading")

        // createWebViewDialog reads closeButtonType, so the button type must be assigned before
        // this call.
        webViewDialog = createWebViewDialog(WebViewCallBack())
    
        // Hide system ui
        if (url == UrlManager.AuthV4.viewIdp || url == UrlManager.AuthV4.viewSelectIdp) {
            // Used only for the two IdP views: hides the navigation bar, adding sticky immersive
            // mode on KitKat and later.
            var uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            webViewDialog.window?.decorView?.systemUiVisibility = uiOptions

            // Reapplies the flags whenever the reported visibility lacks FULLSCREEN; uiOptions
            // never sets that flag, so any visibility change triggers a reapply.
            webViewDialog.window?.decorView?.setOnSystemUiVisibilityChangeListener {
                if ( it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                    webViewDialog.window?.decorView?.systemUiVisibility = uiOptions
                }
            }
        }
    }


    /**
     * Called by show() and again by the timeout handler after a mirror URL swap. A non-blank body
     * goes through postUrlCI as a POST; otherwise the page is loaded by GET.
     */
    private fun loadWebView() {
        try {
            if (postData?.isNotBlank() == true) {
                webView.postUrlCI(url, postData?.toByteArray())
            } else {
                webView.loadUrl(url)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebViewSettings(client: HiveWebViewClient) {
        // The transparent background lets the dialog's dimmed window background show through while
        // the page loads.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.settings.builtInZoomControls = true
        webView.settings.useWideViewPort = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.setPadding(0, 0, 0, 0)
        webView.webViewClient = client
        webView.settings.javaScriptEnabled = true
        // With LOAD_NO_CACHE, each load goes to the network rather than using cached pages.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    internal fun createWebViewDialog(webViewClient: HiveWebViewClient): AuthV4Dialog {
        val dialog: AuthV4Dialog = AuthV4Dialog(this, activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)

        val background = ColorDrawable(Color.BLACK)
        // An alpha of 204 out of 255 gives black at 80% opacity behind the content.
        background.alpha = 204
        dialog.window?.setBackgroundDrawable(background)
        dialog.setContentView(Resource.getLayoutId(activity, "hive_authv4_dialog"))

        dialogResizer = DialogResizer(dialog)

        // The casts require the inflated layout to contain these ids with these view types.
        webView = dialog.findViewById<View>(Resource.getViewId(activity, "hive_authv4_webview")) as HiveWebView
        val spinner = dialog.findViewById<View>(Resource.getViewId(activity, "hive_authv4_webview_spinner")) as ProgressBar
        val closeButton = dialog.findViewById<View>(Resource.getViewId(activity, "hive_authv4_close_button")) as ImageView
        when (closeButtonType) {
            CloseButtonType.TYPE_NONE -> closeButton.visibility = View.GONE
            CloseButtonType.TYPE_CIRCLE -> {
                val lp = closeButton.layoutParams as RelativeLayout.LayoutParams
                // Five density-independent pixels; for example, a density of 2.0 gives a 10 px
                // right margin and the same top margin.
                lp.rightMargin = (5 * Configuration.context.resources.displayMetrics.density).toInt()
                lp.topMargin = lp.rightMargin
                closeButton.setImageResource(Resource.getDrawableId(activity, "authv4_btn_circle_x"))
            }
            CloseButtonType.TYPE_X -> closeButton.setImageResource(Resource.getDrawableId(activity, "authv4_btn_x"))
        }

        // The in-layout spinner stays hidden; onPageStarted shows loading progress in a
        // ProgressDialog instead.
        spinner.visibility = View.GONE
        // Closing through AuthV4Dialog.dismiss reports to the listener. That gives onWebViewFinish
        // with select, which is null if no scheme was handled, unless an error code was recorded.
        closeButton.setTouchEffect { dialog.dismiss() }
        setWebViewSettings(webViewClient)

        return dialog
    }

    open fun dismiss() {
        if(::webViewDialog.isInitialized) webViewDialog.dismiss()
    }

    /**
     * Returns null for a null uri or a missing key. Below API 16 a non-blank value has '+' turned
     * into a space, so "a+b" becomes "a b".
     */
    internal fun getQueryParameter(uri: Uri?, key: String): String?{
        var value = uri?.getQueryParameter(key)
        if(value?.isNotBlank() == true){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Decode '+' as a space on older platforms
                value = value.replace('+', ' ')
            }
        }
        return value
    }

    /**
     * The URI host selects the action, which sets isClose, isDisconnect or redirectUrl. The final
     * step checks them in that order: close, then disconnect, then redirect. Every path returns
     * true.
     */
    internal fun handleHiveScheme(uri: Uri): Boolean {
        LoggerImpl.iL(AuthV4.TAG, "[AuthV4WebViewDialog] \nhandleHiveScheme: $uri\n")
        LoggerImpl.iR(AuthV4.TAG, "[AuthV4WebViewDialog] \nhandleHiveScheme: ${uri.toString().length}\n")

        var isClose = false
        var isDisconnect = false
        var redirectUrl: String? = null

        when (uri.host) {
            "close" -> isClose = true
            "logout" -> {
                // Disconnecting is asynchronous; whether to close or redirect is decided in the
                // disconnect callback below.
                isDisconnect = true
            }
            "login" -> {
                // Closes by default; the "close" query parameter, defaulting to true, can keep the
                // dialog open so that a redirect is followed instead.
                isClose = true
                var sessionKey: String? = null
                var uid: String? = null
                var memberId: String? = null
                var profileName: String? = null
                var profileImg: String? = null
                try {
                    isClose = uri.getBooleanQueryParameter("close", true)
                    sessionKey = getQueryParameter(uri, "sessionkey")
                    uid = getQueryParameter(uri, "uid")
                    getQueryParameter(uri, "did")
                    memberId = getQueryParameter(uri, "member")
                    redirectUrl = getQueryParameter(uri, "redirect")
                    profileName = getQueryParameter(uri, "profile_name")
                    profileImg = getQueryParameter(uri, "profile_img")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Session values are stored and written only when a non-blank member id arrived.
                // The other values are stored alongside it even if they are null.
                if (memberId?.isNotBlank() == true) {
                    Property.INSTANCE.setValue(AuthV4Keys.HIVE_UID, uid)
                    Property.INSTANCE.setValue(AuthV4Keys.HIVE_SESSION, sessionKey)
                    Property.INSTANCE.setValue(AuthV4Keys.HIVE_MEMBER_SESSION, memberId)
                    Property.INSTANCE.setValue(AuthV4Keys.HIVE_PROFILE_NAME, profileName)
                    Property.INSTANCE.setValue(AuthV4Keys.HIVE_PROFILE_IMG, profileImg)
                    Property.INSTANCE.writeProperties()
                }
            }
            "getpicture" -> {
                // Each parameter falls back to a default when absent or unparsable: gallery, 500,
                // JPEG and 100. For example, maxLongSize=abc gives 500. Because isClose stays
                // false and no redirect is set, the dialog stays open.
                val type: String? = try {
                    getQueryParameter(uri, "type") ?: "gallery"
                } catch (e: Exception) {
                    e.printStackTrace()
                    "gallery"
                }

                val maxLongSize: Int = try {
                    val maxLongSizeStr = getQueryParameter(uri, "maxLongSize") ?: "500"
                    Integer.parseInt(maxLongSizeStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                    500
                }

                var outputFileType = "JPEG"
                try {
                    outputFileType = getQueryParameter(uri, "outputFileType") ?: "JPEG"
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val quality: Int = try {
                    val qualityStr = getQueryParameter(uri, "quality") ?: "100"
                    Integer.parseInt(qualityStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                    100
                }

                // Any type other than "camera" or "gallery" starts no picker.
                if (type == "camera") {
                    HivePicture.getPictureFromCamera(
                        maxLongSize,
                        outputFileType,
                        quality,
                        object : HivePicture.HivePictureResultListener {
                            override fun onHivePictureResult(result: ResultAPI, pictureFile: String?) {
                                var s = pictureFile
                                if (!result.isSuccess) {
                                    s = null
                                }
                                // The page's native getPictureCallback receives the file path on
                                // success, or an empty string when the picker fails.
                                webView.loadUrl("javascript:window['native'].getPictureCallback('${s ?: ""}')")
                            }
                        }
                    )
                } else if (type == "gallery") {
                    HivePicture.getPictureFromGallery(
                        maxLongSize,
                        outputFileType,
                        quality,
                        object : HivePicture.HivePictureResultListener {
                            override fun onHivePictureResult(result: ResultAPI, pictureFile: String?) {
                                var s = pictureFile
                                if (!result.isSuccess) {
                                    s = null
                                }
                                webView.loadUrl("javascript:window['native'].getPictureCallback('${s ?: ""}')")
                            }
                        }
                    )
                }
            }
            "openbrowser" -> {
                try {
                    // The dialog stays open by default after launching the external browser. If
                    // the intent fails, the dialog is closed instead.
                    isClose = uri.getBooleanQueryParameter("close", false)
                    val url = getQueryParameter(uri, "url")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    isClose = true
                    e.printStackTrace()
                }
            }
            else -> {
                // Unrecognised hosts close the dialog.
                isClose = true
            }
        }
        if (isClose) {
            // The whole URI, with its query string, becomes the result passed to onWebViewFinish.
            select = uri.toString()
            webViewDialog.dismiss()
        } else if (isDisconnect) {
            // The callback handles close or redirect the same way whatever the disconnect result.
            // It rereads "close", defaulting to true, and "redirect" from the original URI.
            AuthV4Impl.disconnect(AuthV4.ProviderType.HIVE, object : AuthV4.AuthV4DisconnectListener{
                override fun onAuthV4Disconnect(result: ResultAPI) {
                    var isClose = true
                    var redirect: String? = null

                    try {
                        isClose = uri.getBooleanQueryParameter("close", true)
                        redirect = getQueryParameter(uri, "redirect")
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                    if (isClose) {
                        select = uri.toString()
                        webViewDialog.dismiss()
                    } else {
                        if (!redirect.isNullOrBlank()) {
                            webView.loadUrl(redirect)
                        }
                    }
                }
            })
        } else if (redirectUrl?.isNotBlank() == true) {
            // Reached only for a login URI with close=false and a non-blank redirect.
            LoggerImpl.dL("[AuthV4WebViewDialog] redirect : $redirectUrl")
            LoggerImpl.dR("[AuthV4WebViewDialog] redirect")
            webView.loadUrl(redirectUrl)
        }
        return true
    }

    /**
     * Returns true when the back press was consumed by navigating the page history. Otherwise it
     * stops any load, hides the progress dialog and returns false, so Dialog.onBackPressed cancels
     * the dialog.
     */
    internal open fun internalBackPressed(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()

            return true
        } else if (webView.isShown) {
            webView.stopLoading()
        }

        if (webProgressDialog?.isShowing == true) {
            webProgressDialog?.dismiss()
        }
        return false
    }

    fun onPause() {
        // The resizer exists only after createWebViewDialog, so these calls do nothing before
        // then.
        dialogResizer?.stop()
    }

    fun onResume() {
        dialogResizer?.start()
    }

    /**
     * The dialog routes dismissal and back presses back to its owning AuthV4WebViewDialog.
     */
    internal class AuthV4Dialog : Dialog {
        private val owner: AuthV4WebViewDialog

        constructor(owner: AuthV4WebViewDialog, context: Context) : super(context) {
            this.owner = owner
            Android.setOnSystemUiVisibilityChangeListener(window?.decorView)
        }

        constructor(owner: AuthV4WebViewDialog, context: Context, themeResId: Int) : super(context, themeResId) {
            this.owner = owner
            Android.setOnSystemUiVisibilityChangeListener(window?.decorView)
        }

        /**
         * Stops any in-flight load, then posts the listener callback to the main looper, so the
         * callback runs after super.dismiss completes.
         */
        override fun dismiss() {
            if (owner.webView.isShown) {
                owner.webView.stopLoading()
            }

            Handler(Looper.getMainLooper()).post {
                if (owner.authV4WebViewDialogListener != null) {
                    LoggerImpl.w(AuthV4.TAG, "[AuthV4WebViewDialog] \nCode check :::: ${owner.webViewErrorCode}\n")
                    // With no recorded error the result is select, which may be null. Otherwise
                    // the code, description and failing URL captured in onReceivedError are
                    // reported.
                    if (owner.webViewErrorCode == 0) {
                        owner.authV4WebViewDialogListener?.onWebViewFinish(owner.select)
                    } else {
                        owner.authV4WebViewDialogListener?.onReceivedError(owner.webViewErrorCode, owner.webViewDescription, owner.webViewFailingUrl)
                    }
                    // Clearing the listener makes later dismisses report nothing, so the listener
                    // hears at most once.
                    owner.authV4WebViewDialogListener = null
                }
            }

            super.dismiss()
        }

        override fun onBackPressed() {
            if (!owner.internalBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    /**
     * Loading starts before the dialog appears; showing is posted to the main looper and skipped
     * if the dialog is already showing.
     */
    open fun show() {
        LoggerImpl.i(AuthV4.TAG, "[AuthV4WebViewDialog] show")
        loadWebView()
        if (!webViewDialog.isShowing) {
            Handler(Looper.getMainLooper()).post { webViewDialog.show() }
        }
    }

    internal inner class WebViewCallBack : HiveWebViewClient() {
        /**
         * Message 0 arrives a connect-timeout after each page start. It acts only while
         * webViewTimeoutFlag is still true, meaning no page has finished or failed yet, and clears
         * the flag. Nothing sets the flag back to true, so the mirror fallback happens at most
         * once.
         */
        private val timeoutHandler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    0 -> if (webViewTimeoutFlag == true) {
                        webViewTimeoutFlag = false
                        if (webProgressDialog?.isShowing == true) {
                            webProgressDialog?.dismiss()
                        }
                        val murl: String? =
                            UrlManager.getMirrorUrl(url)
                        if (null != murl) {
                            url = murl
                            LoggerImpl.eL("\n[AuthV4WebView] Mirror Url: $murl")
                            LoggerImpl.eR("\n[AuthV4WebView] Mirror Url enable")
                            if (Configuration.useLog) Android.runOnMainThread {
                                Toast.makeText(
                                    Configuration.context,
                                    "[AuthV4WebView] Mirror Url: $murl",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            loadWebView()
                        }
                    }
                }
                super.handleMessage(msg)
            }
        }

        /**
         * Starts true and is cleared by page finish, load error or the first timeout.
         */
        var webViewTimeoutFlag = true
        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            LoggerImpl.i(AuthV4.TAG, "[AuthV4WebViewDialog] \nonPageStarted: $url\n")
            // Creates a new progress dialog only when none is showing, so redirects that start
            // several pages in a row share one.
            if (webProgressDialog == null || webProgressDialog?.isShowing == false) {
                webProgressDialog = ProgressDialog(activity)
                webProgressDialog?.setMessage(loadingText)
                webProgressDialog?.setCancelable(true)
                webProgressDialog?.show()
            }
            // The timeout setting is in seconds; a value of 10, for example, schedules the check
            // after 10000 ms.
            timeoutHandler.sendEmptyMessageDelayed(0, ConfigurationImpl.getHttpConnectTimeout() * 1000L)
            super.onPageStarted(view, url, bitmap)
        }

        override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
            LoggerImpl.i(AuthV4.TAG, "[AuthV4WebViewDialog] \nschemeEvent: $scheme\n")
            try {
                // An exact scheme and host match ends the dialog at once with the full URL as the
                // result.
                if (this@AuthV4WebViewDialog.scheme == scheme.scheme && this@AuthV4WebViewDialog.host == scheme.host) {
                    select = scheme.url
                    webViewDialog.dismiss()
                    return true
                }
                // Custom "hive" and "c2shub" URIs are handled here. Other schemes, and any
                // exception, fall through to the base class.
                if ("hive" == scheme.scheme || "c2shub" == scheme.scheme) {
                    val uri = Uri.parse(scheme.url)
                    return handleHiveScheme(uri)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return super.schemeEvent(view, scheme)
        }

        override fun onPageFinished(view: WebView, url: String) {
            LoggerImpl.i(AuthV4.TAG, "[AuthV4WebViewDialog] \nonPageFinished: $url\n")
            webViewTimeoutFlag = false
            if (webProgressDialog?.isShowing == true) {
                webProgressDialog?.dismiss()
            }
            super.onPageFinished(view, url)
        }

        /**
         * Records the error before dismissing, so AuthV4Dialog.dismiss reports onReceivedError
         * with these values. Clearing the flag stops the pending timeout from trying a mirror.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            LoggerImpl.w(AuthV4.TAG, "[AuthV4WebViewDialog] \nonReceivedError(Old?): $errorCode$description\n")
            webViewErrorCode = errorCode
            webViewDescription = description
            webViewFailingUrl = failingUrl
            webViewTimeoutFlag = false
            if (webProgressDialog?.isShowing == true) {
                webProgressDialog?.dismiss()
            }
            webViewDialog.dismiss()
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }
}

/*
 * Shows a full-screen dialog whose web view opens a page by posting account, language, theme and
 * engagement data to a URL, and tells the listener about a cancel when the dialog closes. The show
 * listener set in the constructor starts that first load. By then onCreate has inflated the
 * layout, saved the activity's requested orientation and set up the close button, progress bar and
 * web view. The inner web view client toggles the progress bar, forces portrait on the chatbot
 * page, shows a toast for errors and routes custom schemes, either to picture capture or to an
 * external app. Every dismissal stops loading, then calls the listener and closes on the main
 * thread.
 */
package com.galvivo.social

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.widget.ContentLoadingProgressBar
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.prilerex.hiveprotocol.UrlManager
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Android
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.service.R
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Logger
import com.galvivo.ui.Scheme
import com.galvivo.ui.dialog.HiveAnimationButton
import com.galvivo.userengagement.UserEngagementEvent
import org.json.JSONObject
import java.util.Locale

class AuthV4SocialDialog : Dialog {
    private val TAG = AuthV4SocialDialog::class.java.simpleName

    private var isOnClose = false
    private val listener: DismissListener?
    private lateinit var webView: HiveWebView
    private lateinit var closeButton: HiveAnimationButton
    private val activity: Activity
    private val url: String
    /**
     * Replaced in onCreate with the activity's requested orientation, and restored by
     * onPageStarted when a page other than the chatbot page starts while the activity is in
     * portrait.
     */
    private var originOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    private lateinit var progressBar: ContentLoadingProgressBar
    /**
     * Set only by the secondary constructor for the inquiry URL; loadUrlCI checks isInitialized to
     * decide whether to add the chatbot block.
     */
    private lateinit var chatbotJsonString: String

    constructor(activity: Activity, url: String, listener: DismissListener?) : super(activity, android.R.style.Theme_Black_NoTitleBar) {
        this.activity = activity
        this.url = url
        this.listener = listener
        // The load is deferred until the dialog is shown, because webView is only assigned in
        // onCreate.
        setOnShowListener { loadUrlCI(url) }
        Android.setOnSystemUiVisibilityChangeListener(window?.decorView)
    }

    /**
     * Delegates first so the show listener is registered; additionalInfo is dropped for any URL
     * other than the inquiry page.
     */
    constructor(activity: Activity, url: String, additionalInfo: String, listener: DismissListener?) : this(activity = activity, url = url, listener = listener) {
        // The additional info is only used as chatbot data for the inquiry page
        if (url == UrlManager.CustomerCenter.inquiry) {
            this.chatbotJsonString = additionalInfo
        }
    }

    interface DismissListener {
        fun onDismiss(result: ResultAPI)
    }

    /**
     * Used by the picture callbacks to run javascript: URLs; post puts the load on the web view's
     * UI thread whatever thread the caller is on.
     */
    internal fun loadUrl(url: String) {
        Logger.i(TAG, "loadUrl() url = $url")
        webView.post { webView.loadUrl(url) }
    }

    private fun loadUrlCI(url: String) {
        Logger.i(TAG, "loadUrlCI() url = $url")
        webView.post {
            val jsonObj = JSONObject()
            jsonObj.put(HiveKeys.KEY_vid, AuthV4Impl.accountV4.vid)
            jsonObj.put(HiveKeys.KEY_vid_type, AuthV4Impl.accountV4.vidType)
            jsonObj.put(HiveKeys.KEY_cookies, JSONObject(HiveGraph.getDefaultData()))
            jsonObj.put(HiveKeys.KEY_game_language, ConfigurationImpl.getHiveLanguage())
            jsonObj.put(HiveKeys.KEY_hive_theme, ConfigurationImpl.getHiveTheme().value.lowercase(Locale.US))
            // An empty string is stored as is under the param key; a non-empty one must be JSON
            // object text, or the JSONObject constructor throws inside this posted block.
            if (::chatbotJsonString.isInitialized) {
                val chatbotObj = JSONObject()
                chatbotObj.put(HiveKeys.KEY_action, "click_chatbot")
                if (chatbotJsonString.isEmpty()) {
                    chatbotObj.put(HiveKeys.KEY_param, chatbotJsonString)
                } else {
                    chatbotObj.put(HiveKeys.KEY_param, JSONObject(chatbotJsonString))
                }
                // The chatbot object goes in as serialised text, not as a nested object.
                jsonObj.put(HiveKeys.KEY_chatbot, chatbotObj.toString())
            }
            UserEngagementEvent.appendQueryParameters(jsonObj)
            // toByteArray uses the platform default charset, which is UTF-8 on Android.
            webView.postUrlCI(url, jsonObj.toString().toByteArray())
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onCreateView() {
        closeButton = findViewById(R.id.closeButton)!!
        closeButton.setOnClickedListener(object : HiveAnimationButton.OnClickedListener {
            override fun onClick() {
                dismiss()
            }
        })

        progressBar = findViewById(R.id.progressBar)!!
        // Starts hidden; onPageStarted shows it and onPageFinished hides it again.
        progressBar.hide()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun onCreateWebView() {
        webView = findViewById(R.id.webView)!!
        webView.setWebViewClient(AuthV4SocialWebViewClient())
        webView.setWebChromeClient(object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                super.onConsoleMessage(consoleMessage)
                Logger.i(TAG, "ConsoleMessage message = ${consoleMessage?.message()}, line = ${consoleMessage?.lineNumber()}")
                // Returning true marks the message as handled after it has been logged with its
                // line number.
                return true
            }

        })

        with(webView.settings) {
            // JavaScript is needed for the javascript: callback URLs built in
            // handleGetPictureScheme.
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            defaultTextEncodingName = "UTF-8"
            // Every load goes to the network instead of the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
    }

    private fun showToast(message: String?) {
        // Null or blank messages are ignored, and runOnUiThread lets the error and scheme
        // callbacks call this from any thread.
        message?.let {
            if (it.isNotBlank()) {
                activity.runOnUiThread {
                    Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun dismiss() {
        Logger.i(TAG, "dismiss()")
        // The guard covers a dismiss that comes before onCreate has assigned webView.
        if (::webView.isInitialized) {
            webView.stopLoading()
        }

        // The close button, the back key and outside callers all report the same CANCELED result,
        // and the listener runs before the dialog is actually dismissed.
        Handler(Looper.getMainLooper()).post {
            listener?.onDismiss(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.SocialCancelDismissDialog, "User Cancel"))
            super.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hive_authv4_social_dialog)
        // Read before any page starts, so the value is ready for onPageStarted to restore.
        originOrientation = activity.requestedOrientation

        onCreateView()
        onCreateWebView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back steps through the web history first and closes only when there is none; the
                // key is used up either way, and other keys go to Dialog.
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    dismiss()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class AuthV4SocialWebViewClient : HiveWebViewClient() {

        /**
         * Keeps only scheme, authority and path, so a chatbot path that appears in a query
         * parameter or fragment of another URL does not force portrait.
         */
        private fun getUrlWithoutParameters(url: String): String {
            val uri = Uri.parse(url)
            return Uri.Builder().scheme(uri.scheme).authority(uri.authority).path(uri.path).build().toString()
        }

        private fun handleGetPictureScheme(params: JSONObject) {
            LoggerImpl.i("handleGetPictureScheme [$params]")
            // The defaults apply to missing keys. Values come from query strings, and optInt turns
            // numeric text such as "80" into 80.
            val type = params.optString("type", "gallery")
            val maxLongSize = params.optInt("maxLongSize", 500)
            val outputFileType = params.optString("outputFileType", "JPEG")
            val quality = params.optInt("quality", 100)

            // Any type other than camera or gallery does nothing, and no callback reaches the
            // page.
            if (type == "camera") {
                HivePicture.getPictureFromCamera(maxLongSize, outputFileType, quality, object : HivePicture.HivePictureResultListener {
                    override fun onHivePictureResult(result: ResultAPI, base64encodeString: String?) {
                        // The page always gets a string argument: the base64 data on success,
                        // otherwise an empty string, also when the data is null.
                        loadUrl("javascript:window['native'].getPictureCallback('${base64encodeString.takeIf { result.isSuccess } ?: ""}')")
                    }
                })
            } else if (type == "gallery") {
                HivePicture.getPictureFromGallery(maxLongSize, outputFileType, quality, object : HivePicture.HivePictureResultListener {
                    override fun onHivePictureResult(result: ResultAPI, base64encodeString: String?) {
                        loadUrl("javascript:window['native'].getPictureCallback('${base64encodeString.takeIf { result.isSuccess } ?: ""}')")
                    }
                })
            }
        }

        /**
         * Shared by both platform overloads so that they log and show a toast the same way.
         */
        private fun onReceivedError(errorCode: Int?, description: String?) {
            Logger.i(TAG, "AuthV4SocialWebViewClient onReceivedError error($errorCode):$description}")
            showToast("Error : $description")
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Logger.i(TAG, "AuthV4SocialWebViewClient onPageFinished url = $url")
            progressBar.hide()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger.i(TAG, "AuthV4SocialWebViewClient onPageStarted url = $url")
            progressBar.show()
            // The chatbot page is shown in portrait; leaving it restores the original orientation
            if (getUrlWithoutParameters(url).contains(UrlManager.Chatbot.chat)) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.requestedOrientation = originOrientation
            }
        }

        /**
         * The older callback gives no frame information, so every error it reports is shown.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            onReceivedError(errorCode, description)
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, req: WebResourceRequest?, err: WebResourceError?) {
            super.onReceivedError(view, req, err)
            // Failures of sub-resources such as images are ignored; a null request still shows the
            // toast.
            if (req?.isForMainFrame == false) return
            onReceivedError(err?.errorCode, "${err?.description}")
        }

        /**
         * Returning false lets the web view load the URL itself; true means this method handled
         * it.
         */
        override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
            return try {
                Logger.i(TAG, "schemeEvent url = ${scheme.url}")
                val uri = Uri.parse(scheme.url)
                val uriScheme = uri.scheme
                val query = uri.query
                Logger.i("schemeEvent uriScheme = $uriScheme, query = $query")
                // Query parameters of the form key=value become the scheme parameters
                val jsonObj = JSONObject()
                if (!query.isNullOrBlank()) {
                    // Example: a query "type=camera&quality=80" becomes
                    // {"type":"camera","quality":"80"}. Pairs without '=' are skipped, a repeated
                    // key keeps the last value, and limit 2 keeps any further '=' in the value.
                    for (str in query.split("&").dropLastWhile { it.isEmpty() }) {
                        val temp = str.split("=", limit = 2)
                        if (temp.size == 2) {
                            jsonObj.put(temp[0], temp[1])
                        }
                    }
                }
                when (uriScheme) {
                    "http", "https" -> {
                        // Web URLs stay inside the dialog's web view.
                        return false
                    }

                    "c2shub" -> {
                        val host = uri.host
                        val path = uri.path ?: ""
                        Logger.i("schemeEvent host = $host, path = $path")
                        // A c2shub URL with any other host falls through to the external app
                        // below.
                        when (host) {
                            "getpicture" -> {
                                handleGetPictureScheme(jsonObj)
                                return true
                            }
                        }
                    }
                }
                // Any other scheme is handed to an external application
                try {
                    // If no app handles the URI, the error is caught and the user sees a toast,
                    // but the URL still counts as handled.
                    activity.startActivity(Intent(Intent.ACTION_VIEW).apply { data = uri })
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    showToast("Application does not exist.")
                }
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}

package com.galvivo.ui.promotion.news

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback

import com.galvivo.ui.Configuration
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.R
import com.galvivo.ui.Scheme
import com.galvivo.ui.Util

import java.net.URLDecoder

import org.json.JSONObject

/**
 * The no-argument constructor leaves mActivity null, and then windowopen links are consumed
 * without opening anything, because the code requires mActivity to be a NewsV2Activity.
 */
class NewsV2WebFragment(val mActivity: Activity?) : NewsV2Fragment() {

    constructor() : this(null)

    lateinit var webView: HiveWebView
    private var menu: Navigation.Menu? = null
    private var basePostData: JSONObject? = null
    private var showingView: NewsV2View? = null
    lateinit var frameLayout: FrameLayout

    /**
     * Only this constructor sets menu and basePostData; with the others both stay null, so
     * onCreateView loads nothing and retry does nothing.
     */
    constructor(mActivity: Activity, menu: Navigation.Menu, basePostData: JSONObject?) : this(
        mActivity
    ) {
        this.menu = menu
        this.basePostData = basePostData
    }

    fun isShowingView(): Boolean {
        return showingView != null
    }

    /**
     * The overlay is built with NewsV2Activity.basePostData, not this fragment's own basePostData;
     * its back button removes it through removeView.
     */
    fun addView(url: String, showBackButton: Boolean = true) {

        showingView = NewsV2FrameView(
            this.requireActivity(),
            true,
            url,
            NewsV2Activity.basePostData,
            showBackButton
        ).apply {
            this.setOnButtonClickListener(object : NewsV2View.ButtonClickListener {
                override fun onBack() {
                    removeView()
                }
            })
        }

        frameLayout.addView(showingView)
    }

    fun removeView() {
        // The guard makes a second removeView call a no-op.
        if (isShowingView()) {
            frameLayout.removeView(showingView!!)
            showingView = null
        }
    }

    fun canGoBackWebView(): Boolean {
        // The isInitialized check makes this return false, rather than throw, before onCreateView
        // has run.
        return this::webView.isInitialized && webView.canGoBack()
    }

    override fun canOnBackPressed(): Boolean {
        return isShowingView() || canGoBackWebView()
    }

    fun showErrorPage(webView: WebView) {
        webView.stopLoading()
        webView.loadUrl("file:///android_res/raw/hive_error_embed_v2.html?lang=" + Configuration.gameLanguage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is created disabled, so it handles nothing until it is enabled.
        backPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (isShowingView()) {
                    showingView?.onBackPressed()
                } else if (canGoBackWebView()) {
                    webView.goBack()
                }
            }
        }
        // Passing the activity as lifecycle owner ties the callback's registration to the
        // activity's lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(
            requireActivity(),
            backPressedCallback
        )
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root =
            inflater.inflate(R.layout.news_web_fragment, container, false) as ViewGroup

        webView = root.findViewById(R.id.webView)

        frameLayout = root.findViewById(R.id.frameLayout)

        webView.webViewClient = object : HiveWebViewClient() {
            // This older overload reacts to every reported error, while the request-based one
            // below reacts only to main-frame failures, so a failed image or script does not
            // replace the page.
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?,
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                showErrorPage(webView)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                e: WebResourceError,
            ) {
                super.onReceivedError(view, request, e)
                if (request.isForMainFrame) {
                    showErrorPage(webView)
                }
            }

            // Schemes other than hivepromotion return false and are left to the base client;
            // hivepromotion links with any other host still return true and are consumed without
            // effect.
            override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
                // hivepromotion://windowopen?type=frame&url=%ENCODED_URL%&back_button=y
                var handled = true
                when (scheme.scheme) {
                    "hivepromotion" -> {
                        when (scheme.host) {
                            "windowopen" -> {
                                if (mActivity is NewsV2Activity) {
                                    val parameter = scheme.parameter
                                    val type = parameter["type"] ?: ""
                                    var url = parameter["url"] ?: ""

                                    if (url.isNotBlank()) {
                                        // The URL arrives percent-encoded inside the query, so for
                                        // example %2F decodes back to /.
                                        url = URLDecoder.decode(url, "UTF-8")
                                    }

                                    // A missing back_button shows the button; any value other than
                                    // exactly "y", such as "n" or "Y", hides it.
                                    val showBackButton =
                                        (parameter["back_button"] ?: "y") == "y"


                                    // Only in portrait with type frame is the page overlaid inside
                                    // this fragment; every other case, including an empty url,
                                    // goes to the activity with its type.
                                    if (Util.isPortrait(mActivity) && type == "frame") {
                                        addView(url, showBackButton)
                                    } else {
                                        (mActivity as NewsV2Activity).addView(
                                            type,
                                            url,
                                            showBackButton
                                        )
                                    }
                                }
                            }
                        }
                    }
                    else ->
                        handled = false
                }

                return handled
            }
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        // Cached copies are used whenever present, even if stale, and the network is used only on
        // a cache miss.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        webView.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun retry() {
                val link = this@NewsV2WebFragment.menu?.contents?.link
                if (link != null) {
                    val jsonData = basePostData
                    if (jsonData != null) {
                        // JavascriptInterface methods run on a background thread, while WebView
                        // calls must run on the main thread, so the repost is posted to the main
                        // looper.
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            @Suppress("BlockingMethodInNonBlockingContext") val postData =
                                (jsonData.toString()).toByteArray()
                            webView.postUrl(link, postData)
                        }
                    }
                }
            }
        }, "Android")

        // add web view type data
        try {
            // This adds promotion.view_type to the shared basePostData before the first post, so
            // both the first load and retry send it; put overwrites the key, so running again adds
            // no duplicate.
            val promotion = JSONObject()
            promotion.put("view_type", "contents")
            basePostData?.put("promotion", promotion)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The first load happens only when the link and basePostData are both non-null; the POST
        // body is the JSON text encoded as UTF-8.
        menu?.contents?.let { contents ->
            contents.link?.let { link ->
                basePostData?.let { basePostData ->
                    webView.postUrl(
                        link, basePostData.toString().toByteArray()
                    )
                }
            }
        }

        return root
    }
}

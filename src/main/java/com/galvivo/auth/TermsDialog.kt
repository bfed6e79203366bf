package com.galvivo.auth

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Resource
import com.galvivo.ui.Scheme

/**
 * The terms page in a full-screen dialog, with a spinner while it loads. The page closes it with c2shub://close;
 * back closes it too.
 */
class TermsDialog(activity: Activity) : Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen) {
    val mSpinner = ProgressDialog(activity).apply {
        setMessage(Resource.getString("auth_loading"))
        // Cancelable, so back hides only the spinner and leaves the page open.
        setCancelable(true)
    }
    private val webView = HiveWebView(activity)
    /**
     * Stays empty until setUrl is called. onStart loads nothing while it is blank, so setUrl has
     * to come before show.
     */
    private var url = ""

    init {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = UserAgreeWebViewClient(this)
        setContentView(webView)
    }

    fun setUrl(url: String) {
        this.url = url
    }

    override fun onStart() {
        super.onStart()
        // onStart runs at every start of the dialog, so showing it again reloads the page.
        if (url.isNotBlank()) webView.loadUrl(url)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Keeps the dialog filling the screen after rotation. This is not an override, so the
        // owner has to forward configuration changes here.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun dismiss() {
        mSpinner.dismiss()
        super.dismiss()
    }

    class UserAgreeWebViewClient(val dialog: TermsDialog) : HiveWebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // The spinner is shown from a runnable posted to the main looper, not directly in this
            // callback.
            Handler(Looper.getMainLooper()).post(SpinnerShowRunnable(this))
        }

        override fun onPageFinished(view: WebView, url: String?) {
            dialog.mSpinner.dismiss()
        }

        override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
            if (scheme.scheme == "c2shub" && scheme.host == "close") {
                dialog.dismiss()
                return true
            }
            return super.schemeEvent(view, scheme)
        }
    }
}

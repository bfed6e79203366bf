/*
 * Shows the login center's selection page in a full-screen dialog and turns its answer into one
 * listener call. show builds the web view, wires WebViewCallBack and posts postData to url.
 * WebViewCallBack watches c2shub addresses: select passes the data on, close passes null. Both go
 * through finish, as does cancelling the dialog, and finish dismisses the dialog and reports. A
 * progress dialog covers each page load and is hidden when the page finishes or answers.
 */
package com.galvivo.auth

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.webkit.WebView
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Resource
import com.galvivo.ui.Scheme

/**
 * The login center's account selection page, posted the two accounts of a conflict (postData, JSON). The page ends
 * with c2shub://select?data=… (the chosen account's login data) or c2shub://close; the listener hears the data, or
 * null when the user closed the page or went back.
 */
class LoginCenterSelectDialog(
    val activity: Activity,
    private val url: String?,
    private val postData: String,
    private val listener: AuthLoginCenterSelectDialogListener
) {
    interface AuthLoginCenterSelectDialogListener {
        fun onWebViewFinish(loginData: String?)
    }

    /**
     * Set by show; dismiss goes through a WebViewDialogReference, which dismisses the dialog it
     * yields and then sets it to null.
     */
    var webViewDialog: Dialog? = null
    /**
     * Set by the first finish, so the listener hears only the first answer, whether the page's or
     * a cancel.
     */
    private var finished = false

    fun show() {
        val webView = HiveWebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewCallBack(this)
        val dialog = Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
        dialog.setContentView(webView)
        dialog.setOnCancelListener { finish(null) }
        webViewDialog = dialog
        dialog.show()
        // A null url posts to an empty address. The body is postData's UTF-8 bytes.
        webView.postUrl(url ?: "", postData.toByteArray())
    }

    fun dismiss() {
        WebViewDialogReference(this).run { (get() as Dialog?)?.dismiss(); set(null) }
    }

    /** The page's answer, given once. */
    internal fun finish(loginData: String?) {
        if (finished) return
        // Set before dismissing and calling out, so any call made after this one returns at once.
        finished = true
        dismiss()
        listener.onWebViewFinish(loginData)
    }

    class WebViewCallBack(val dialog: LoginCenterSelectDialog) : HiveWebViewClient() {
        private var progress: ProgressDialog? = null

        fun setLoadingText(): String = Resource.getString("auth_loading") ?: ""

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // The progress dialog is made on the first page start and reused for later loads. It
            // is not shown while the activity is finishing.
            val shown = progress ?: WebViewProgressDialogProvider(this)().also { progress = it }
            if (!dialog.activity.isFinishing) shown.show()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            progress?.dismiss()
        }

        override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
            // Addresses of any other scheme, and c2shub hosts other than select and close, fall
            // through to the base client.
            if (scheme.scheme != "c2shub") return super.schemeEvent(view, scheme)
            progress?.dismiss()
            when (scheme.host) {
                "select" -> dialog.finish(scheme.parameter["data"])
                "close" -> dialog.finish(null)
                else -> return super.schemeEvent(view, scheme)
            }
            return true
        }
    }
}

package com.galvivo.auth

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.galvivo.base.Property
import com.galvivo.permission.CheckPermission
import com.galvivo.permission.CheckPermissionLayoutV2
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Resource
import com.galvivo.ui.Scheme

/**
 * The sign-in screen that asks the user first. With CheckPermission's action it shows the permission screen, then
 * asks the system for what is still denied and tells CheckPermission's listener. Otherwise it shows the agreement
 * pages (extras url and agreement_ex_url); each page agrees with c2shub://agree?data=…, whose data is kept; after the
 * last one the agreement of agreement_version is made. Back declines. A page that fails offers a retry.
 */
class UserAgreeDialog : Activity() {
    var webViewTimeoutFlag = false
    var loadingText = ""
    var mHandler: Handler? = null
    var webViewRetryDialog: Dialog? = null
    private var permissionLayout: CheckPermissionLayoutV2? = null
    private val pages = ArrayList<String>()
    private var agreedPages = 0
    private var webView: HiveWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = Handler(Looper.getMainLooper())
        loadingText = Resource.getString("auth_loading") ?: ""
        if (intent.action == CheckPermission.CHECK_PERMISSION_ACTION) {
            permissionLayout = CheckPermissionLayoutV2(this, object : CheckPermissionLayoutV2.OnFinishedListener {
                override fun onFinished() {
                    Property.INSTANCE.setValue(AuthKeys.PERMISSION_VIEW_PAGE_SHOWN, "true")
                    Property.INSTANCE.writeProperties()
                    CheckPermission.requestPermissionWithoutPermissionDescription(this@UserAgreeDialog)
                    finish()
                }
            })
            return
        }
        listOf("url", "agreement_ex_url").mapNotNullTo(pages) { intent.getStringExtra(it)?.takeIf { url -> url.isNotBlank() } }
        val web = HiveWebView(this)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewCallBack(this)
        setContentView(web)
        webView = web
        if (pages.isEmpty()) onAgree("") else web.loadUrl(pages.removeAt(0))
    }

    /** A page agreed: its data is kept; the next page is shown, or after the last the agreement is made. */
    internal fun onAgree(data: String) {
        if (agreedPages++ == 0) {
            Property.INSTANCE.setValue(AuthKeys.AGREEMENT_SCHEME_DATA, data)
        } else {
            Property.INSTANCE.setValue(AuthKeys.AGREEMENT_EX_SCHEME_DATA, data)
            Property.INSTANCE.setValue(AuthKeys.AGREEMENT_EX_STATE, AuthKeys.AGREEMENT_PRIVACY_VALUE_AGREE)
        }
        Property.INSTANCE.writeProperties()
        if (pages.isNotEmpty()) {
            webView?.loadUrl(pages.removeAt(0))
            return
        }
        AuthImpl.onUserAgree(intent.getStringExtra("agreement_version"), true)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        permissionLayout?.let { return it.onBackKeyDown() }
        AuthImpl.onUserAgree(intent.getStringExtra("agreement_version"), false)
        finish()
    }

    override fun onDestroy() {
        webViewTimeoutFlag = false
        webViewRetryDialog?.dismiss()
        permissionLayout?.release()
        super.onDestroy()
    }

    /** A dialog that offers to load the page again (RetryClickListener). */
    fun getRetryAgreementVersionDialog(dialog: UserAgreeDialog, webView: WebView, progressDialog: ProgressDialog?): Dialog? =
        AlertDialog.Builder(dialog)
            .setMessage(Resource.getString("auth_retry_message"))
            .setCancelable(false)
            .setPositiveButton(Resource.getString("auth_retry"), RetryClickListener(dialog, webView, progressDialog))
            .create()

    /** Follows the page's loading: a progress dialog while it is slow, the retry dialog when it fails, the agree scheme. */
    class WebViewCallBack(val dialog: UserAgreeDialog) : HiveWebViewClient() {
        var webProgressDialog: ProgressDialog? = null
        private var failed = false

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            failed = false
            dialog.webViewTimeoutFlag = true
            dialog.mHandler?.postDelayed(ProgressDialogRunnable(this), 1000)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            webProgressDialog?.dismiss()
            if (!failed) dialog.webViewTimeoutFlag = false
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (!request.isForMainFrame) return
            failed = true
            webProgressDialog?.dismiss()
            dialog.webViewRetryDialog = dialog.getRetryAgreementVersionDialog(dialog, view, webProgressDialog)
            dialog.webViewRetryDialog?.show()
        }

        override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
            if (scheme.scheme != "c2shub" || scheme.host != "agree") return super.schemeEvent(view, scheme)
            dialog.onAgree(scheme.parameter["data"] ?: "")
            return true
        }
    }
}

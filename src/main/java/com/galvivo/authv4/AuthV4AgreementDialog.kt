/*
 * Walks a list of agreements one at a time, loading each entry's URL in a web view dialog. It
 * moves on when the page sends the c2s/activeuser scheme, fails, times out, or is marked not to
 * show. currentAgreement, agreementCount, agreedList and destroyParentActivity are shared state:
 * show() decides whether to display or skip the current entry, and closeAgreement() records it and
 * pulls the next through nextAgreement() until the list runs out. While a REQUIRE entry is
 * current, dismissal finishes the activity unless the exit event is enabled, and in that case the
 * listener reports a deny result instead of the agreed list.
 */
package com.galvivo.authv4;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.galvivo.Auth;
import com.galvivo.AuthV4;
import com.galvivo.HiveActivity;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.base.Android;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.ui.HiveWebViewClient;
import com.galvivo.ui.Resource;
import com.galvivo.ui.Scheme;

import java.util.ArrayList;

internal class AuthV4AgreementDialog(activity: Activity, agreementList: ArrayList<AuthV4Impl.Agreement>, agreementDialogListener: AuthV4AgreementDialogListener?) : AuthV4WebViewDialog(activity) {
    interface AuthV4AgreementDialogListener {
        /**
         * strHwIds receives the last string posted by page script through the hiveInterface
         * bridge.
         */
        fun onAgreementFinish(agreementList: ArrayList<AuthV4Impl.Agreement>, strHwIds: String)
        fun onAgreementDeny(resultAPI: ResultAPI)
    }

    /**
     * Clears the shared back-press flag when message 0 arrives, which internalBackPressed sends
     * two seconds after a first press; the no-argument Handler binds to the looper of the thread
     * that constructs the dialog.
     */
    class BackKeyHandler : Handler() {
        public override fun handleMessage(msg: Message) {
            if (msg.what == 0) backKeyFlag = false
            super.handleMessage(msg)
        }
    }

    /**
     * Page start arms a 10-second timeout, main-frame and SSL errors arm a 2-second skip, and page
     * finish clears both flags, so a pending LocalDataRunnable then does nothing when it fires.
     */
    private inner class AgreementWebViewCallback : HiveWebViewClient() {
        // Skips the current agreement when its page timed out or failed to load.
        internal inner class LocalDataRunnable : Runnable {
            override fun run() {
                if (webViewTimeoutFlag || webViewErrorFlag) {
                    webProgressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    // Clearing currentAgreement keeps a page that never loaded out of agreedList,
                    // and destroyParentActivity false makes closeAgreement advance instead of
                    // dismissing, even for a REQUIRE entry.
                    destroyParentActivity = false
                    currentAgreement = null
                    closeAgreement()
                }
            }
        }

        /**
         * A single instance, so removeCallbacks in onPageStarted cancels every pending post of it,
         * whichever callback queued it.
         */
        var localDataRunnable = LocalDataRunnable()

        /**
         * This overload carries no request to check, so every error it reports is treated as a
         * page failure.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            LoggerImpl.wL(AuthV4.TAG, "[AuthV4AgreementDialog] (Deprecated) onReceivedError url : $failingUrl")
            LoggerImpl.w(AuthV4.TAG, "[AuthV4AgreementDialog] (Deprecated) onReceivedError errorCode : $errorCode")
            LoggerImpl.w(AuthV4.TAG, "[AuthV4AgreementDialog] (Deprecated) onReceivedError description : $description")
            webViewErrorFlag = true
            mainHandler.postDelayed(localDataRunnable, 2000)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            LoggerImpl.dL(Auth.TAG, "[AuthV4AgreementDialog] \nonReceivedError url : ${request.url}")
            // Sub-resource failures such as a missing image go to the base client, so only the
            // page itself triggers a skip.
            if (request.isForMainFrame) {
                LoggerImpl.w(AuthV4.TAG, "[AuthV4AgreementDialog] onReceivedError MainFrame ErrorCode : ${error.errorCode}")
                LoggerImpl.w(AuthV4.TAG, "[AuthV4AgreementDialog] onReceivedError MainFrame Description : ${error.description}")
                webViewErrorFlag = true
                mainHandler.postDelayed(localDataRunnable, 2000)
            } else {
                super.onReceivedError(view, request, error)
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            LoggerImpl.w(AuthV4.TAG, "[AuthV4AgreementDialog] onReceivedSslError ErrorCode : ${error.primaryError}")
            LoggerImpl.w(AuthV4.TAG, "[AuthV4AgreementDialog] onReceivedSslError Description : $error")
            super.onReceivedSslError(view, handler, error)
            // SSL errors count as load failures once the base client has handled them.
            webViewErrorFlag = true
            mainHandler.postDelayed(localDataRunnable, 2000)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            // HTTP error statuses are only logged and set no flag, so an error page that finishes
            // loading stays on screen.
            if (request.isForMainFrame) {
                LoggerImpl.dL(AuthV4.TAG, "[AuthV4AgreementDialog] onReceivedHttpError url : ${request.url}")
                LoggerImpl.d(AuthV4.TAG, "[AuthV4AgreementDialog] onReceivedHttpError errorResponse : ${errorResponse.statusCode}")
            }
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            LoggerImpl.dL(Auth.TAG, "[AuthV4AgreementDialog] \nonPageStarted url : $url")
            LoggerImpl.dR(Auth.TAG, "[AuthV4AgreementDialog] \nonPageStarted")
            // A spinner is created only when none is showing, so a redirect chain reuses one.
            if (webProgressDialog == null || !webProgressDialog!!.isShowing) {
                webProgressDialog = ProgressDialog(activity).apply { 
                    setMessage(loadingText)
                    setCancelable(true)
                    show() 
                }
            }
            // The runnable is reposted so the 10 seconds count from the latest page start; a
            // redirect at 8 s moves the deadline to 18 s.
            webViewTimeoutFlag = true
            mainHandler.removeCallbacks(localDataRunnable)
            mainHandler.postDelayed(localDataRunnable, 10000)
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            LoggerImpl.dL(Auth.TAG, "[AuthV4AgreementDialog] \nonPageFinished url : $url")
            LoggerImpl.dR(Auth.TAG, "[AuthV4AgreementDialog] \nonPageFinished")
            webViewTimeoutFlag = false
            webViewErrorFlag = false
            webProgressDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            super.onPageFinished(view, url)
            // A blank page counts as a failure and is skipped at once with zero delay.
            if (TextUtils.equals(url, "about:blank")) {
                LoggerImpl.d(AuthV4.TAG, "[AuthV4AgreementDialog] url is blank. try local view.\n")
                webViewErrorFlag = true
                mainHandler.postDelayed(localDataRunnable, 0)
            }
        }

        override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
            LoggerImpl.dL(Auth.TAG, "[AuthV4AgreementDialog] \nschemeEvent url : $scheme")
            LoggerImpl.dR(Auth.TAG, "[AuthV4AgreementDialog] \nschemeEvent")
            try {
                // Matches the scheme and host set in init; the full URL is stored on the agreement
                // as its answer before advancing, and other URLs fall through to the base handler.
                if (TextUtils.equals(this@AuthV4AgreementDialog.scheme, scheme.scheme) && TextUtils.equals(host, scheme.host)) {
                    destroyParentActivity = false
                    currentAgreement?.let { it.scheme = scheme.url }
                    closeAgreement()
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return super.schemeEvent(view, scheme)
        }
    }

    private val agreement_version: Int
    private val agreementList: ArrayList<AuthV4Impl.Agreement>
    /**
     * Entries passed through, whether answered by scheme or skipped by show(); entries whose page
     * failed to load are not added.
     */
    private val agreedList = ArrayList<AuthV4Impl.Agreement>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var webViewErrorFlag: Boolean = false
    private val backKeyHandler = BackKeyHandler()
    /**
     * Index of the next entry nextAgreement() hands out.
     */
    private var agreementCount: Int = 0
    /**
     * True while the current entry is REQUIRE; decides whether dismiss() finishes the activity and
     * whether the listener reports deny.
     */
    private var destroyParentActivity = true
    /**
     * Starts true and is cleared only by onPageFinished.
     */
    private var webViewTimeoutFlag = true
    private var currentAgreement: AuthV4Impl.Agreement?
    private var jsMessage = ""
    private var backKeyText = "Back press again to exit."

    /**
     * show() may call back into this method, so entries that are hidden or have no URL are skipped
     * in a chain until one displays or the list ends.
     */
    private fun closeAgreement() {
        if (destroyParentActivity) {
            dismiss()
        } else {
            currentAgreement?.let { agreedList.add(it) }
            val agreement = nextAgreement()
            currentAgreement = agreement

            // When the list is exhausted the dialog dismisses with destroyParentActivity false, so
            // the activity stays.
            agreement?.let {
                destroyParentActivity = agreement.VIEWMODE == AuthV4Impl.Agreement.ViewMode.REQUIRE
                url = agreement.url ?: ""
                show()
            } ?: dismiss()
        }
    }

    private fun nextAgreement(): AuthV4Impl.Agreement? {
        LoggerImpl.d(AuthV4.TAG, "[AuthV4AgreementDialog] nextAgreement: $agreementCount")
        var agreement: AuthV4Impl.Agreement? = null

        try {
            // Post-increment: with two entries and count 0 this returns entry 0 and leaves count
            // 1; at count 2 it returns null.
            if (agreementList.size > agreementCount) agreement = agreementList[agreementCount++]
        } catch (e: Exception) {
            LoggerImpl.w(AuthV4.TAG, "nextAgreement exception: $e")
        }
        LoggerImpl.d(AuthV4.TAG, "\n$agreement")

        return agreement
    }

    override fun dismiss() {
        if (webView.isShown) {
            webView.stopLoading()
        }

        webProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        if (destroyParentActivity) {
            webViewDialog.dismiss()
            // The activity is finished only when the exit event is disabled; with it enabled the
            // listener reports deny instead.
            if (!ConfigurationImpl.getExitEventEnabled()) {
                Android.finish()
            }
        } else {
            webViewDialog.dismiss()
        }

    }

    override fun internalBackPressed(): Boolean {
        // Page script is told of every press, including the one that closes the dialog.
        webView.loadUrl("javascript:backKeyPressed();")

        // Two presses within two seconds close the dialog; the first only shows a toast and sets
        // the flag for BackKeyHandler to clear. Both branches return true.
        return if (backKeyFlag) {
            dismiss()
            true
        } else {
            Toast.makeText(HiveActivity.recentActivity, backKeyText, Toast.LENGTH_SHORT).show()
            backKeyFlag = true
            backKeyHandler.sendEmptyMessageDelayed(0, 2000)
            true
        }
    }

    override fun show() {
        // The let yields null when there is no current entry, and null != false, so a missing
        // entry, one with show false or one without a URL is skipped through closeAgreement.
        if (currentAgreement?.let { !it.show || it.url.isNullOrBlank() } != false) {
            destroyParentActivity = false
            closeAgreement()
        } else {
            destroyParentActivity = currentAgreement?.let { it.VIEWMODE == AuthV4Impl.Agreement.ViewMode.REQUIRE } == true
            url = currentAgreement!!.url ?: ""
            super.show()
        }
    }

    companion object {
        /**
         * Shared by all instances and reset in init, so a new dialog never inherits a pending
         * second press.
         */
        private var backKeyFlag: Boolean = false
    }

    init {
        agreement_version = -1
        this.agreementList = agreementList
        jsMessage = ""
        backKeyText = "Back press again to exit."
        backKeyFlag = false
        // The localized text replaces the default only when the resource lookup returns a value.
        Resource.getString("hive_useragree_dialog_backkey")?.let { backKeyText = it }
        // The first entry is taken here, so with a non-empty list agreementCount is already 1
        // before show() first runs.
        currentAgreement = nextAgreement()
        url = ""
        // Keeps a non-empty postData already set, otherwise stores an empty string.
        postData = if (!TextUtils.isEmpty(postData)) postData else ""
        scheme = "c2s"
        host = "activeuser"
        closeButtonType = CloseButtonType.TYPE_NONE
        // Both callbacks report deny only when the exit event is enabled and the current entry is
        // REQUIRE; otherwise they hand back agreedList and jsMessage, even after a web view error.
        authV4WebViewDialogListener = object : AuthV4WebViewDialogListener {
            override fun onReceivedError(errorCode: Int, decsription: String?, failingURL: String?) {
                val message = "[AgreementDialog] webView Error : errorCode : $errorCode decsription : $decsription failingURL : $failingURL"
                agreementDialogListener?.let {
                    if (ConfigurationImpl.getExitEventEnabled() && destroyParentActivity)
                        it.onAgreementDeny(ResultAPI(ResultAPI.Code.AuthV4AgreementFailWithWebviewError_DoExit, ""))
                    else
                        it.onAgreementFinish(agreedList, jsMessage)
                }
            }

            override fun onWebViewFinish(url: String?) {
                agreementDialogListener?.let {
                    if (ConfigurationImpl.getExitEventEnabled() && destroyParentActivity)
                        it.onAgreementDeny(ResultAPI(ResultAPI.Code.AuthV4AgreementFail_DoExit, ""))
                    else
                        it.onAgreementFinish(agreedList, jsMessage)
                }
            }
        }
        webViewDialog = createWebViewDialog(AgreementWebViewCallback())
        webViewDialog.setCancelable(false)
        // Each postMessage overwrites jsMessage, so only the last message survives; Android runs
        // these bridge calls on a WebView background thread, not the main thread.
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(message: String) {
                LoggerImpl.dL(AuthV4.TAG, "JS Interface : $message")
                LoggerImpl.dR(AuthV4.TAG, "JS Interface")
                jsMessage = message
            }
        }, "hiveInterface")
    }
}

/*
 * Retry button handler that reloads the web view and schedules a check ten seconds later. If the
 * timeout flag is still set then, it builds and shows a fresh retry dialog.
 */
package com.galvivo.auth

import android.app.ProgressDialog
import android.content.DialogInterface
import android.webkit.WebView
import com.galvivo.Auth
import com.galvivo.analytics.logger.LoggerImpl

internal class RetryClickListener(private val userAgreeDialog: UserAgreeDialog, private val webView: WebView, private val progressDialog: ProgressDialog?) : DialogInterface.OnClickListener{
    override fun onClick(v: DialogInterface?, which: Int) {
        LoggerImpl.d(Auth.TAG, "[AuthUIActivity] getRetryAgreementVersionDialog : retry")

        val retryRunnable = object : Runnable {
            override fun run() {
                if(userAgreeDialog.webViewTimeoutFlag) {
                    userAgreeDialog.webViewRetryDialog = userAgreeDialog.getRetryAgreementVersionDialog(userAgreeDialog, webView, progressDialog)
                    userAgreeDialog.webViewRetryDialog?.show()
                }
            }
        }
        // 1000 * 10 = 10,000 ms. When mHandler is null nothing is scheduled, but the reload below
        // still runs.
        userAgreeDialog.mHandler?.postDelayed(retryRunnable, 1000 * 10.toLong())

        webView.reload()
    }
}

/*
 * Builds, without showing, a cancelable progress dialog on the select dialog's activity using the
 * callback's loading text.
 */
package com.galvivo.auth

import android.app.ProgressDialog

internal class WebViewProgressDialogProvider(private val back: LoginCenterSelectDialog.WebViewCallBack) : () -> ProgressDialog {
    override fun invoke(): ProgressDialog {
        val webProgressDialog = ProgressDialog(back.dialog.activity)
        webProgressDialog.setMessage(back.setLoadingText())
        webProgressDialog.setCancelable(true)
        return webProgressDialog
    }

}

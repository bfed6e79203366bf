/*
 * Runnable that, while the agreement dialog's timeout flag is set, shows a cancelable untitled
 * loading dialog over it and stores it on the callback.
 */
package com.galvivo.auth

import android.app.ProgressDialog
import android.view.Window

internal class ProgressDialogRunnable(private val back: UserAgreeDialog.WebViewCallBack) : Runnable {
    override fun run() {
        if (back.dialog.webViewTimeoutFlag) {
            // Skips creating a second dialog while the one stored on the callback is still
            // showing.
            if (back.webProgressDialog != null && back.webProgressDialog?.isShowing == true) return
            val webProgressDialog = ProgressDialog(
                back.dialog,
                android.R.style.Theme_DeviceDefault_Dialog
            )
            webProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            webProgressDialog.setMessage(back.dialog.loadingText)
            webProgressDialog.setCancelable(true)
            webProgressDialog.show()
            back.webProgressDialog = webProgressDialog
        }
    }
}

/*
 * Runnable that shows the terms dialog's spinner through its web view client.
 */
package com.galvivo.auth

//Terms Part

internal class SpinnerShowRunnable(private val client: TermsDialog.UserAgreeWebViewClient) : Runnable {
    override fun run() {
        client.dialog.mSpinner.show()
    }
}

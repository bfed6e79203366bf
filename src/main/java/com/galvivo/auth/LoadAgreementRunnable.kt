/*
 * Runnable that loads a raw resource, named by the agreement file property, into the given web
 * view.
 */
package com.galvivo.auth

import com.galvivo.base.Property
import com.galvivo.ui.HiveWebView

private class LoadAgreementRunnable(private val web: HiveWebView) : Runnable {
    override fun run() {
        web.loadUrl("file:///android_res/raw/" + Property.INSTANCE.getValue(AuthKeys.AGREEMENT_LOCAL_FILE_NAME))
    }
}

/*
 * Mutable property reference whose get and set read and write webViewDialog on the given
 * LoginCenterSelectDialog, reporting that class as its owner.
 */
package com.galvivo.auth

import android.app.Dialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to LoginCenterSelectDialog.webViewDialog
internal class WebViewDialogReference(receiver: LoginCenterSelectDialog) :
    MutablePropertyReference0(receiver) {

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(LoginCenterSelectDialog::class.java)
    }

    override val name: String
        get() = "webViewDialog"

    /**
     * JVM getter signature: takes no arguments and returns android.app.Dialog.
     */
    override fun getSignature(): String {
        return "getWebViewDialog()Landroid/app/Dialog;"
    }

    override fun get(): Any? {
        return (receiver as LoginCenterSelectDialog).webViewDialog
    }

    /**
     * The cast accepts null but throws for any value that is not a Dialog.
     */
    override fun set(value: Any?) {
        (receiver as LoginCenterSelectDialog).webViewDialog = value as Dialog?
    }
}

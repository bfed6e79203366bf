/*
 * Callback that reports completion with code 0 to the listener, if one is set.
 */
package com.galvivo.auth

internal class InitializeFinishCallback(private val initListener: AuthImpl.AuthInitListener?) : () -> Unit {
    override fun invoke() {
        initListener?.onFinish(0)
    }
}

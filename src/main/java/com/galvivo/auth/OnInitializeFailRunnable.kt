/*
 * Reports a failed initialization with the given result and a null init result; nothing happens if
 * no internal listener is set.
 */
package com.galvivo.auth

import com.galvivo.ResultAPI

internal class OnInitializeFailRunnable(
    private val resultAPI: ResultAPI
) : Runnable {
    override fun run() {
        AuthImpl.internalAuthInitializeListener?.onAuthInitialize(resultAPI, null)
    }
}

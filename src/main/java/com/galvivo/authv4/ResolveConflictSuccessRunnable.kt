/*
 * Carries a resolve-conflict listener and its result, invoking the listener with that result when
 * run.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

internal class ResolveConflictSuccessRunnable(
    private val listener: AuthV4.AuthV4ResolveConflictListener,
    private val result: ResultAPI
): Runnable {
    override fun run() {
        listener.onAuthV4ResolveConflict(result)
    }
}

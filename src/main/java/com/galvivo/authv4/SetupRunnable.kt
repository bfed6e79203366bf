/*
 * Logs an error and, when a setup listener is present, reports a NOT_SUPPORTED result saying Auth
 * is already initialized, passing false and two null arguments.
 */
package com.galvivo.authv4

import android.util.Log
import com.galvivo.AuthV4
import com.galvivo.ResultAPI

internal class SetupRunnable(
    private val setupListener: AuthV4.AuthV4SetupListener?
) : Runnable {
    override fun run() {
        Log.e("HIVE", "Auth is already initialized. Please use Auth class.")
        setupListener?.onAuthV4Setup(
            ResultAPI(
                ResultAPI.NOT_SUPPORTED,
                ResultAPI.Code.AuthV4OnRunningV1,
                "Auth is already initialized. Please use Auth class."
            ), false, null, null
        )
    }
}

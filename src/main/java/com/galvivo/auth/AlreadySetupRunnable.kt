/*
 * Runnable that logs an error and reports NOT_SUPPORTED with code AuthOnRunningV4 to the optional
 * initialize listener, passing null as the second argument; a null listener receives nothing.
 */
package com.galvivo.auth

import android.util.Log
import com.galvivo.Auth
import com.galvivo.ResultAPI

internal class AlreadySetupRunnable(
    private val initializeListener: Auth.AuthInitializeListener?
) : Runnable {

    override fun run() {

        Log.e("HIVE", "AuthV4 is already setup. Please use AuthV4 class.")

        val resultAPI = ResultAPI(
            ResultAPI.NOT_SUPPORTED,
            ResultAPI.Code.AuthOnRunningV4,
            "AuthV4 is already setup. Please use AuthV4 class."
        )

        initializeListener?.onAuthInitialize(resultAPI, null)

    }
}

/*
 * Runnable that logs an error and reports IN_PROGRESS with code AuthInProgressInitialize to the
 * optional initialize listener, with null as the second argument; a null listener gets no
 * callback.
 */
package com.galvivo.auth

import android.util.Log
import com.galvivo.Auth
import com.galvivo.ResultAPI

internal class InProgressRunnable(
    private val initializeListener: Auth.AuthInitializeListener?
) : Runnable {

    override fun run() {

        Log.e("HIVE", "AuthV4 Setup is already in progress!")

        val resultAPI = ResultAPI(
            ResultAPI.IN_PROGRESS,
            ResultAPI.Code.AuthInProgressInitialize,
            "AuthV4 Setup is already in progress!"
        )
        initializeListener?.onAuthInitialize(resultAPI, null)

    }
}

/*
 * Runnable that reports an IN_PROGRESS AuthV4InProgress result to the setup listener, with auto
 * sign-in false and no did or provider list.
 */
package com.galvivo.authv4

import android.util.Log
import com.galvivo.AuthV4
import com.galvivo.ResultAPI

/**
 * setup 수행중일 때 진행중 결과를 전달하는 Runnable
 */
internal class SetupInProgressRunnable(
    private val setupListener: AuthV4.AuthV4SetupListener?
) : Runnable {
    override fun run() {
        Log.e("HIVE", "AuthV4 Setup is already in progress!")
        // Unlike SetupParseErrorRunnable, this leaves AuthV4Impl.inProgressSetup untouched.
        setupListener?.onAuthV4Setup(
            ResultAPI(
                ResultAPI.IN_PROGRESS,
                ResultAPI.Code.AuthV4InProgress,
                "AuthV4 Setup is already in progress!"
            ),
            false,
            null,
            null
        )
    }
}

/*
 * The logout result is only logged. The recent conflict player info and the in-progress sign flag
 * are cleared, and a Success result naming the provider type is then delivered to the
 * resolve-conflict listener through a runnable on the main thread.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.base.Android

/**
 * Finishes conflict resolution once the conflicting provider has logged out
 */
class ResolveConflictProviderListener(
    private val conflictProviderType: AuthV4.ProviderType,
    private val listener: AuthV4.AuthV4ResolveConflictListener
) : AuthV4ProviderAdapter.ProviderLogoutListener {
    override fun onProviderLogoutListener(result: ResultAPI) {
        LoggerImpl.w(AuthV4.TAG, "[resolveConflict] $conflictProviderType logout: $result")
        AuthV4Impl.recentConflictPlayerInfo = null
        AuthV4Impl.inProgressSign = false

        val resultMessage = "[resolveConflict] $conflictProviderType Success"

        LoggerImpl.w(AuthV4.TAG, resultMessage)

        // Success is reported even when the provider logout itself failed.
        val authV4Result = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, resultMessage)

        Android.runOnMainThread(ResolveConflictSuccessRunnable(listener, authV4Result))
    }
}

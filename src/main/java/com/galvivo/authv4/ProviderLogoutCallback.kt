/*
 * Logout listener used after a conflict selection is canceled: once the conflicting provider
 * reports its logout, it logs the outcome, clears AuthV4Impl.recentConflictPlayerInfo, and ends
 * sign-in with a CANCELED AuthV4CancelDialog result through the fApiName and listener held by
 * parent.selection.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

/**
 * 충돌 선택 취소 후 충돌 프로바이더 로그아웃 콜백 리스너
 */
class ProviderLogoutCallback(private val parent: ConflictSelectionOnCreate) :
    AuthV4ProviderAdapter.ProviderLogoutListener {
    override fun onProviderLogoutListener(result: ResultAPI) {
        LoggerImpl.w(
            AuthV4.TAG,
            "${parent.selection.conflictProviderType} logout: $result"
        )
        // Cleared whatever the logout result was.
        AuthV4Impl.recentConflictPlayerInfo = null
        LoggerImpl.w(AuthV4.TAG, "[selectLogin] webView select error (canceled)")
        val api = ResultAPI(
            ResultAPI.CANCELED,
            ResultAPI.Code.AuthV4CancelDialog,
            "[selectLogin] webView select error (canceled)"
        )
        AuthV4Impl.onSignInFinish(
            api,
            null,
            parent.selection.fApiName,
            parent.selection.listener
        )
    }
}

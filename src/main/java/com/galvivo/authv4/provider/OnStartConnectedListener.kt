/*
 * Handles a connection found at startup. When the signed-in account's Y() differs from a stored,
 * non-blank userId, it calls notifyChangedProviderInfo; a null Y() is only logged, and a failure
 * is ignored.
 */
package com.galvivo.authv4.provider

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.galvivo.analytics.logger.LoggerImpl

internal class OnStartConnectedListener : AuthV4ProviderGoogle.InternalConnectedListener {

    override fun onSuccess(googleSignInAccount: GoogleSignInAccount) {
        googleSignInAccount.Y()?.let {
            // A blank stored userId means there is no earlier identity to compare, so only a real
            // switch, such as stored "A" and signed-in "B", sends the notification.
            if (AuthV4ProviderGoogle.userId.isNotBlank() && AuthV4ProviderGoogle.userId != it) {
                LoggerImpl.d(AuthV4ProviderGoogle.TAG, "GoogleSignIn: notifyChangedProviderInfo()")
                AuthV4ProviderGoogle.notifyChangedProviderInfo()
            }
        } ?: run {
            LoggerImpl.d(AuthV4ProviderGoogle.TAG, "mGoogleSignInAccountId is null")
        }
    }

    override fun onFailure() {}
}

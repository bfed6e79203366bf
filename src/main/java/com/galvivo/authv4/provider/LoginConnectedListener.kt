/*
 * Connects the internal connect outcome to the pending login listener. On success it records the
 * account's non-null Y() value as providerUserId before reporting SUCCESS. On failure it reports
 * the Google login failure code.
 */
package com.galvivo.authv4.provider

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.galvivo.ResultAPI

internal class LoginConnectedListener : AuthV4ProviderGoogle.InternalConnectedListener {

    override fun onSuccess(googleSignInAccount: GoogleSignInAccount) {

        googleSignInAccount.Y()?.let {
            AuthV4ProviderGoogle.myProviderInfo.providerUserId = it
        }
        AuthV4ProviderGoogle.mLoginListener?.onProviderLoginListener(
            ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success)
        )
        // Clearing the listener after it is notified means a later connect result finds null and
        // reports nothing to this finished login.
        AuthV4ProviderGoogle.mLoginListener = null
    }

    override fun onFailure() {
        AuthV4ProviderGoogle.mLoginListener?.onProviderLoginListener(
            ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleResponseFailLogin)
        )
        // Cleared here too, so each login request gets exactly one answer, whether success or
        // failure.
        AuthV4ProviderGoogle.mLoginListener = null
    }
}

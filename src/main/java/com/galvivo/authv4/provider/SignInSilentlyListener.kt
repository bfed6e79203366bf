/*
 * Handles the outcome of a silent Google sign-in. When task.e() is true and task.b() gives a
 * non-null account, that account goes to AuthV4ProviderGoogle.onConnected. Every other outcome
 * ends in AuthV4ProviderGoogle.signInInteractively.
 */
package com.galvivo.authv4.provider

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.galvivo.analytics.logger.LoggerImpl

import g.c.a.c.j.c
import g.c.a.c.j.h_2

internal object SignInSilentlyListener : c<GoogleSignInAccount?> {

    override fun onComplete(task: h_2<GoogleSignInAccount?>) {
        if (task.e()) {
            LoggerImpl.i(AuthV4ProviderGoogle.TAG, "GoogleSignIn : success signInSilently()")
            val account = task.b()
            // A true task.e() with a null account still falls through to the interactive sign-in
            // below.
            if (account != null) {
                AuthV4ProviderGoogle.onConnected(account)
                // Returning here is what keeps the interactive fallback from running after a
                // connection.
                return
            }
        } else {
            LoggerImpl.i(null, "GoogleSignIn : failure signInSilently()")
        }

        // Silent sign-in failed or returned no account: fall back to interactive sign-in
        AuthV4ProviderGoogle.signInInteractively()
    }
}

/*
 * Finishes a Google connection after a player-id task completes. When task.e() is true and the
 * account's Y(), the task's b() and the account's c0() are all non-blank, it saves the latter two
 * under keys tied to Y(), marks the provider logged in and reports success to the pending internal
 * listener. Every other outcome calls onDisconnected and reports failure.
 */
package com.galvivo.authv4.provider

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

import g.c.a.c.j.c
import g.c.a.c.j.h_2

internal class OnConnectedTaskListener(private val googleSignInAccount: GoogleSignInAccount) : c<String> {

    override fun onComplete(task: h_2<String>) {
        if (task.e()) {
            val googleSignInAccountId: String? = googleSignInAccount.Y()
            val googleGamesPlayerId: String? = task.b()
            val authCode: String? = googleSignInAccount.c0()
            // All three values must be non-blank. For example, account id "123" with a blank auth
            // code goes to the else branch, and nothing is saved or marked as logged in.
            if (!googleSignInAccountId.isNullOrBlank() && !googleGamesPlayerId.isNullOrBlank() && !authCode.isNullOrBlank()) {

                // Putting the account id in each key, for example "playerId@123", keeps the values
                // of different accounts apart.
                Property.INSTANCE.setValue("playerId@$googleSignInAccountId", googleGamesPlayerId)
                Property.INSTANCE.setValue("authCode@$googleSignInAccountId", authCode)
                // Written once, after both values are set, so the two are saved together.
                Property.INSTANCE.writeProperties()

                AuthV4ProviderGoogle.setLogIn(true)
                LoggerImpl.iL(
                    AuthV4ProviderGoogle.TAG, "GoogleSignIn : call onConnected() - \n" +
                            "GoogleSignInAccountId (Provider UserId) : $googleSignInAccountId\n" +
                            "GoogleGamesPlayerId : $googleGamesPlayerId"
                )
                AuthV4ProviderGoogle.mInternalConnectedListener?.onSuccess(googleSignInAccount)
            } else {
                AuthV4ProviderGoogle.logTaskError(task)
                AuthV4ProviderGoogle.onDisconnected()
                AuthV4ProviderGoogle.mInternalConnectedListener?.onFailure()
            }
        } else {
            AuthV4ProviderGoogle.onDisconnected()
            AuthV4ProviderGoogle.mInternalConnectedListener?.onFailure()
        }
        // Cleared on every path, after it has been notified, so each connection attempt reaches
        // the listener at most once.
        AuthV4ProviderGoogle.mInternalConnectedListener = null
    }
}

/*
 * Routes a sign-in task's outcome into AuthV4ProviderGoogle. onConnected gets the account only
 * when task.e() is true and task.b() is non-null; every other case calls onDisconnected.
 */
package com.galvivo.authv4.provider

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

import g.c.a.c.j.c
import g.c.a.c.j.h_2

internal object GoogleSignInResultListener : c<GoogleSignInAccount> {

    override fun onComplete(task: h_2<GoogleSignInAccount>) {
        if (task.e()) {
            task.b()?.let {
                AuthV4ProviderGoogle.onConnected(it)
            } ?: AuthV4ProviderGoogle.onDisconnected()
        } else {
            // Only this branch also tells the pending internal listener of failure and then clears
            // it, so it cannot fire twice for one attempt.
            AuthV4ProviderGoogle.logTaskError(task)
            AuthV4ProviderGoogle.onDisconnected()
            AuthV4ProviderGoogle.mInternalConnectedListener?.onFailure()
            AuthV4ProviderGoogle.mInternalConnectedListener = null
        }
    }
}

// Stand-in for the Play services GoogleSignInClient under its obfuscated name signin.c: i() = sign-in Intent, k() = silentSignIn, j() = signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import g.c.a.c.j.h_2;

public final class c {
    /** Sign-in screen action; its answer carries the chosen account (id, displayName, idToken, serverAuthCode, photoUrl). */
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** The options of the last sign-in screen opened: the account it answers with is granted their scopes. */
    static GoogleSignInOptions pending;

    private final GoogleSignInOptions options;

    c(Activity activity, GoogleSignInOptions options) {
        this.options = options;
    }

    /** getSignInIntent: the account picker, which answers with the chosen account granted these options' scopes. */
    public Intent i() {
        pending = options;
        return new Intent(SIGN_IN_ACTION);
    }

    /** silentSignIn: the signed-in account when it holds these options' scopes, else SIGN_IN_REQUIRED. */
    public h_2<GoogleSignInAccount> k() {
        GoogleSignInAccount account = a.lastSignedIn;
        if (a.a(account, options.V())) return h_2.done(account);
        return h_2.failed(new com.google.android.gms.common.api.b(com.google.android.gms.common.api.d.SIGN_IN_REQUIRED));
    }

    /** signOut */
    public h_2<Void> j() {
        a.lastSignedIn = null;
        return h_2.done(null);
    }
}

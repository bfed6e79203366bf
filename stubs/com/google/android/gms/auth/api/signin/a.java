// Stand-in for the Play services GoogleSignIn under its obfuscated name signin.a: the device's signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import g.c.a.c.j.h_2;

import java.util.Arrays;

public final class a {
    /** The account signed in on this device through the sign-in screen, until a client signs out. */
    static GoogleSignInAccount lastSignedIn;

    private a() {
    }

    /** getLastSignedInAccount */
    public static GoogleSignInAccount a(Context context) {
        return lastSignedIn;
    }

    /** hasPermissions: the account was granted every scope. */
    public static boolean a(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.grantedScopes.containsAll(Arrays.asList(scopes));
    }

    /** getClient */
    public static c a(Activity activity, GoogleSignInOptions options) {
        return new c(activity, options);
    }

    /** getSignedInAccountFromIntent: the sign-in screen's answer; without an account the user canceled. */
    public static h_2<GoogleSignInAccount> a(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
        if (account == null) return h_2.failed(new com.google.android.gms.common.api.b(com.google.android.gms.common.api.d.CANCELED));
        if (c.pending != null) account.grantedScopes.addAll(Arrays.asList(c.pending.V()));
        lastSignedIn = account;
        return h_2.done(account);
    }
}

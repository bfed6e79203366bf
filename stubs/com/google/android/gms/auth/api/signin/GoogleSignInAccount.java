// Stand-in for the Play services GoogleSignInAccount: Y() = id, Z() = idToken, a0() = photoUrl, c0() = serverAuthCode.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/**
 * Built from plain string extras of the result intent, not the SDK's parcelled sign-in result. It
 * lacks the email, given and family names the real account holds.
 */
public final class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String idToken;
    private final String serverAuthCode;
    private final Uri photoUrl;
    final Set<Scope> grantedScopes = new HashSet<>();

    GoogleSignInAccount(String id, String displayName, String idToken, String serverAuthCode, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
        this.photoUrl = photoUrl;
    }

    /** The account the sign-in screen answered with (its result Intent's extras), or null. */
    static GoogleSignInAccount fromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("id") == null) return null;
        String photo = intent.getStringExtra("photoUrl");
        return new GoogleSignInAccount(intent.getStringExtra("id"), intent.getStringExtra("displayName"),
                intent.getStringExtra("idToken"), intent.getStringExtra("serverAuthCode"), photo == null ? null : Uri.parse(photo));
    }

    public String Y() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String Z() {
        return idToken;
    }

    public Uri a0() {
        return photoUrl;
    }

    public String c0() {
        return serverAuthCode;
    }
}

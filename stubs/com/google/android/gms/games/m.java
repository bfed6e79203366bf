// Stand-in for Play Games' PlayersClient under its obfuscated name games.m: i() = the current player's games id.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import g.c.a.c.j.h_2;

public final class m {
    private final GoogleSignInAccount account;

    m(GoogleSignInAccount account) {
        this.account = account;
    }

    /** getCurrentPlayerId: the games player of the account ("g" and the account id here). */
    public h_2<String> i() {
        return h_2.done("g" + account.Y());
    }
}

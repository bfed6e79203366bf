// Stand-in for Play Games' Games under its obfuscated name games.c: a/b/c/d(ctx, account) = achievements, games, leaderboards and players clients.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class c {
    /** Each account's achievements and leaderboards, kept for the life of the process. */
    static final Map<String, a> achievements = new ConcurrentHashMap<>();
    static final Map<String, g_2> leaderboards = new ConcurrentHashMap<>();

    private c() {
    }

    public static a a(Context context, GoogleSignInAccount account) {
        return achievements.computeIfAbsent(account.Y(), k -> new a());
    }

    public static d b(Context context, GoogleSignInAccount account) {
        return new d();
    }

    public static g_2 c(Context context, GoogleSignInAccount account) {
        return leaderboards.computeIfAbsent(account.Y(), k -> new g_2());
    }

    public static m d(Context context, GoogleSignInAccount account) {
        return new m(account);
    }
}

// Stand-in for Play Games' LeaderboardsClient under its obfuscated name games.g_2: an account's best score on each leaderboard.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.o.f_2;

import g.c.a.c.j.h_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class g_2 {
    public static final String SHOW_ACTION = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public final Map<String, Long> scores = new ConcurrentHashMap<>();

    g_2() {
    }

    /** getAllLeaderboardsIntent */
    public h_2<Intent> i() {
        return h_2.done(new Intent(SHOW_ACTION));
    }

    /** submitScoreImmediate */
    public h_2<f_2> b(String id, long score) {
        scores.merge(id, score, Math::max);
        return h_2.done(new f_2(id, scores.get(id)));
    }

    /** submitScore */
    public void a(String id, long score) {
        b(id, score);
    }
}

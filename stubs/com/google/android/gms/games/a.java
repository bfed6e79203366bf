// Stand-in for Play Games' AchievementsClient under its obfuscated name games.a: an account's achievement steps, revealed and unlocked ones.
package com.google.android.gms.games;

import android.content.Intent;

import g.c.a.c.j.h_2;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class a {
    public static final String SHOW_ACTION = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public final Map<String, Integer> steps = new ConcurrentHashMap<>();
    public final Set<String> revealed = ConcurrentHashMap.newKeySet();
    public final Set<String> unlocked = ConcurrentHashMap.newKeySet();

    a() {
    }

    /** getAchievementsIntent */
    public h_2<Intent> i() {
        return h_2.done(new Intent(SHOW_ACTION));
    }

    /** incrementImmediate: true when this made the achievement unlocked. */
    public h_2<Boolean> b(String id, int numSteps) {
        steps.merge(id, numSteps, Integer::sum);
        return h_2.done(true);
    }

    /** increment */
    public void a(String id, int numSteps) {
        b(id, numSteps);
    }

    /** unlockImmediate */
    public h_2<Void> d(String id) {
        unlocked.add(id);
        revealed.add(id);
        return h_2.done(null);
    }

    /** unlock */
    public void c(String id) {
        d(id);
    }

    /** revealImmediate */
    public h_2<Void> b(String id) {
        revealed.add(id);
        return h_2.done(null);
    }

    /** reveal */
    public void a(String id) {
        b(id);
    }
}

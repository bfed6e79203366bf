// Stand-in for Play Games' ScoreSubmissionData under its obfuscated name games.o.f_2.
package com.google.android.gms.games.o;

public final class f_2 {
    public final String leaderboardId;
    public final long bestScore;

    public f_2(String leaderboardId, long bestScore) {
        this.leaderboardId = leaderboardId;
        this.bestScore = bestScore;
    }
}

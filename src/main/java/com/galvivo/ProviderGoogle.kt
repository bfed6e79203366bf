/*
 * Every function forwards its arguments unchanged to AuthV4ProviderGoogle and returns whatever
 * that call returns, so this object keeps no state and runs no checks of its own. Each overload
 * that takes a listener differs from its bare twin only in passing the listener through.
 */
package com.galvivo

import com.galvivo.authv4.provider.AuthV4ProviderGoogle

/** Google Play Games for the game: achievements, leaderboards and the games player id, through the Google provider. */
object ProviderGoogle {

    interface GoogleAchievementsListener {
        fun onAchievementsResult(result: ResultAPI)
    }

    interface GoogleLeaderboardsListener {
        fun onLeaderboardsResult(result: ResultAPI)
    }

    interface GooglePlayerIdListener {
        /**
         * The player id and auth code come in the same callback as the result, so a caller reads
         * them together with the outcome.
         */
        fun onPlayerIdResult(result: ResultAPI, playerId: String, authCode: String)
    }

    /**
     * Reads the provider's flag on every call, so the answer follows the provider's current state
     * and is never cached here.
     */
    fun isConnected(): Boolean = AuthV4ProviderGoogle.isConnected

    fun achievementsIncrement(incrementalAchievementId: String, value: Int) =
        AuthV4ProviderGoogle.achievementsIncrement(incrementalAchievementId, value)

    fun achievementsIncrement(incrementalAchievementId: String, value: Int, listener: GoogleAchievementsListener) =
        AuthV4ProviderGoogle.achievementsIncrement(incrementalAchievementId, value, listener)

    fun achievementsReveal(achievementId: String) = AuthV4ProviderGoogle.achievementsReveal(achievementId)

    fun achievementsReveal(achievementId: String, listener: GoogleAchievementsListener) =
        AuthV4ProviderGoogle.achievementsReveal(achievementId, listener)

    fun achievementsUnlock(achievementId: String) = AuthV4ProviderGoogle.achievementsUnlock(achievementId)

    fun achievementsUnlock(achievementId: String, listener: GoogleAchievementsListener) =
        AuthV4ProviderGoogle.achievementsUnlock(achievementId, listener)

    /**
     * The score is a Long here and is passed to the provider as is.
     */
    fun leaderboardsSubmitScore(leaderboardId: String, score: Long) =
        AuthV4ProviderGoogle.leaderboardsSubmitScore(leaderboardId, score)

    fun leaderboardsSubmitScore(leaderboardId: String, score: Long, listener: GoogleLeaderboardsListener) =
        AuthV4ProviderGoogle.leaderboardsSubmitScore(leaderboardId, score, listener)

    fun showAchievements(listener: GoogleAchievementsListener) = AuthV4ProviderGoogle.showAchievements(listener)

    fun showLeaderboards(listener: GoogleLeaderboardsListener) = AuthV4ProviderGoogle.showLeaderboards(listener)

    /**
     * The only way this object offers to reach the player id is through the listener.
     */
    fun getGooglePlayerId(listener: GooglePlayerIdListener) = AuthV4ProviderGoogle.getGooglePlayerId(listener)
}

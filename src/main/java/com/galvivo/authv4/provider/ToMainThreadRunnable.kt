/*
 * Packs one ResultAPI and two optional listeners into a Runnable that gives the result to at most
 * one listener when run. The properties are declared after run() and assigned in init from the
 * constructor parameters.
 */
package com.galvivo.authv4.provider

import com.galvivo.ProviderGoogle
import com.galvivo.ResultAPI

internal class ToMainThreadRunnable(achievementsListener: ProviderGoogle.GoogleAchievementsListener?,
                                    result: ResultAPI,
                                    leaderboardsListener: ProviderGoogle.GoogleLeaderboardsListener?)
    : Runnable
{

    override fun run() {
        // If both listeners are non-null, only the achievements listener is called; if both are
        // null, run() does nothing.
        when {
            // Smart casts work here because both properties are private vals, so the branches need
            // no further null checks.
            achievementsListener != null ->
                achievementsListener.onAchievementsResult(result)
            leaderboardsListener != null ->
                leaderboardsListener.onLeaderboardsResult(result)
        }
    }

    private val achievementsListener: ProviderGoogle.GoogleAchievementsListener?
    private val leaderboardsListener: ProviderGoogle.GoogleLeaderboardsListener?
    private val result: ResultAPI

    // Each val is assigned once here, during construction, so all are set before run() can be
    // called.
    init {
        this.achievementsListener = achievementsListener
        this.leaderboardsListener = leaderboardsListener
        this.result = result
    }
}

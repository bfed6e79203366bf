/*
 * Turns a leaderboard score-submission task into a ResultAPI for the given leaderboards listener.
 * The f_2 value the task carries is never read; only task.e() decides between SUCCESS and the
 * submit-score failure code, and on failure the task's error is logged first.
 */
package com.galvivo.authv4.provider

import com.google.android.gms.games.o.f_2
import com.galvivo.ProviderGoogle
import com.galvivo.ResultAPI

import g.c.a.c.j.c
import g.c.a.c.j.h_2

internal class LeaderboardsSubmitScoreListener(private val listener: ProviderGoogle.GoogleLeaderboardsListener) :
    c<f_2> {

    override fun onComplete(task: h_2<f_2>) {
        val result: ResultAPI =
            if (task.e()) {
                ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success)
            } else {
                AuthV4ProviderGoogle.logTaskError(task)
                ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleResponseFailLeaderboardsSubmitScore)
            }
        listener.onLeaderboardsResult(result)
    }
}

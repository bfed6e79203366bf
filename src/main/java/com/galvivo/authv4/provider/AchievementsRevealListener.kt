/*
 * Turns the result of an achievement-reveal task, which carries no value, into a ResultAPI for the
 * given achievements listener. If task.e() is false, it logs the task error and reports the reveal
 * failure code.
 */
package com.galvivo.authv4.provider

import com.galvivo.ProviderGoogle
import com.galvivo.ResultAPI

import g.c.a.c.j.c
import g.c.a.c.j.h_2

internal class AchievementsRevealListener(private val listener: ProviderGoogle.GoogleAchievementsListener) :
    c<Void> {

    override fun onComplete(task: h_2<Void>) {
        val result: ResultAPI =
            if (task.e()) {
                ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success)
            } else {
                AuthV4ProviderGoogle.logTaskError(task)
                ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleResponseFailAchievementsReveal)
            }
        listener.onAchievementsResult(result)
    }
}

/*
 * Handles completion of a task whose value is an Intent. When task.e() is true, the value from
 * task.b() is started from HiveActivity.recentActivity with the achievements request code.
 * Otherwise, the task error is logged and the listener gets a failure result.
 */
package com.galvivo.authv4.provider

import android.content.Intent

import com.galvivo.HiveActivity
import com.galvivo.ProviderGoogle
import com.galvivo.ResultAPI

import g.c.a.c.j.c
import g.c.a.c.j.h_2

internal class ShowAchievementsListener(
    private val listener: ProviderGoogle.GoogleAchievementsListener
) : c<Intent> {
    override fun onComplete(task: h_2<Intent>) {
        if (task.e()) {
            HiveActivity.recentActivity.startActivityForResult(
                task.b(),
                AuthV4ProviderGoogle.mRequestCodeAchievement
            )
        } else {
            AuthV4ProviderGoogle.logTaskError(task)
            // The listener is called only on this failure path; after a launch, this class does
            // not call it at all.
            listener.onAchievementsResult(ResultAPI(
                ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleResponseFailShowAchievements))
        }
    }
}

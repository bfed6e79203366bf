/*
 * Opens Google achievements only after a successful helper step and otherwise passes the failure
 * on.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ProviderGoogle
import com.galvivo.ResultAPI

internal class ShowAchievementsHelperListener constructor(
        val listener: AuthV4.Helper.AuthV4HelperListener
) : AuthV4.Helper.AuthV4HelperListener {

    override fun onAuthV4Helper(result: ResultAPI, info: AuthV4.PlayerInfo?) {

        if (result.isSuccess) {
            ProviderGoogle.showAchievements(AchievementsResultListener(this))
        } else {
            listener.onAuthV4Helper(result, info)
        }

    }
}

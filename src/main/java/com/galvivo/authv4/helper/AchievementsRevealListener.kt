/*
 * Adapts a Google achievements reveal callback to the helper listener, passing the result on with
 * no player info.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ProviderGoogle
import com.galvivo.ResultAPI

class AchievementsRevealListener(private val listener: AuthV4.Helper.AuthV4HelperListener): ProviderGoogle.GoogleAchievementsListener {
    override fun onAchievementsResult(result: ResultAPI) {
        listener.onAuthV4Helper(result, null)
    }
}

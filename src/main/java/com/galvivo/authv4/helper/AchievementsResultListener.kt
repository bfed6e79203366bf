package com.galvivo.authv4.helper

import com.galvivo.ProviderGoogle
import com.galvivo.ResultAPI

internal class AchievementsResultListener constructor(val owner: ShowAchievementsHelperListener) : ProviderGoogle.GoogleAchievementsListener {

    override fun onAchievementsResult(resultAPI: ResultAPI) {
        // A Google logout signs the player out before the result is passed on
        if (resultAPI.code == ResultAPI.Code.AuthV4GoogleLogout) {
            AuthV4HelperImpl.internalSignOut(LogoutSignOutListener(this,resultAPI))
        } else {
            // Any other achievements result goes to the outer helper listener with no player.
            owner.listener.onAuthV4Helper(resultAPI, null)
        }
    }
}

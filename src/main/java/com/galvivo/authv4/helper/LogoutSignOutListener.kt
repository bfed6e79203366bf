/*
 * Runs after the sign-out caused by a Google logout and ignores the sign-out's own result.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

internal class LogoutSignOutListener constructor(private val owner: AchievementsResultListener, private val resultAPI: ResultAPI):
    AuthV4.Helper.AuthV4HelperListener {
    override fun onAuthV4Helper(result: ResultAPI, info: AuthV4.PlayerInfo?) {
        // The achievements result stored at construction is forwarded instead.
        owner.owner.listener.onAuthV4Helper(resultAPI, null)
    }

}

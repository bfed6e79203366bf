/*
 * Turns a UserModify outcome into a ProfileListener.onProfile call, and the profile argument is
 * null in both branches.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.UserModify
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class SetMyProfileCallback(
    private val listener: SocialHive.ProfileListener
): (ResultAPI, UserModify) -> Unit {
    override fun invoke(result: ResultAPI, userModify: UserModify) {
        if (result.isSuccess) {
            // Success is rebuilt as a fresh SUCCESS/Code.Success result instead of passing the
            // incoming result through, so no text from it reaches the listener.
            val code_success = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "")
            listener.onProfile(code_success, null)
        } else {
            val dl_result = ResultAPI(ResultAPI.Code.SocialHIVEResponseFailSetMyProfile, result.message)
            listener.onProfile(dl_result, null)
        }

    }
}

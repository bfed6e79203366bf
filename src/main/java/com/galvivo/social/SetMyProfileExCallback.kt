/*
 * Turns a UserModify outcome into ProfileListener.onProfile with a null profile in both branches;
 * its logic matches SetMyProfileCallback step for step.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.UserModify
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class SetMyProfileExCallback(
    private val listener: SocialHive.ProfileListener
): (ResultAPI, UserModify) -> Unit {
    override fun invoke(result: ResultAPI, userModify: UserModify) {
        if (result.isSuccess) {
            val code_success = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "")
            listener.onProfile(code_success, null)
        } else {
            // The failure result keeps result.message, so the server's text reaches the listener
            // under SocialHIVEResponseFailSetMyProfile.
            val dl_result = ResultAPI(ResultAPI.Code.SocialHIVEResponseFailSetMyProfile, result.message)
            listener.onProfile(dl_result, null)
        }

    }
}

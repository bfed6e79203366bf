/*
 * Turns a badge-count response into a SocialBadgeListener call, swapping any failed result for a
 * fixed badge-info failure code.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialfriendapi.MessageNotiCount
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class BadgeInfoCallback(private val listener: SocialHive.SocialBadgeListener) :
    (ResultAPI, MessageNotiCount, SocialHive.SocialBadge) -> Unit {
    override fun invoke(result: ResultAPI, response: MessageNotiCount, badgeInfo: SocialHive.SocialBadge) {
        var badge: SocialHive.SocialBadge? = badgeInfo
        var resultAPI = result
        // On failure the listener gets a null badge rather than the one passed in.
        if (!result.isSuccess) {
            resultAPI = ResultAPI(ResultAPI.Code.SocialHIVEResponseFailGetBadgeInfo, "")
            badge = null
        }
        listener.onSocialBadge(resultAPI, badge)
    }
}

/*
 * Reports the end of a login engagement to PromotionImpl, clearing query parameters first and then
 * triggering the handling of pending events.
 */
package com.galvivo.promotion

import com.prilerex.hivecore.putCheck
import com.galvivo.Auth
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.userengagement.UserEngagementEvent
import org.json.JSONObject

internal class PromotionImplAuthLoginListener : Auth.AuthLoginListener {
    override fun onAuthLogin(
        result: ResultAPI,
        loginType: Auth.LoginType?,
        currentAccount: Auth.Account?,
        usedAccount: Auth.Account?
    ) {
        val eventParam = JSONObject()

        // A failed login still passes the empty JSONObject, so onEngagementEnd gets a parameter
        // object here either way.
        if (result.isSuccess) {
            eventParam.putCheck("loginType", loginType?.name)
            eventParam.putCheck("currentAccount", currentAccount?.toJSON())
            eventParam.putCheck("usedAccount", usedAccount?.toJSON())
        }

        UserEngagementEvent.clearQueryParameters()
        PromotionImpl.onEngagementEnd(result, Promotion.EngagementEventType.AUTH_LOGIN_VIEW, eventParam)
        PromotionImpl.handleEvents()
    }
}

/*
 * Ends the social inquiry engagement whenever the dialog reports a result, whatever its outcome,
 * after clearing query parameters, and then handles pending events.
 */
package com.galvivo.promotion

import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.userengagement.UserEngagementEvent

internal class PromotionImplSocialInquiryListener : SocialHive.ShowHiveDialogListener {
    override fun onShowHiveDialog(result: ResultAPI) {
        UserEngagementEvent.clearQueryParameters()
        PromotionImpl.onEngagementEnd(result, Promotion.EngagementEventType.SOCIAL_INQUIRY_VIEW, null)
        PromotionImpl.handleEvents()
    }
}

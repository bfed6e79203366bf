package com.galvivo.social

import com.galvivo.ResultAPI
import com.galvivo.SocialHive

/**
 * Social hub. Only what the promotion area's files use so far; the social area writes the rest.
 */
object SocialHiveImpl {
    /** The social pages come with the social area; until then the listener is told they cannot be shown. */
    fun showHiveDialog(hiveDialogType: SocialHive.HiveDialogType, vid: String?, additionalInfo: String?, listener: SocialHive.ShowHiveDialogListener) {
        listener.onShowHiveDialog(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.CommonUnknown, "${hiveDialogType.value} is not available"))
    }
}

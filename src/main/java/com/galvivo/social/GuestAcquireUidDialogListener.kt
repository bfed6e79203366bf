/*
 * Tags the dialog data with the type "guest/acquire_uid", passes it through
 * SocialHiveImpl.getSocialDialogResultJson to the wrapped listener, then clears authHubInProgress.
 */
package com.galvivo.social

import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import org.json.JSONObject

class GuestAcquireUidDialogListener(private val listener: SocialHive.ShowPeppermintDialogListener): SocialHive.ShowHiveDialogDataListener {

    override fun onShowHiveDialogWithData(result: ResultAPI, jsonData: JSONObject?) {
        try {
            // When jsonData is null no tag is added, but the listener is still called.
            jsonData?.put("type", "guest/acquire_uid")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listener.onPeppermintDialog(result, SocialHiveImpl.getSocialDialogResultJson(result, jsonData))
        SocialHiveImpl.authHubInProgress = false
    }

}

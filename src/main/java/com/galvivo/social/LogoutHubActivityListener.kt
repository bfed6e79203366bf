/*
 * When its host activity is created, this shows a logout dialog and relays the dialog's outcome to
 * a ShowPeppermintDialogListener. The dialog's JSON, or a new empty object if it is null, is
 * tagged with type "logout". It is then wrapped by getSocialDialogResultJson and delivered. After
 * that, authHubInProgress is cleared and the host activity finishes.
 */
package com.galvivo.social

import android.app.Activity
import android.os.Bundle
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject

internal class LogoutHubActivityListener(private val listener: SocialHive.ShowPeppermintDialogListener) : OnActivityLifecycle() {
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        socialDialog = SocialDialog.logoutHive(activity, object : SocialHive.ShowHiveDialogDataListener {
            override fun onShowHiveDialogWithData(result: ResultAPI, responseJsonData: JSONObject?) {
                val dialogJson = responseJsonData ?: JSONObject()
                try {
                    dialogJson.put("type", "logout")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                listener.onPeppermintDialog(result, SocialHiveImpl.getSocialDialogResultJson(result, dialogJson))
                SocialHiveImpl.authHubInProgress = false
                activity.finish()
            }
        })
        socialDialog.show()
    }

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var socialDialog: SocialDialog
}

/*
 * Hosts an auth dialog inside an activity. The dialog opens when the activity is created. When it
 * reports back, its data is tagged as an auth result and passed to the listener, the in-progress
 * flag in SocialHiveImpl is cleared and the activity is finished.
 */
package com.galvivo.social

import android.app.Activity
import android.os.Bundle
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject

internal class AuthHubLifecycle(private val listener: SocialHive.ShowPeppermintDialogListener)
    : OnActivityLifecycle() {
    /**
     * Assigned in onCreate, so reading it before then throws.
     */
    lateinit var socialDialog: SocialDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        socialDialog = SocialDialog
            .loginHive(activity, object : SocialHive.ShowHiveDialogDataListener {
                override fun onShowHiveDialogWithData(result: ResultAPI, jsonObject: JSONObject?) {
                    // A null payload becomes an empty object so the type tag can still be added.
                    val data = jsonObject ?: JSONObject()
                    try{ data.put("type", "auth") } catch (e: Exception) { e.printStackTrace() }
                    listener.onPeppermintDialog(result, SocialHiveImpl.getSocialDialogResultJson(result, data))
                    SocialHiveImpl.authHubInProgress = false
                    activity.finish()
                }
            })
        socialDialog.show()
    }
}

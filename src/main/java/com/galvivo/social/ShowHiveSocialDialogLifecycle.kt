/*
 * Shows a SocialDialog for a URL the caller already has and finishes the host activity once the
 * dialog reports back. Unlike the runnables, it chooses no constructor by type. It also rewrites
 * the JSON through SocialHiveImpl.getSocialDialogResultJson before the caller's listener sees it.
 */
package com.galvivo.social

import android.app.Activity
import android.os.Bundle
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject

internal class ShowHiveSocialDialogLifecycle(
    private val url: String,
    private val listener: SocialHive.ShowHiveDialogDataListener): OnActivityLifecycle() {

    lateinit var dialog: SocialDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        dialog = SocialDialog(activity, url, true, object: SocialHive.ShowHiveDialogDataListener {
            override fun onShowHiveDialogWithData(result: ResultAPI, jsonData: JSONObject?) {
                listener.onShowHiveDialogWithData(result, SocialHiveImpl.getSocialDialogResultJson(result, jsonData))
                activity.finish()
            }
        })
        dialog.show()
    }

    /**
     * Relies on onCreate having assigned dialog first.
     */
    override fun onDestroy(activity: Activity) {
        if (!isCalledFinish) {
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }
}

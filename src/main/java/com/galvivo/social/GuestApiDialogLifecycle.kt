/*
 * Hosts a SocialDialog inside an activity lifecycle: onCreate builds and shows the dialog for the
 * given url, and the dialog's result is reshaped by SocialHiveImpl.getSocialDialogResultJson,
 * handed to the caller's listener, and then the activity is finished.
 */
package com.galvivo.social

import android.app.Activity
import android.os.Bundle
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject

internal class GuestApiDialogLifecycle(private val url: String, private val listener: SocialHive.ShowHiveDialogDataListener
): OnActivityLifecycle() {
    /**
     * Set only in onCreate, so onDestroy relies on onCreate having run before it reads this.
     */
    lateinit var dialog : SocialDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        dialog = SocialDialog(activity, url, false, object :SocialHive.ShowHiveDialogDataListener{
            override fun onShowHiveDialogWithData(result: ResultAPI, jsonData: JSONObject?) {
                listener.onShowHiveDialogWithData(result,
                    SocialHiveImpl.getSocialDialogResultJson(result, jsonData))
                // Finishing comes after the listener call, so the listener receives the result
                // before the activity goes away.
                activity.finish()
            }
        })
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // The dialog is dismissed here only when isCalledFinish is false.
        if (!isCalledFinish) {
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }
}

/*
 * Opens a social web dialog for a given dialog type inside a newly launched host activity and
 * reports the outcome to a data listener. run resolves the URL through SocialHiveImpl, then
 * launches HiveUiActivity from HiveActivity.recentActivity with a lifecycle object that builds and
 * shows the dialog in onCreate. The wrapping listener passes the result and JSON on unchanged,
 * then finishes the host activity.
 */
package com.galvivo.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject

internal class ShowHiveDialogDataRunnable(
    private val hiveDialogType: SocialHive.HiveDialogType,
    private val vid: String?,
    private val listener: SocialHive.ShowHiveDialogDataListener,
    private val additionalInfo: String?) : Runnable {

    override fun run() {

        // build url
        val url = SocialHiveImpl.findShowHiveDialogUrl(hiveDialogType, vid)

        val intent = Intent().apply {
            putExtra("hive_ui_clear_background", true)
        }

        HiveUiActivity.launch(HiveActivity.recentActivity, intent, object : OnActivityLifecycle() {

            // Assigned in onCreate and read in onDestroy, so onCreate must have run before
            // onDestroy for this access to succeed.
            lateinit var dialog: SocialDialog

            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                super.onCreate(activity, savedInstanceState)
                val socialDialogListener: SocialHive.ShowHiveDialogDataListener = (object : SocialHive.ShowHiveDialogDataListener {
                    override fun onShowHiveDialogWithData(result: ResultAPI, jsonData: JSONObject?) {
                        listener.onShowHiveDialogWithData(result, jsonData)
                        activity.finish()
                    }
                })
                // A non-null additionalInfo is passed as given for every dialog type, so "abc"
                // with CHATBOT still yields "abc"; only when it is null does the type matter:
                // CHATBOT gets an empty string, while any other type uses the constructor without
                // that argument.
                dialog = when(additionalInfo) {
                    null -> {
                        when(hiveDialogType) {
                            SocialHive.HiveDialogType.CHATBOT -> {
                                SocialDialog(activity, url, "", true, socialDialogListener)
                            } else -> {
                                SocialDialog(activity, url, true, socialDialogListener)
                            }
                        }
                    } else -> {
                        SocialDialog(activity, url, additionalInfo, true, socialDialogListener)
                    }
                }
                dialog.show()
            }

            override fun onDestroy(activity: Activity) {
                if (!isCalledFinish) {
                    dialog.dismiss()
                }
                super.onDestroy(activity)
            }
        })
    }
}

/*
 * Follows the same flow as the data variant: run resolves the dialog URL, launches HiveUiActivity
 * from HiveActivity.recentActivity, shows a SocialDialog when the host activity is created and
 * dismisses it on destroy. Here the lifecycle object is a ShowHiveDialogInner that holds this
 * runnable as outer. The dialog's listener is a SocialDialogListener built from that object and
 * the activity rather than an inline wrapper.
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

internal class ShowHiveDialogRunnable(
    private val hiveDialogType: SocialHive.HiveDialogType,
    private val vid: String?,
    val listener: SocialHive.ShowHiveDialogListener,
    private val additionalInfo: String?) : Runnable {

    override fun run() {

        // build url
        val url = SocialHiveImpl.findShowHiveDialogUrl(hiveDialogType, vid)

        val intent = Intent().apply {
            putExtra("hive_ui_clear_background", true)
        }

        // Passing this runnable as outer lets the lifecycle object refer back to it, including its
        // listener.
        HiveUiActivity.launch(HiveActivity.recentActivity, intent, object : ShowHiveDialogInner(this) {

            lateinit var dialog: SocialDialog

            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                super.onCreate(activity, savedInstanceState)
                // forwards the dialog result and closes the host activity
                val socialDialogListener = SocialDialogListener(this, activity)
                // A non-null additionalInfo is passed for any type; with null, CHATBOT gets an
                // empty string and other types get the constructor without that argument.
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

            // dialog is only set in onCreate, so onCreate must have run before this point.
            override fun onDestroy(activity: Activity) {
                if (!isCalledFinish) {
                    dialog.dismiss()
                }
                super.onDestroy(activity)
            }
        })
    }
}

/** The activity lifecycle of a [ShowHiveDialogRunnable]'s dialog; [SocialDialogListener] answers its listener. */
internal abstract class ShowHiveDialogInner(val outer: ShowHiveDialogRunnable) : OnActivityLifecycle()

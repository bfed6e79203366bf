/*
 * Bridges a dialog's data callback to the listener reached through owner.outer, forwarding only
 * the result and dropping jsonData, then finishes the hosting activity.
 */
package com.galvivo.social

import android.app.Activity
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import org.json.JSONObject

internal class SocialDialogListener(val owner: ShowHiveDialogInner, val activity: Activity): SocialHive.ShowHiveDialogDataListener {

    override fun onShowHiveDialogWithData(result: ResultAPI, jsonData: JSONObject?) {
        owner.outer.listener.onShowHiveDialog(result)
        activity.finish()
    }
}

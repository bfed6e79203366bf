/*
 * Activity lifecycle hook that shows the gamer-ID web dialog inside a launched UI activity and
 * forwards pause and resume to it. onCreate builds the POST data from the provider's user ID and
 * the signature, saves the provider token for the dismiss listener, and shows the dialog; the
 * later callbacks rely on the dialog field set there.
 */
package com.galvivo.authv4

import android.app.Activity
import android.os.Bundle

import com.galvivo.ui.OnActivityLifecycle

import org.json.JSONObject

class GamerIdLifecycle(val outer: ProcessGamerIdCallback, private val signature: String, private val url: String) : OnActivityLifecycle() {
    lateinit var providerUserToken : String
    lateinit var dialog : AuthV4GamerIdDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        val postData: JSONObject = AuthV4Network.INSTANCE.getGamerIdWebViewPostData(outer.provider.userId, signature)
        // A null provider token is stored as an empty string so the non-null field is always set.
        providerUserToken = outer.provider.userToken ?: ""

        var dialog = AuthV4GamerIdDialog(
            activity,
            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
            url,
            postData,
            GamerIdDismissListener(this, activity)
        )
        this.dialog = dialog
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // Only close the dialog here when the activity is being destroyed without finish() having been called
        if (isCalledFinish().not()) {
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }

    override fun onPause(activity: Activity) {
        dialog.onPause()
        super.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)
        dialog.onResume()
    }
}

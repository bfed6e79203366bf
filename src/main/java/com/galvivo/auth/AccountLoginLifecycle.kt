/*
 * Lifecycle hook for the UI activity: on create it opens the Hive social login dialog with an
 * AccountLoginDataListener bound to this lifecycle and activity, and on destroy it dismisses the
 * dialog unless finish was already requested.
 */
package com.galvivo.auth

import android.app.Activity
import android.os.Bundle
import com.galvivo.Auth
import com.galvivo.social.SocialDialog
import com.galvivo.ui.OnActivityLifecycle

class AccountLoginLifecycle(
    internal val apiName: String,
    internal val listener: Auth.AuthLoginListener?
) : OnActivityLifecycle() {

    internal lateinit var socialDialog: SocialDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        socialDialog = SocialDialog.loginHive(activity, AccountLoginDataListener(this, activity))
        socialDialog.show()
    }

    override fun onDestroy(activity: Activity) {
        if (isCalledFinish().not()) {
            socialDialog.dismiss()
        }
        super.onDestroy(activity)
    }

}

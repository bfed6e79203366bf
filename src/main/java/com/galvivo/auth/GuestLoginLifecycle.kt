/*
 * Lifecycle hook that shows a MaintenanceDialog for a guest login, built from the given
 * maintenance info. Its MaintenanceDismissListener later reads task, login, did and logMsg from
 * this object, so they stay internal. On destroy the dialog is dismissed unless finish was already
 * requested.
 */
package com.galvivo.auth

import android.app.Activity
import android.os.Bundle
import com.prilerex.hiveprotocol.logincenter.GuestLogin
import com.galvivo.ui.OnActivityLifecycle

class GuestLoginLifecycle(
    internal val task: GuestLoginHandler,
    private val authMaintenanceInfo: AuthImpl.AuthMaintenanceInfoInternal,
    internal val login: GuestLogin,
    internal val did: String?,
    internal val logMsg: String
) : OnActivityLifecycle() {

    lateinit var dialog: MaintenanceDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        dialog = MaintenanceDialog(
            activity,
            authMaintenanceInfo,
            MaintenanceDismissListener(this, activity)
        )
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        if (isCalledFinish().not()) {
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }

}

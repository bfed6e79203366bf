/*
 * Activity lifecycle hook that shows the adult-confirmation dialog on create, reports the dialog's
 * result and finishes the activity, and dismisses the dialog on destroy when isCalledFinish is
 * false.
 */
package com.galvivo.authv4

import android.app.Activity
import android.os.Bundle
import com.galvivo.Auth
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.auth.AdultConfirmDialog
import com.galvivo.ui.OnActivityLifecycle

/**
 * 성인 인증 다이얼로그를 띄우고 결과를 전달하는 Activity 라이프사이클
 */
class AdultConfirmLifecycle(
    private val fApiName: String,
    private val listener: AuthV4.AuthV4AdultConfirmListener?
) :
    OnActivityLifecycle() {
    /**
     * onDestroy reads this, so onCreate must have run first or it throws.
     */
    lateinit var dialog: AdultConfirmDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        // Throws if AuthV4Impl.playerInfo is null, so a player must be set before this activity is
        // created.
        val playerInfo: AuthV4.PlayerInfo = AuthV4Impl.playerInfo!!
        val o = object : Auth.AuthAdultConfirmListener {
            override fun onAuthAdultConfirm(result: ResultAPI) {
                AdultConfirmDialogResultCallback(fApiName, result, listener).run()
                activity.finish()
            }
        }
        dialog = AdultConfirmDialog(activity, playerInfo, o)
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        if (!isCalledFinish) {
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }
}

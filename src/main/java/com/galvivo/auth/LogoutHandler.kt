/*
 * Handles a logout reply by first blanking all six stored guest and account entries and persisting
 * them, whatever the reply holds. When the current account has no usable uid, the logout finishes
 * at once. Otherwise a logout dialog is shown inside a HiveUiActivity, and the logout finishes
 * only when that dialog calls back. Both paths clear currentAccount, set loginType to ACCOUNT and
 * report success through AuthImpl.onLogoutFinish.
 */
package com.galvivo.auth

import android.app.Activity
import android.os.Bundle
import com.prilerex.hiveprotocol.logincenter.Logout
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.base.Property
import com.galvivo.social.SocialDialog
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject

internal class LogoutHandler(
    private val fApiName: String,
    private val listener: Auth.AuthLogoutListener?
) : (Logout) -> Unit {

    override fun invoke(it: Logout) {
        // 세션키 리셋
        Property.INSTANCE.setValue(AuthKeys.GUEST_VID, "")
        Property.INSTANCE.setValue(AuthKeys.GUEST_VID_TYPE, "")
        Property.INSTANCE.setValue(AuthKeys.GUEST_SESSION_KEY, "")
        Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID, "")
        Property.INSTANCE.setValue(AuthKeys.ACCOUNT_VID_TYPE, "")
        Property.INSTANCE.setValue(AuthKeys.ACCOUNT_SESSION_KEY, "")
        Property.INSTANCE.writeProperties()

        // True when there is no current account, or when its uid is null or blank.
        if (AuthImpl.currentAccount?.uid.isNullOrBlank()) {
            AuthImpl.currentAccount  = null
            AuthImpl.loginType       = Auth.LoginType.ACCOUNT

            val resultAPI = ResultAPI(
                ResultAPI.SUCCESS, ResultAPI.Code.Success,
                "[logout] success"
            )

            AuthImpl.onLogoutFinish(resultAPI, fApiName, listener)

        } else {
            HiveUiActivity.launch( HiveActivity.recentActivity, object : OnActivityLifecycle(){
                // Assigned in onCreate and read in onDestroy, so onDestroy depends on onCreate
                // having run first.
                lateinit var socialDialog: SocialDialog

                override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                    super.onCreate(activity, savedInstanceState)

                    socialDialog = SocialDialog.logoutHive(activity, object: SocialHive.ShowHiveDialogDataListener {
                        override fun onShowHiveDialogWithData(result: ResultAPI, jsonData: JSONObject?) {

                            // The dialog's own result and jsonData are not inspected; logout is
                            // reported as success here.
                            AuthImpl.currentAccount  = null
                            AuthImpl.loginType       = Auth.LoginType.ACCOUNT

                            val resultAPI = ResultAPI(
                                ResultAPI.SUCCESS,
                                ResultAPI.Code.Success,
                                "[logout] success"
                            )

                            AuthImpl.onLogoutFinish(resultAPI, fApiName, listener)

                            // Closes the host activity once the listener has been told.
                            activity.finish()
                        }
                    })
                    socialDialog.show()
                }

                override fun onDestroy(activity: Activity) {
                    // The dialog is dismissed only when the activity is destroyed without
                    // isCalledFinish set, for example when the activity is torn down before the
                    // dialog calls back.
                    if (!isCalledFinish) {
                        socialDialog.dismiss()
                    }
                    super.onDestroy(activity)
                }
            } )

        }
    }
}

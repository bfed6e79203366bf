/*
 * Handles the profile lookup result for the login-selection flow and turns it into a selection
 * dialog. If the lookup fails, the post body cannot be built, or no select-account URL is stored,
 * it clears AuthImpl.loginInProgress and reports through AuthImpl.onLoginFinish as an ACCOUNT
 * login. Otherwise it builds a JSON body from the guest and official account maps plus the first
 * profile's identifier. It then launches a HiveUiActivity whose lifecycle shows a
 * LoginCenterSelectDialog with that URL and body. From there the dialog's own listener carries the
 * login on, not this class.
 */
package com.galvivo.auth

import android.app.Activity
import android.os.Bundle
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject

internal class LoginSelectionProfileListener(
    private val currentVidData: Map<*, *>,
    private val usedVidData: Map<*, *>,
    private val fApiName: String,
    private val listener: Auth.AuthLoginListener
) : SocialHive.ProfileListener {
    override fun onProfile(
        hiveProfileResult: ResultAPI,
        profileList: ArrayList<SocialHive.ProfileHive>?
    ) {

        if (hiveProfileResult.isFailure()) {
            // A failed lookup maps to a code that asks the caller to show login selection again,
            // with an empty message.
            val socialResult = ResultAPI(
                ResultAPI.UNDEFINED,
                ResultAPI.Code.AuthNetworkErrorShowLoginSelection, ""
            )
            AuthImpl.loginInProgress = false
            AuthImpl.onLoginFinish(socialResult, Auth.LoginType.ACCOUNT, null, null, fApiName, listener)
            return
        }

        // Stays null when the list is null or empty.
        var userId:String? = null

        profileList?.let { gList ->
            if( gList.size > 0 ) {
                val m = gList.get(0)
                userId = m.identifier
            }
        }

        val jsonPostData = JSONObject()
        try {
            // Either cast throws if mapToJSON returns something other than a JSONObject, and the
            // catch below reports that as AuthJsonException.
            val jsonObject1 = Android.mapToJSON(currentVidData) as JSONObject
            val jsonObject2 = Android.mapToJSON(usedVidData) as JSONObject
            // Only the official account object carries the profile identifier.
            jsonObject2.put("userid", userId)
            jsonPostData.put("ui_ver", 1)
            jsonPostData.put("appid", ConfigurationImpl.getAppId())
            jsonPostData.put("guest_account", jsonObject1)
            jsonPostData.put("official_account", jsonObject2)
        } catch (e: Exception) {
            AuthImpl.loginInProgress = false
            LoggerImpl.w(Auth.TAG, "[selectLogin] invalid post data")
            val result =
                ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthJsonException, "[selectLogin] invalid post data")

            AuthImpl.onLoginFinish(result, Auth.LoginType.ACCOUNT, null, null, fApiName, listener)
            return
        }

        val postData = jsonPostData.toString()

        // Copied into a local so the launched activity uses the same URL that was null-checked
        // here.
        val recentURL = AuthImpl.recentSelectAccountUrl
        if (recentURL == null) {
            AuthImpl.loginInProgress = false
            LoggerImpl.w(Auth.TAG, "[selectLogin] select web url is empty. Please try login first")
            val result = ResultAPI(
                ResultAPI.INVALID_PARAM,
                ResultAPI.Code.AuthInvalidSelectedAccountURL,
                "[selectLogin] select web url is empty. Please try login first"
            )
            AuthImpl.onLoginFinish(result, Auth.LoginType.ACCOUNT, null, null, fApiName, listener)
            return
        }

        HiveUiActivity.launch(HiveActivity.recentActivity, object : OnActivityLifecycle() {
            private val url = recentURL

            // Assigned in onCreate, so onDestroy depends on onCreate having run first.
            lateinit var dialog: LoginCenterSelectDialog

            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                super.onCreate(activity, savedInstanceState)
                dialog = LoginCenterSelectDialog(
                    activity,
                    url,
                    postData,
                    LoginCenterSelectListener(fApiName, listener, activity)
                )
                dialog.show()
            }

            override fun onDestroy(activity: Activity) {
                // The dialog is dismissed only when isCalledFinish() returns false, so it does not
                // outlive the activity.
                if (isCalledFinish()) {
                } else {
                    dialog.dismiss()
                }
                super.onDestroy(activity)
            }

        })
    }

}

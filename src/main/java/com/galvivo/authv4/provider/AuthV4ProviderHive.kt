/*
 * Implements the HIVE sign-in provider as a singleton. Login builds a JSON post body from app,
 * device and player data, then opens a web view dialog inside a freshly launched UI activity. When
 * the page finishes, the code decides success or cancel from the uid, session and member values it
 * finds in Property. Logout clears those three values, saves them, and resets the provider user id
 * and login flag. Profile fields and the token are read from Property, friends lookups report not
 * supported, and every result reaches its listener through toMainThread or mainThreadHandler.
 */
package com.galvivo.authv4.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Platform
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.UrlManager
import com.galvivo.AuthV4
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.authv4.AuthV4Keys
import com.galvivo.authv4.AuthV4WebViewDialog
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject

object AuthV4ProviderHive : AuthV4ProviderAdapter(AuthV4.ProviderType.HIVE) {

    // The stored session is always returned; an assigned value is only kept in the field.
    override var userToken: String? = null
        get() = Property.INSTANCE.getValue(AuthV4Keys.HIVE_SESSION)

    /**
     * Posts a NOT_SUPPORTED result with a null friend list to the main handler, so the listener is
     * called after this method returns, never inside it.
     */
    override fun getFriends(listener: ProviderFriendsListener) {
        LoggerImpl.w(AuthV4.TAG, "[getFriends] Hive is not supported provider.")
        mainThreadHandler.post {
            listener.onProviderFriendsListener(
                ResultAPI(
                    ResultAPI.NOT_SUPPORTED,
                    ResultAPI.Code.AuthV4ProviderNotSupportGetFriends,
                    "[getFriends] Hive is not supported provider."
                ), null
            )
        }
    }

    override fun getProfile() {
        getProfile(null)
    }

    /**
     * Fills the image and name from stored values, using an empty string when a value is missing,
     * before the adapter's getProfile reports them.
     */
    override fun getProfile(listener: ProviderGetProfileListener?) {
        LoggerImpl.i(AuthV4.TAG, "[Provider $idpType] getProfile.")
        setUserProfileImage(Property.INSTANCE.getValue(AuthV4Keys.HIVE_PROFILE_IMG) ?: "")
        setUserName(Property.INSTANCE.getValue(AuthV4Keys.HIVE_PROFILE_NAME) ?: "")
        super.getProfile(listener)
    }

    override fun login(listener: ProviderLoginListener) {
        LoggerImpl.i(AuthV4.TAG, "[Provider HIVE] Login")

        val playerInfo = AuthV4Impl.getPlayerInfo()

        var member = Property.INSTANCE.getValue(AuthV4Keys.HIVE_MEMBER_SESSION)
        // A null or blank stored member session is sent as the literal "init".
        if (member.isNullOrBlank()) {
            member = "init"
        }
        val deviceId = Property.INSTANCE.getValue(AuthV4Keys.DID)
        val jsonPostData = putCI(JSONObject())
        // Any exception while filling the body is reported as INVALID_PARAM, and the method
        // returns without launching the UI.
        try {
            jsonPostData.put(HiveKeys.KEY_appid, ConfigurationImpl.getAppId())
            jsonPostData.put(HiveKeys.KEY_did, deviceId)
            jsonPostData.put(HiveKeys.KEY_sdk_version, "4.15.1.4")
            jsonPostData.put(HiveKeys.KEY_os_version, Android.getOSVersion())
            jsonPostData.put(HiveKeys.KEY_os_api_level, Android.getOSVersionCode().toString())
            jsonPostData.put(HiveKeys.KEY_os, Platform.getPlatform())
            jsonPostData.put(HiveKeys.KEY_device_model, Android.getDeviceModel())
            jsonPostData.put(HiveKeys.KEY_country, Android.getCountry())
            jsonPostData.put(HiveKeys.KEY_game_language, ConfigurationImpl.getHiveLanguage())
            // Without player info, the key is still written, with JSONObject.NULL as its value, so
            // the JSON holds an explicit null.
            jsonPostData.put(
                HiveKeys.KEY_player_id,
                if (playerInfo != null) playerInfo.playerId else JSONObject.NULL
            )
            jsonPostData.put(HiveKeys.KEY_member, member)
            LoggerImpl.d(AuthV4.TAG, "[Provider HIVE] Login, post data. \n\n${jsonPostData.toString(4)}\n\n")
        } catch (e: Exception) {
            val errorMessage = "[Provider HIVE] Login, invalid post data. $e"
            LoggerImpl.w(AuthV4.TAG, errorMessage)
            val result = ResultAPI(
                ResultAPI.INVALID_PARAM,
                ResultAPI.Code.AuthV4HIVEInvalidParam,
                errorMessage
            )
            toMainThread(result, listener)
            return
        }
        val postData = jsonPostData.toString()
        val intent = Intent()
        intent.putExtra("hive_ui_clear_background", true)

        // The dialog lives in the callbacks of the launched activity. Every path out of the web
        // view reports to the listener and then finishes that activity.
        HiveUiActivity.launch(HiveActivity.getRecentActivity(), intent, object : OnActivityLifecycle() {
            // Assigned in onCreate. The pause, resume and destroy handlers read it, so they depend
            // on onCreate having run first.
            lateinit var dialog: AuthV4WebViewDialog

            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                super.onCreate(activity, savedInstanceState)
                dialog = AuthV4WebViewDialog(activity, UrlManager.Membership.login, postData, "", "", AuthV4WebViewDialog.CloseButtonType.TYPE_CIRCLE, object : AuthV4WebViewDialog.AuthV4WebViewDialogListener {
                    override fun onWebViewFinish(url: String?) {
                        val hiveUid = Property.INSTANCE.getValue(AuthV4Keys.HIVE_UID)
                        val session = Property.INSTANCE.getValue(AuthV4Keys.HIVE_SESSION)
                        val member = Property.INSTANCE.getValue(AuthV4Keys.HIVE_MEMBER_SESSION)
                        lateinit var result: ResultAPI
                        // Success is judged only by the values present in Property at this moment.
                        // For example, a uid of "123" with a blank session gives CANCELED, not
                        // success.
                        if (!hiveUid.isNullOrBlank() && !session.isNullOrBlank() && !member.isNullOrBlank()) {
                            // Records the uid as the provider user id before marking the provider
                            // logged in, so both are set before the result is delivered.
                            myProviderInfo.providerUserId = hiveUid
                            setLogIn(true)
                            result = ResultAPI()
                        }
                        else {
                            result = ResultAPI(ResultAPI.CANCELED,
                                ResultAPI.Code.AuthV4HIVECancel,
                                "Canceled."
                            )
                        }

                        toMainThread(result, listener)
                        activity.finish()
                    }

                    override fun onReceivedError(
                        errorCode: Int,
                        description: String?,
                        failingURL: String?
                    ) {
                        // Any web view load error becomes a NETWORK result that carries the code,
                        // description and URL.
                        val errorMessage = "[selectLogin] webView Error : errorCode : " + errorCode + " decsription : " + description + " failingURL : " + failingURL;

                        LoggerImpl.d(AuthV4.TAG, errorMessage)
                        val result = ResultAPI(
                            ResultAPI.NETWORK,
                            ResultAPI.Code.AuthV4HIVEResponseError,
                            errorMessage
                        )
                        toMainThread(result, listener)
                        activity.finish()
                    }

                })
                    dialog.show()
            }

            override fun onPause(activity: Activity) {
                dialog.onPause()
                super.onPause(activity)
            }

            override fun onResume(activity: Activity) {
                super.onResume(activity)
                dialog.onResume()
            }

            override fun onDestroy(activity: Activity) {
                // The dialog is dismissed here only when isCalledFinish is false.
                if (!isCalledFinish) {
                    dialog.dismiss()
                }
                super.onDestroy(activity)
            }
        })
    }
    /**
     * The three stored keys are blanked and written out before the in-memory state is reset. A
     * later login therefore finds no member session and sends "init".
     */
    override fun logout(listener: ProviderLogoutListener) {
        LoggerImpl.i(AuthV4.TAG, "[Provider HIVE] logout")
        Property.INSTANCE.setValue(AuthV4Keys.HIVE_UID, "")
        Property.INSTANCE.setValue(AuthV4Keys.HIVE_SESSION, "")
        Property.INSTANCE.setValue(AuthV4Keys.HIVE_MEMBER_SESSION, "")
        Property.INSTANCE.writeProperties()
        myProviderInfo.providerUserId = ""
        setLogIn(false)

        // The success result is delivered asynchronously, after this method returns.
        mainThreadHandler.post {
            LoggerImpl.d(AuthV4.TAG, "[Provider HIVE] logout success.")
            toMainThread(ResultAPI(), listener)
        }
    }

    override fun logout(listener: ProviderLogoutListener, bRemoveProviderAlso: Boolean) {
        // Nothing to do.
    }

}

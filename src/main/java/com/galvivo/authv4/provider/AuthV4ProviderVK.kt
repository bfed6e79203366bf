/*
 * Connects the AuthV4 provider layer to the VK Android SDK for login, logout, friends and profile
 * lookups. The singleton reads its VK app id from the provider JSON and initializes the SDK once.
 * It then keeps `userToken`, `isLogIn` and `myProviderInfo` matching the SDK's token state. Login
 * starts with `wakeUpSession`. If no session exists, it starts `VKSdk.login`, and that flow
 * finishes in `onResult` when the activity result comes back. The listener fields
 * `providerLoginListener` and `providerLogoutListener` act as in-progress guards, so only one
 * login or logout runs at a time. Results go to callers through `toMainThread` or
 * `mainThreadHandler`.
 */
package com.galvivo.authv4.provider

import android.content.Intent
import com.galvivo.AuthV4
import com.galvivo.Configuration
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKAccessTokenTracker
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKApi
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import com.vk.sdk.util.VKUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object AuthV4ProviderVK : AuthV4ProviderAdapter(AuthV4.ProviderType.VK) {

    private const val KEY_id = "@id"

    private val VK_ID by lazy {
        providerJsonObject.optString(KEY_id, "").also {
            myProviderInfo.providerAppId = it
        }
    }

    /**
     * Evaluated once when the object is created. It is true only when the id is non-blank and the
     * `VKSdk` class can be loaded. Any failure is logged as a warning and yields false. Every
     * public entry point checks this flag before touching the SDK.
     */
    private val isVKSdkInitialized = kotlin.run {
        try {
            if (VK_ID.isNullOrBlank()) {
                throw Exception("VK ID is empty.")
            }
            Class.forName("com.vk.sdk.VKSdk")
            true
        } catch (e: Exception) {
            LoggerImpl.w("VKImpl", e.toString())
            false
        }
    }

    // Listeners of the login / logout currently in progress
    private var providerLoginListener: AuthV4ProviderAdapter.ProviderLoginListener? = null
    private var providerLogoutListener: AuthV4ProviderAdapter.ProviderLogoutListener? = null

    init {
        if (isVKSdkInitialized) {
            // Registered before `customInitialize`, so token changes from SDK startup onward are
            // mirrored into this provider's state.
            object : VKAccessTokenTracker() {
                override fun onVKAccessTokenChanged(oldToken: VKAccessToken?, newToken: VKAccessToken?) {
                    LoggerImpl.i("VK", "onVKAccessTokenChanged")

                    // A null new token means the session ended, so the token, user id and app id
                    // are cleared. Otherwise the token and user id are copied from the new token,
                    // and the app id is set back to `VK_ID`.
                    myProviderInfo.providerAppId = if (newToken == null) {
                        LoggerImpl.i("VK", "onVKAccessTokenChanged : newToken not null")

                        userToken = null
                        myProviderInfo.providerUserId = ""

                        null
                    } else {
                        userToken = newToken.accessToken
                        myProviderInfo.providerUserId = newToken.userId

                        VK_ID
                    }
                }
            }.startTracking()

            // `toInt()` throws for a non-numeric id, and the catch turns that into an error log
            // instead of failing object construction. In that case the tracker is still running
            // and `isVKSdkInitialized` stays true.
            try {
                VKSdk.customInitialize(Configuration.context, VK_ID.toInt(), null)
            } catch (e: Exception) {
                LoggerImpl.e("VK", "Can not get VKAppId. must set vkAppId Attribute in hive_config.xml")
            }
        }
    }


    /**
     * Reports failures found before the request with a null list, but reports request errors with
     * an empty list.
     */
    override fun getFriends(listener: AuthV4ProviderAdapter.ProviderFriendsListener) {

        if (!isVKSdkInitialized) {
            listener.onProviderFriendsListener(ResultAPI(ResultAPI.Code.AuthV4VKNotInitialized, ""), null)
            return
        }

        if (!VKSdk.isLoggedIn()) {
            listener.onProviderFriendsListener(ResultAPI(ResultAPI.Code.AuthV4VKInvalidSession, ""), null)
            return
        }
        LoggerImpl.w(AuthV4.TAG, "[getFriends] VK is not supported provider.")
        mainThreadHandler.post {
            // The request is built and executed on the main thread, and each listener callback
            // posts its result back to the main thread again.
            val requestParams = VKParameters()
            requestParams.put("fields", "uid, first_name, last_name, lists, contacts, education")
            requestParams.put("count", "100931731455")

            VKApi.friends().get(requestParams).executeWithListener(object : VKRequest.VKRequestListener() {

                override fun onError(error: VKError) {
                    super.onError(error)
                    val errorMsg = "[Provider VK friends.get] errorCode : ${error.errorCode}, errorMessage : ${error.errorMessage}, errorReason : ${error.errorReason}"

                    mainThreadHandler.post {
                        listener.onProviderFriendsListener(
                            ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4VKResponseFailGetFriends, errorMsg),
                            ArrayList()
                        )
                    }
                }

                override fun attemptFailed(request: VKRequest?, attemptNumber: Int, totalAttempts: Int) {
                    super.attemptFailed(request, attemptNumber, totalAttempts)


                    LoggerImpl.d(AuthV4.TAG, "[Provider VK friends.get] attemptFailed")
                }

                // Parses `response.count` and `response.items`. The list is filled only when
                // `items` has exactly `count` entries. For example, count 2 with items
                // [{"id":5},7] gives ["5","7"], but count 3 with two items gives an empty list. A
                // JSON failure also leaves the list empty, and success is still reported.
                override fun onComplete(response: VKResponse) {
                    super.onComplete(response)

                    val friendsList = ArrayList<String>()

                    val jsonData = response.json

                    var count = 0
                    var jsonArray: JSONArray? = null
                    var jsonObject: JSONObject? = null

                    try {
                        jsonObject = jsonData.getJSONObject("response")
                        count = jsonObject.getInt("count")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The items array is read only when count is positive, so a zero count skips
                    // straight to an empty successful result.
                    if (count > 0 && jsonObject != null) {
                        try {
                            jsonArray = jsonObject.getJSONArray("items")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                    if (jsonArray != null && jsonArray.length() == count) {
                        for (i in 0 until count) {
                            try {
                                val obj = jsonArray.get(i)

                                // An item is either an object whose "id" is taken, or a bare
                                // integer.
                                when (obj) {
                                    is JSONObject -> friendsList.add(obj.getInt("id").toString())
                                    is Int -> friendsList.add(obj.toString())

                                    else -> friendsList.add((obj as Int).toString())
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                    }

                    mainThreadHandler.post {
                        listener.onProviderFriendsListener(
                            ResultAPI(),
                            friendsList
                        )
                    }
                }

                override fun onProgress(progressType: VKRequest.VKProgressType?, bytesLoaded: Long, bytesTotal: Long) {
                    super.onProgress(progressType, bytesLoaded, bytesTotal)
                    // Progress and attemptFailed are only logged; onComplete or onError reach the
                    // listener.
                    LoggerImpl.d(AuthV4.TAG, "[Provider VK friend.get] onProgress")
                }
            })
        }
    }

    override fun getProfile() {
        getProfile(null)
    }

    /**
     * Unlike `getFriends`, it does not check `VKSdk.isLoggedIn` and runs the init check inside the
     * posted block. The caller therefore always gets its answer asynchronously.
     */
    override fun getProfile(listener: ProviderGetProfileListener?) {
        mainThreadHandler.post {
            if (!isVKSdkInitialized) {
                listener?.onProviderGetProfileListener(
                    ResultAPI(
                        ResultAPI.NEED_INITIALIZE,
                        ResultAPI.Code.AuthV4VKNotInitialized,
                        "[Provider VK] need VK initialize"
                    )
                )
                return@post
            }
            val requestParams = VKParameters()
            requestParams.put("fields", "photo_100, nickname")
            VKApi.users()
                .get(requestParams)
                .executeWithListener(object : VKRequest.VKRequestListener() {

                    // Copies "photo_100" and "nickname" from each entry of the response array.
                    // With several entries the last one wins. It then hands delivery to the
                    // adapter's `getProfile`, so the listener is answered by the base class.
                    override fun onComplete(vkResponse: VKResponse) {
                        super.onComplete(vkResponse)

                        val jsonData = vkResponse.json
                        // A missing key throws before the remaining entries are read. Fields
                        // already set are kept, and the base `getProfile` is still called.
                        try {
                            val jsonArray = jsonData.getJSONArray("response")
                            val count = jsonArray.length()
                            var jsonObject: JSONObject?
                            for (i in 0 until count) {
                                jsonObject = jsonArray.getJSONObject(i)
                                if (jsonObject != null) {
                                    userProfileImage = jsonObject.getString("photo_100")
                                    userName = jsonObject.getString("nickname")
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        super@AuthV4ProviderVK.getProfile(listener)
                    }

                    override fun onError(error: VKError) {
                        super.onError(error)
                        val errorMsg = "[Provider VK] errorCode : ${error.errorCode}, errorMessage : ${error.errorMessage}, errorReason : ${error.errorReason}"

                        // Request errors are reported as CANCELED with
                        // `AuthV4VKResponseFailUploadProfile`, not as RESPONSE_FAIL.
                        mainThreadHandler.post {
                            listener?.onProviderGetProfileListener(
                                ResultAPI(
                                    ResultAPI.CANCELED,
                                    ResultAPI.Code.AuthV4VKResponseFailUploadProfile,
                                    errorMsg
                                )
                            )
                        }
                    }

                    override fun onProgress(progressType: VKRequest.VKProgressType?, bytesLoaded: Long, bytesTotal: Long) {
                        super.onProgress(progressType, bytesLoaded, bytesTotal)
                        LoggerImpl.d(AuthV4.TAG, "[Provider VK] onProgress")
                    }

                    override fun attemptFailed(request: VKRequest?, attemptNumber: Int, totalAttempts: Int) {
                        super.attemptFailed(request, attemptNumber, totalAttempts)
                        LoggerImpl.d(AuthV4.TAG, "[Provider VK] attemptFailed")
                    }
                })
        }
    }


    /**
     * Rejects the call when the SDK is not initialized or when another login still holds
     * `providerLoginListener`. Otherwise it stores the listener and asks the SDK to wake any saved
     * session.
     */
    override fun login(listener: AuthV4ProviderAdapter.ProviderLoginListener) {
        if (!isVKSdkInitialized) {
            toMainThread(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4VKNotInitialized, ""), listener)
            return
        }

        if (providerLoginListener != null) {
            toMainThread(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.AuthV4VKInProgress, ""), listener)
            return
        }

        // Set before posting, so a second call made before the posted block runs already sees the
        // login as in progress.
        providerLoginListener = listener

        mainThreadHandler.post {
            VKSdk.wakeUpSession(HiveActivity.recentActivity, object : VKCallback<VKSdk.LoginState> {
                override fun onResult(res: VKSdk.LoginState) {
                    val resultCode: ResultAPI

                    when (res) {
                        VKSdk.LoginState.LoggedIn -> {
                            LoggerImpl.i("VK", "wakeUpSession's onResult : LoggedIn")

                            val accessToken = (VKAccessToken.currentToken())
                            // A LoggedIn state without a current token string is reported as a
                            // token error, and the provider state is left unchanged.
                            if (accessToken?.accessToken != null) {
                                userToken = accessToken.accessToken
                                myProviderInfo.providerUserId = accessToken.userId
                                isLogIn = true
                                resultCode = ResultAPI()
                            } else {
                                resultCode = ResultAPI(
                                    ResultAPI.RESPONSE_FAIL,
                                    ResultAPI.Code.AuthV4VKTokenResponseError,
                                    "wakeUpSession's onResult : LoggedIn. but AccessToken is invalid."
                                )
                            }


                            toMainThread(resultCode, listener)
                        }

                        // The `return` leaves `onResult` before `providerLoginListener` is
                        // cleared. This keeps the listener so the activity result handled in
                        // `onResult(requestCode, ...)` can answer it.
                        VKSdk.LoginState.LoggedOut -> {
                            LoggerImpl.i("VK", "wakeUpSession's onResult : LoggedOut")
                            // The result arrives in onResult, which still needs providerLoginListener
                            VKSdk.login(HiveActivity.recentActivity, "friends", "wall", "email", "offline")
                            return
                        }

                        // Also returns without clearing the listener, so further login and logout
                        // calls get IN_PROGRESS until an activity result or error clears it.
                        VKSdk.LoginState.Pending -> {
                            LoggerImpl.i("VK", "wakeUpSession's onResult : Pending")
                            return
                        }

                        VKSdk.LoginState.Unknown -> {
                            LoggerImpl.i("VK", "wakeUpSession's onResult : Unknown")
                            resultCode = ResultAPI(ResultAPI.Code.AuthV4VKResponseFailLogin, "wakeUpSession's onResult : Unknown")
                            toMainThread(resultCode, listener)
                        }

                        else -> {
                            LoggerImpl.i("VK", "wakeUpSession's onResult : default")
                            resultCode = ResultAPI(ResultAPI.Code.AuthV4VKResponseFailLogin, "wakeUpSession's onResult : default")
                            toMainThread(resultCode, listener)
                        }
                    }

                    // Reached only for the LoggedIn, Unknown and default branches, each of which
                    // has already answered the listener.
                    providerLoginListener = null
                }

                override fun onError(error: VKError) {

                    // Maps SDK error codes to results. -102 becomes CANCELED with
                    // `AuthV4VKCancel`. -101, -103, -104, -105 and any other code become
                    // RESPONSE_FAIL with `AuthV4VKResponseError`, and the message names the case.
                    // The same mapping appears in `onResult`, so a change to one should be made to
                    // both.
                    val code: ResultAPI = when (error.errorCode) {
                        -101 -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK API ERROR"
                        )
                        -105 -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK REQUEST HTTP FAILED"
                        )
                        -104 -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK JSON FAILED"
                        )
                        -103 -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK REQUEST NOT PREPARED"
                        )
                        -102 -> ResultAPI(
                            ResultAPI.CANCELED,
                            ResultAPI.Code.AuthV4VKCancel,
                            "VK USER CANCELED"
                        )
                        else -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK Unknown Error. Might be http error. errorCode : ${error.errorCode}, errorMessage : ${error.errorMessage}, errorReason : ${error.errorReason}"
                        )

                    }

                    LoggerImpl.i("VK", "wakeUpSession's onError")
                    toMainThread(code, listener)
                    providerLoginListener = null
                }

            })
        }

        // Runs on the calling thread right after the post, whatever the session outcome. It only
        // logs the first certificate fingerprint of this app's package.
        val fin = VKUtil.getCertificateFingerprint(Configuration.context, Android.getPackageName())

        LoggerImpl.i("VK", "fingerprints = " + fin[0])
    }

    override fun logout(listener: AuthV4ProviderAdapter.ProviderLogoutListener) {

        // Uses a `when` to either pick an immediate failure result or start the logout. The start
        // branch returns early, so `toMainThread` below runs only for the three rejection cases.
        val resultCode = when {
            // Unlike the other rejections, this result is built without an explicit result type.
            !isVKSdkInitialized -> ResultAPI(ResultAPI.Code.AuthV4VKNotInitialized, "")
            // A pending login blocks logout as well, so login and logout never overlap.
            providerLoginListener != null -> ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.AuthV4VKInProgress, "")
            providerLogoutListener != null -> ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.AuthV4VKInProgress, "")
            else -> {
                providerLogoutListener = listener
                // Login state is sampled on the caller's thread before posting. The posted block
                // acts on that snapshot, even if the state has changed by the time it runs.
                val isLoggedIn = VKSdk.isLoggedIn()
                mainThreadHandler.post {
                    if (isLoggedIn) {
                        // After the SDK logout, the user id, app id, login flag and token are
                        // cleared here as well. The token tracker may also clear them.
                        VKSdk.logout()

                        myProviderInfo.providerUserId = ""
                        myProviderInfo.providerAppId = null
                        isLogIn = false
                        userToken = null

                        LoggerImpl.d(AuthV4.TAG, "[Provider VK] logout success.")

                        toMainThread(ResultAPI(), listener)
                    } else {
                        LoggerImpl.d(AuthV4.TAG, "[Provider VK] NOT logged in.")
                        toMainThread(
                            ResultAPI(
                                ResultAPI.RESPONSE_FAIL,
                                ResultAPI.Code.AuthV4VKResponseFailLogout,
                                "[Provider VK] NOT logged in."
                            ), listener
                        )
                    }

                    // Cleared only after the listener has been answered, so a new logout is
                    // rejected until this block finishes.
                    providerLogoutListener = null
                }
                return
            }
        }

        toMainThread(resultCode, listener)
    }

    /**
     * The flag is ignored, and both overloads behave the same.
     */
    override fun logout(logoutListener: AuthV4ProviderAdapter.ProviderLogoutListener, bRemoveProviderAlso: Boolean) {
        logout(logoutListener)
    }


    /**
     * Called with activity results. When the VK SDK does not take the result, it is passed to the
     * adapter's default handling.
     */
    override fun onResult(requestCode: Int, responseCode: Int, intent: Intent?) {

        if (!isVKSdkInitialized)
            return

        if (!VKSdk.onActivityResult(requestCode, responseCode, intent, object : VKCallback<VKAccessToken> {
                // Completes the login started with `VKSdk.login` in `login`. It stores the token,
                // user id and app id, marks the provider logged in, and answers the pending
                // listener before clearing it.
                override fun onResult(res: VKAccessToken) {
                    LoggerImpl.i("VK", "onActivityResult - onResult.")
                    userToken = res.accessToken
                    myProviderInfo.providerUserId = res.userId
                    myProviderInfo.providerAppId = VK_ID
                    isLogIn = true

                    toMainThread(ResultAPI(), providerLoginListener)
                    providerLoginListener = null
                }

                override fun onError(error: VKError) {

                    LoggerImpl.i("VK", "onActivityResult - onError. error : $error")
                    val code: ResultAPI = when (error.errorCode) {
                        -101 -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK API ERROR"
                        )
                        -105 -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK REQUEST HTTP FAILED"
                        )
                        -104 -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK JSON FAILED"
                        )
                        -103 -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK REQUEST NOT PREPARED"
                        )
                        -102 -> ResultAPI(
                            ResultAPI.CANCELED,
                            ResultAPI.Code.AuthV4VKCancel,
                            "VK USER CANCELED"
                        )
                        else -> ResultAPI(
                            ResultAPI.RESPONSE_FAIL,
                            ResultAPI.Code.AuthV4VKResponseError,
                            "VK Unknown Error. Might be http error. errorCode : ${error.errorCode}, errorMessage : ${error.errorMessage}, errorReason : ${error.errorReason}"
                        )

                    }

                    // The listener may be null if no login is pending. Whatever the outcome, it is
                    // cleared afterwards so that a new login can start.
                    toMainThread(code, providerLoginListener)
                    providerLoginListener = null
                }
            })) {
            super.onResult(requestCode, responseCode, intent)
        }
    }

}

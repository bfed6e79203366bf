/*
 * Works with Facebook through its SDK from a single lazily created instance. Its init forwards the
 * game activity's results to callbackManager, the object through which both the login callback and
 * every dialog callback are answered. getMyProfile queues profile listeners so that one login
 * serves all of them, and answerLogin drains that queue. The dialogs register their callbacks on
 * the same manager before they show. The overloads taking a SocialFacebookRequestListener call the
 * typed ones and turn their result into JSON with answer() for a web page, returning 0 right away.
 */
package com.galvivo.social

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.internal.FacebookDialogBase
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.model.GameRequestContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.GameRequestDialog
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.SocialFacebook
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONArray
import org.json.JSONObject

/**
 * Facebook through its SDK: log in (for the user's profile), the friends who use the game, share a link, send a
 * message, app requests (invitations), log out. The Facebook screens answer the game's activity, which hands their
 * answers on through [HiveActivity]. The JSON calls answer a web page ({service, type, error_code, error_msg, …})
 * and return 0.
 */
class SocialFacebookImpl private constructor() {
    /**
     * This manager hears activity results only through the lifecycle listener registered in init;
     * without that listener, login and dialog answers would never arrive.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Profile listeners waiting on a login in progress; every access synchronizes on the list
     * itself.
     */
    private val loginListeners = ArrayList<SocialFacebook.ProfileListener>()

    /**
     * Runs once, because the only instance is created by the lazy INSTANCE.
     */
    init {
        HiveActivity.registerHiveActivityLifecycleListeners(object : OnActivityLifecycle() {
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        })
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            // null means success. Each listener then gets the current Profile, or an empty list if
            // the SDK has not set one yet.
            override fun onSuccess(result: LoginResult) = answerLogin(null)
            override fun onCancel() = answerLogin(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.SocialFacebookCancelGetProfile, "Facebook login is canceled."))
            override fun onError(error: FacebookException) =
                answerLogin(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialFacebookResponseFailGetProfile, "${error.message}"))
        })
    }

    /**
     * Null while no access token exists, as is applicationId below.
     */
    val accessToken: String? get() = AccessToken.getCurrentAccessToken()?.token

    val applicationId: String? get() = AccessToken.getCurrentAccessToken()?.applicationId

    fun isConnected() = AccessToken.getCurrentAccessToken() != null

    fun disconnect() = LoginManager.getInstance().logOut()

    /** The user's profile (one); logs in to Facebook first when not logged in. */
    fun getMyProfile(listener: SocialFacebook.ProfileListener) {
        // When a token and a current Profile both exist, the listener is answered at once without
        // a login.
        if (isConnected() && Profile.getCurrentProfile() != null) return listener.onProfile(ResultAPI(), myProfile())
        synchronized(loginListeners) {
            loginListeners.add(listener)
            // If another listener was already waiting, a login is already underway and its answer
            // will reach this one too. Example: two calls before the login answers start one
            // login, and both are answered.
            if (loginListeners.size > 1) return
        }
        // The configured permissions are used; when none are configured, only public_profile is
        // requested.
        LoginManager.getInstance().logInWithReadPermissions(HiveActivity.recentActivity,
            ConfigurationImpl.getFacebookPermissions() ?: listOf("public_profile"))
    }

    private fun answerLogin(failure: ResultAPI?) {
        // The list is copied and cleared inside the lock, and the listeners are called outside it.
        // A listener that calls getMyProfile again therefore starts a new login instead of joining
        // this one.
        val listeners = synchronized(loginListeners) { ArrayList(loginListeners).also { loginListeners.clear() } }
        // On failure, each waiting listener gets the failure and an empty list.
        listeners.forEach { if (failure == null) it.onProfile(ResultAPI(), myProfile()) else it.onProfile(failure, ArrayList()) }
    }

    /**
     * Holds zero or one profile, depending on whether the SDK has a current Profile.
     */
    private fun myProfile() = listOfNotNull(Profile.getCurrentProfile()?.let { profileOf(it.id, it.name) })

    private fun profileOf(id: String?, name: String?) = SocialFacebook.ProfileFacebook().apply {
        uid = id
        username = name
        // The picture address is built from the id alone, as a PICTURE_SIZE square, with no Graph
        // request.
        profileImageUrl = Profile(id, name).getProfilePictureUri(PICTURE_SIZE, PICTURE_SIZE).toString()
    }

    private fun notLoggedIn() = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialFacebookResponseFailGetProfile, "Facebook is not logged in.")

    /** The Graph list at path ("data"), or null with the failure. */
    private fun graphList(path: String, answer: (ResultAPI, JSONArray?) -> Unit) {
        // Without a token, answer is called at once with the not-logged-in failure and null.
        val token = AccessToken.getCurrentAccessToken() ?: return answer(notLoggedIn(), null)
        GraphRequest.newGraphPathRequest(token, path) { response ->
            val data = response.jsonObject?.optJSONArray("data")
            // Any response without a "data" array, whatever its cause, is reported with the
            // not-logged-in failure.
            answer(if (data == null) notLoggedIn() else ResultAPI(), data)
        }.executeAsync()
    }

    /** The friends who use the game. */
    fun getFriends(listener: SocialFacebook.ProfileListener) = graphList("me/friends") { result, data ->
        listener.onProfile(result, (0 until (data?.length() ?: 0)).mapNotNull { data!!.optJSONObject(it) }
            .map { profileOf(it.optString("id"), it.optString("name")) })
    }

    /**
     * Maps the dialog's three outcomes: success passes the SDK's result on, while cancel and error
     * pass null with their own codes.
     */
    private fun <R> dialogCallback(answer: (ResultAPI, R?) -> Unit) = object : FacebookCallback<R> {
        override fun onSuccess(result: R) = answer(ResultAPI(), result)
        override fun onCancel() = answer(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.SocialCancelDismissDialog, "User Cancel"), null)
        override fun onError(error: FacebookException) =
            answer(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialResponseFailDismissDialog, "${error.message}"), null)
    }

    private fun <C, R> FacebookDialogBase<C, R>.open(content: C, answer: (ResultAPI, R?) -> Unit) {
        // The callback is registered before show, so the dialog's answer through callbackManager
        // finds it.
        registerCallback(callbackManager, dialogCallback(answer))
        show(content)
    }

    /**
     * The share result object is dropped; the listener hears only the ResultAPI.
     */
    fun postFacebook(contentUrl: String, listener: SocialFacebook.PostFacebookListener) =
        ShareDialog(HiveActivity.recentActivity).open(ShareLinkContent.Builder().setContentUrl(Uri.parse(contentUrl)).build()) { result, _ ->
            listener.onPostFacebook(result)
        }

    /**
     * message.data, when present, is parsed as the link to share; the message text goes in as the
     * quote.
     */
    fun sendMessageFacebook(message: SocialFacebook.SocialFacebookMessage, listener: SocialFacebook.SendMessageFacebookListener) =
        MessageDialog(HiveActivity.recentActivity).open(ShareLinkContent.Builder().setContentUrl(message.data?.let { Uri.parse(it) })
            .setQuote(message.message).build()) { result, _ -> listener.onSendMessageFacebook(result) }

    /** An app request to recipients (friends' uids); the listener hears whom it went to. */
    fun showInvitationDialog(message: SocialFacebook.SocialFacebookMessage, listener: SocialFacebook.ShowInvitationDialogListener) =
        GameRequestDialog(HiveActivity.recentActivity).open(GameRequestContent.Builder().setMessage(message.message)
            .setTitle(message.dialogTitle).setData(message.data).setRecipients(message.recipients?.toList()).build()) { result, sent ->
            listener.onShowInvitationDialog(result, sent?.requestRecipients ?: ArrayList())
        }

    /**
     * error_code is 0 on success and the result's errorCode otherwise; error_msg is always copied
     * from the result.
     */
    private fun answer(type: String, result: ResultAPI) = JSONObject().put("service", "facebook").put("type", type)
        .put("error_code", if (result.isSuccess) 0 else result.errorCode).put("error_msg", result.errorMessage)

    /** The picture address of the user of json's user_id. */
    fun requestUserProfileImage(jsonData: JSONObject, listener: SocialFacebookRequestListener): Int {
        // A missing user_id gives "", and the picture address is built from that.
        val userId = jsonData.optString("user_id")
        // Answered at once from the id, with no network call.
        listener.onComplete(ResultAPI(), answer("social/user_profile_image", ResultAPI()).put("user_id", userId)
            .put("picture", Profile(userId, null).getProfilePictureUri(PICTURE_SIZE, PICTURE_SIZE).toString()))
        return 0
    }

    /**
     * Wraps the JSON answer in a PostFacebookListener, which picks the typed postFacebook
     * overload.
     */
    fun postFacebook(contentUrl: String, listener: SocialFacebookRequestListener): Int {
        postFacebook(contentUrl, SocialFacebook.PostFacebookListener { listener.onComplete(it, answer("social/share_app_activity", it)) })
        return 0
    }

    fun showInvitationDialog(message: SocialFacebook.SocialFacebookMessage, listener: SocialFacebookRequestListener): Int {
        // The recipients the request went to are added as the JSON array "invited".
        showInvitationDialog(message, SocialFacebook.ShowInvitationDialogListener { result, invited ->
            listener.onComplete(result, answer("social/invite_dialog", result).put("invited", JSONArray(invited)))
        })
        return 0
    }

    fun logout(listener: SocialFacebookRequestListener): Int {
        // The session state is read before logging out, so "result" tells whether there was a
        // session to end: 1 if there was, 0 if not.
        val connected = isConnected()
        disconnect()
        listener.onComplete(ResultAPI(), answer("social/logout", ResultAPI()).put("result", if (connected) 1 else 0))
        return 0
    }

    fun getFriends(listener: SocialFacebookRequestListener): Int {
        // Each friend becomes an object with uid, username and picture.
        getFriends(SocialFacebook.ProfileListener { result, friends ->
            listener.onComplete(result, answer("social/request_friends", result).put("friends", JSONArray(friends.map {
                JSONObject().put("uid", it.uid).put("username", it.username).put("picture", it.profileImageUrl)
            })))
        })
        return 0
    }

    /** The token and app id, after logging in when needed. */
    fun requestUserTokenWithResponseCallback(listener: SocialFacebookRequestListener): Int {
        // The token and app id are read after the profile answer arrives. When login failed they
        // are null, and org.json's put with a null value leaves the key out.
        getMyProfile(SocialFacebook.ProfileListener { result, _ ->
            listener.onComplete(result, answer("social/request_user_token", result).put("token", accessToken).put("appid", applicationId))
        })
        return 0
    }

    /** The app requests the user received. */
    fun requestReceivedInvite(jsonData: JSONObject?, listener: SocialFacebookRequestListener): Int {
        // With no data, "requests" is an empty array rather than absent.
        graphList("me/apprequests") { result, data ->
            listener.onComplete(result, answer("social/received_invite", result).put("requests", data ?: JSONArray()))
        }
        return 0
    }

    /**
     * Answered at once from the current token, as 1 or 0.
     */
    fun isAuthorized(listener: SocialFacebookRequestListener): Int {
        listener.onComplete(ResultAPI(), answer("social/is_authorized", ResultAPI()).put("is_authorized", if (isConnected()) 1 else 0))
        return 0
    }

    companion object {
        private const val PICTURE_SIZE = 200
        /**
         * Created on first use by getInstance or isLogin, which is when init registers the
         * callbacks.
         */
        private val INSTANCE by lazy { SocialFacebookImpl() }

        @JvmStatic
        fun getInstance(): SocialFacebookImpl = INSTANCE

        /**
         * Calling this also creates the instance if it does not exist yet.
         */
        @JvmStatic
        fun isLogin(): Boolean = INSTANCE.isConnected()
    }
}

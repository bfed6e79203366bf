/*
 * Adapts Google sign-in and the Google Play games clients to the AuthV4 provider interface as one
 * shared object, so all of its state is process-wide. login first tries a silent sign-in. If that
 * fails, it starts an interactive sign-in activity whose result returns through onResult under a
 * randomly generated request code. Either successful path ends in onConnected, which builds the
 * games clients for the account. onStart silently re-checks a logged-in Google provider and drops
 * it on failure, while onStop forgets the cached account. Achievement and leaderboard calls need
 * isConnected and a non-null client; otherwise they report an AuthV4GoogleNeedSignIn cancellation,
 * or only log when no listener was given.
 */
package com.galvivo.authv4.provider

import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.c as GoogleSignInClient
import com.google.android.gms.common.api.b as ApiException
import com.google.android.gms.common.api.d as CommonStatusCodes
import com.google.android.gms.games.a as AchievementsClient
import com.google.android.gms.games.d as GamesClient
import com.google.android.gms.games.g_2 as LeaderboardsClient
import com.google.android.gms.games.m as PlayersClient
import com.galvivo.AuthV4
import com.galvivo.Configuration
import com.galvivo.HiveActivity
import com.galvivo.ProviderGoogle.GoogleAchievementsListener
import com.galvivo.ProviderGoogle.GoogleLeaderboardsListener
import com.galvivo.ProviderGoogle.GooglePlayerIdListener
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.ui.Resource

import g.c.a.c.j.h_2 as Task

import java.security.SecureRandom

internal object AuthV4ProviderGoogle : AuthV4ProviderAdapter(AuthV4.ProviderType.GOOGLE) {

    val TAG = AuthV4ProviderGoogle::class.java.simpleName

    private const val KEY_googlePlayAppId = "@playAppId"
    /**
     * Read from Property only on first access and cached for the life of the process, so later
     * changes to the property are not seen.
     */
    private val GOOGLE_PLAY_APP_ID by lazy { Property.INSTANCE.getValue(KEY_googlePlayAppId, "") }
    private const val KEY_googleServerClientId = "@serverClientId"
    /**
     * Used by initialize only as the fallback when the google_server_client_id resource is null or
     * blank.
     */
    private val GOOGLE_SERVER_CLIENT_ID by lazy { Property.INSTANCE.getValue(KEY_googleServerClientId, "") }
    /**
     * Prefixed to the Google providerUserId to form the Property key for the stored games player
     * id, e.g. "playerId@" + "123" gives "playerId@123"; AUTH_CODE_PREFIX_KEY forms the auth code
     * key the same way.
     */
    private const val PLAYER_ID_PREFIX_KEY = "playerId@"
    private const val AUTH_CODE_PREFIX_KEY = "authCode@"

    // Creates the sign-in client on first use
    private val isInitialized get() = ::mGoogleSignInClient.isInitialized || initialize()
    /**
     * Set by login and cleared after the interactive sign-in failure is reported in onResult, so
     * each failure reaches only the listener of the latest login.
     */
    internal var mLoginListener : ProviderLoginListener? = null
    /**
     * One-shot: signOut or onDisconnected reports to it once and then nulls it.
     */
    internal var mLogoutListener : ProviderLogoutListener? = null
    internal var mInternalConnectedListener : InternalConnectedListener? = null
    /**
     * Set by onConnected and cleared by onStop. While it is null, userToken and getProfile have no
     * account data, and signInSilently skips its already-signed-in shortcut.
     */
    private var mGoogleSignInAccount : GoogleSignInAccount? = null
    private lateinit var mGoogleSignInOptions : GoogleSignInOptions
    /**
     * Whether this lateinit has been assigned is what isInitialized tests, so a failed initialize
     * leaves it unset and the next isInitialized access tries initialize again.
     */
    internal lateinit var mGoogleSignInClient : GoogleSignInClient
    /**
     * These four clients exist only after onConnected. onDisconnected nulls the achievements and
     * leaderboards clients, which makes the calls that use them report AuthV4GoogleNeedSignIn.
     */
    private var mAchievementsClient : AchievementsClient? = null
    private var mLeaderboardsClient : LeaderboardsClient? = null
    private var mGamesClient : GamesClient? = null
    private var mPlayersClient : PlayersClient? = null

    private val STATE_RESOLVING_ERROR = "resolving_error"

    /**
     * The starting values are negative and distinct, while generatorRequestCode only yields 0 to
     * 65499, so no result matches a branch in onResult until the matching request has been
     * started.
     */
    private var mRequestCodeSignIn = -1
    private var googleAchievementsListener : GoogleAchievementsListener? = null
    internal var mRequestCodeAchievement = -2
    private var googleLeaderboardsListener : GoogleLeaderboardsListener? = null
    internal var mRequestCodeLeaderboards = -3

    /**
     * Evaluated left to right: recentActivity is looked up first, and isInitialized, which may run
     * initialize, is reached only when that lookup is non-null. Any null along the way gives
     * false.
     */
    val isConnected: Boolean
        get() = com.google.android.gms.auth.api.signin.a.a(HiveActivity.recentActivity)?.let { isInitialized && com.google.android.gms.auth.api.signin.a.a(it, *mGoogleSignInOptions.V()) } ?: false

    /**
     * The getter ignores the backing field: it returns the account's Z() only while isLogIn is
     * true, and null otherwise or when no account is cached.
     */
    override var userToken: String? = null
        get() = if (isLogIn) mGoogleSignInAccount?.Z() else null


    internal fun logTaskError(task: Task<*>) {
        val status: String = CommonStatusCodes.a(getTaskErrorCode(task))
        LoggerImpl.d(TAG, "TaskError: $status")
    }

    /**
     * Falls back to -99 when the task carries no exception, and logTaskError then logs the status
     * string for -99.
     */
    private fun getTaskErrorCode(task: Task<*>): Int = (task.a() as ApiException?)?.a() ?: -99

    private fun generatorRequestCode() = SecureRandom().nextInt(65500).let { rand -> if (rand < 0) -rand else rand }

    /**
     * Returns false without building anything when Play services are unavailable; the false
     * argument here differs from the true that login passes.
     */
    fun initialize(): Boolean { LoggerImpl.i("GoogleSignIn : Create the Google Api Client with access to Games")
        if (!Android.isGooglePlayServicesAvailable(HiveActivity.recentActivity, false)) return false


            // The resource value takes precedence, and the Property value is used only when the
            // resource is null or blank.
            val serverClientId = Resource.getString("google_server_client_id").let { if (it.isNullOrBlank()) GOOGLE_SERVER_CLIENT_ID else it }

        // Any exception while building the options or the client is logged and turned into false,
        // which leaves mGoogleSignInClient unassigned.
        try {
            mGoogleSignInOptions = GoogleSignInOptions.a(GoogleSignInOptions.q)
                .apply {
                    b()
                    c()
                    d()
                    a(serverClientId)
                    b(serverClientId)
                }
                .a()

            mGoogleSignInClient = HiveActivity.recentActivity.let { activity -> com.google.android.gms.auth.api.signin.a.a(activity, mGoogleSignInOptions) }

            return true
        } catch (e: Exception) {
            LoggerImpl.e("GoogleSignIn : Create the Google Api Client failed. - $e")
        }
        return false
    }

    override fun getFriends(listener: ProviderFriendsListener) {
        val msg = "[getFriends] Google is not supported provider."
        LoggerImpl.w(AuthV4.TAG, msg)
        // Always answers asynchronously on the main thread with NOT_SUPPORTED and a null friend
        // list.
        mainThreadHandler.post { listener.onProviderFriendsListener(ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.AuthV4GoogleNotSupported, msg), null) }
    }

    override fun getProfile() = getProfile(null)

    /**
     * With no cached account, userProfileImage becomes null and userName becomes an empty string
     * before the base class handles the listener.
     */
    override fun getProfile(listener: ProviderGetProfileListener?) {
        LoggerImpl.i(AuthV4.TAG, "[Provider $idpType] getProfile.")

        userProfileImage = mGoogleSignInAccount?.a0()?.toString()
        userName = mGoogleSignInAccount?.displayName ?: ""

        super.getProfile(listener)
    }

    /**
     * Assumes mGoogleSignInClient is assigned; login reaches this only after isInitialized
     * succeeded. The fresh request code is stored so that onResult can recognise this sign-in's
     * result.
     */
    internal fun signInInteractively() { LoggerImpl.i(TAG, "GoogleSignIn : call signInInteractively()")

            mRequestCodeSignIn = generatorRequestCode()
            val intent = mGoogleSignInClient.i()

        HiveActivity.recentActivity.startActivityForResult(intent, mRequestCodeSignIn)
    }

    /**
     * Failure is reported here directly, but success goes only through onConnected, which receives
     * no listener, so the listener is kept in mInternalConnectedListener.
     */
    private fun signInSilently(internalConnectedListener: InternalConnectedListener) { LoggerImpl.i(TAG, "GoogleSignIn : call signInSilently()")

            mInternalConnectedListener = internalConnectedListener

            // Both conditions are needed: isConnected alone is not enough after onStop, which
            // clears the cached account, so that case takes the task path.
            if (isConnected && mGoogleSignInAccount != null) {
                LoggerImpl.i(TAG, "GoogleSignIn : signInSilently() - Already signed in")

                val account = com.google.android.gms.auth.api.signin.a.a(HiveActivity.recentActivity)
                account?.let { onConnected(it) }

            }else {
                mGoogleSignInClient.k().a { task: Task<*> ->
                    val account = com.google.android.gms.auth.api.signin.a.a(HiveActivity.recentActivity)
                    // Success needs both a task without exception and a non-null account lookup;
                    // if either is missing, the attempt is logged and treated as a failure.
                    if (task.a() == null && account != null) onConnected(account)
                    else {
                        logTaskError(task)
                        mInternalConnectedListener?.onFailure()
                    }
                }
            }
    }

    private fun signOut() { LoggerImpl.i(TAG, "GoogleSignIn : Call signOut()")
        // isConnected is checked first and already includes isInitialized, so the second test adds
        // nothing when the first is true.
        if (isConnected && isInitialized) {
            mGoogleSignInClient.apply {
                // onDisconnected runs whatever the task outcome, so logout always reports SUCCESS
                // on this path.
                j().a { _: Task<*> -> onDisconnected() }
            }
        }else {
            LoggerImpl.i(TAG, "GoogleSignIn : Nothing to signOut()")
            // With nothing to sign out, the listener still gets a default ResultAPI and is
            // cleared, so logout never leaves its caller waiting.
            mLogoutListener?.onProviderLogoutListener(ResultAPI())
            mLogoutListener = null
        }
    }

    internal fun onConnected(googleSignInAccount: GoogleSignInAccount) { LoggerImpl.i(TAG, "GoogleSignIn : call onConnected()")

            mGoogleSignInAccount = googleSignInAccount
            // All clients are built from Configuration.context for the given account, replacing
            // any from an earlier connection.
            mAchievementsClient = com.google.android.gms.games.c.a(Configuration.context, googleSignInAccount)
            mLeaderboardsClient = com.google.android.gms.games.c.c(Configuration.context, googleSignInAccount)
            mGamesClient = com.google.android.gms.games.c.b(Configuration.context, googleSignInAccount)
                .also {
                    // The games client is handed the root content view of the current activity.
                    it.a(HiveActivity.recentActivity.findViewById(android.R.id.content))
                }
            mPlayersClient = com.google.android.gms.games.c.d(Configuration.context, googleSignInAccount)
                .also {
                    // The sign-in is reported once the current player has been loaded
                    it.i().a(OnConnectedTaskListener(googleSignInAccount))
                }

    }

    /**
     * Only the achievements and leaderboards clients are cleared; the games and players clients
     * and the cached account stay as they are.
     */
    internal fun onDisconnected() { LoggerImpl.i(TAG, "GoogleSignIn : Call onDisconnected()")
        mAchievementsClient = null
        mLeaderboardsClient = null
        myProviderInfo.providerUserId = ""
        isLogIn = false
        mLogoutListener?.onProviderLogoutListener(ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success))
        mLogoutListener = null
    }

    /**
     * An unavailable Play services answers synchronously with RESPONSE_FAIL, and a failed
     * initialize answers with INVALID_PARAM; only the remaining path is asynchronous.
     */
    override fun login(listener: ProviderLoginListener) { LoggerImpl.d(TAG, "GoogleSignIn: Login()")
        if (!Android.isGooglePlayServicesAvailable(HiveActivity.recentActivity, true)) {
            listener.onProviderLoginListener(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleNotSupported))
            return
        }

        if (isInitialized) {
            mLoginListener = listener
            signInSilently(object : InternalConnectedListener {
                override fun onSuccess(googleSignInAccount: GoogleSignInAccount) = LoginConnectedListener().onSuccess(googleSignInAccount)

                // Silent sign-in failure falls straight through to the interactive activity, whose
                // outcome arrives in onResult.
                override fun onFailure() = signInInteractively()
            })
        } else listener.onProviderLoginListener(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4GoogleNotSupported, "Create the Google Api Client failed."))
    }

    /**
     * bRemoveProviderAlso is ignored; both overloads sign out the same way.
     */
    override fun logout(listener: ProviderLogoutListener, bRemoveProviderAlso: Boolean) = logout(listener)

    override fun logout(listener: ProviderLogoutListener) { LoggerImpl.d(TAG, "GoogleSignIn: Logout()")
        mLogoutListener = listener
        signOut()
    }

    override fun onStart() { LoggerImpl.d(TAG, "GoogleSignIn: onStart()")
        super.onStart()

        // A missing Google entry or a blank providerUserId counts as not connected.
        val isConnectedProvider = AuthV4Impl.playerInfo?.providerInfoData?.get(AuthV4.ProviderType.GOOGLE).let { it != null && !it.providerUserId.isBlank() }

        // isInitialized is tested last, so initialize is attempted only when every other condition
        // already holds.
        if (isSetCheckProviderListener && isLogIn && isConnectedProvider && isInitialized) signInSilently(object : InternalConnectedListener {
            override fun onSuccess(googleSignInAccount: GoogleSignInAccount) {}

            // A failed silent check marks the provider logged out and clears its user id before
            // notifying, so listeners see the updated provider info.
            override fun onFailure() {
                onDisconnected()
                notifyChangedProviderInfo()
            }
        })
    }

    override fun onResult(requestCode: Int, responseCode: Int, intent: Intent?) {
        super.onResult(requestCode, responseCode, intent)
        LoggerImpl.d(TAG, "GoogleSignIn : onResult responseCode= $responseCode, intent=$intent")

        // The result intent may be null; it is passed to the static a(...) as is, and success
        // again requires both a task without exception and a non-null account lookup.
        if (requestCode == mRequestCodeSignIn) com.google.android.gms.auth.api.signin.a.a(intent).a { task: Task<*> ->
            val account = com.google.android.gms.auth.api.signin.a.a(HiveActivity.recentActivity)
            if (task.a() == null && account != null) onConnected(account)
            else {
                logTaskError(task)
                // Every failure of the interactive sign-in is reported as CANCELED with
                // AuthV4GoogleNeedSignIn, whatever the task's error.
                mLoginListener?.onProviderLoginListener(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn))
                mLoginListener = null
            }
        }
        else if (requestCode == mRequestCodeAchievement) googleAchievementsListener?.onAchievementsResult(if (responseCode == 10001) ResultAPI(ResultAPI.Code.AuthV4GoogleLogout, "") else ResultAPI())
        else if (requestCode == mRequestCodeLeaderboards) googleLeaderboardsListener?.onLeaderboardsResult(if (responseCode == 10001) ResultAPI(ResultAPI.Code.AuthV4GoogleLogout, "") else ResultAPI())

    }

    override fun onStop() { LoggerImpl.d(TAG, "GoogleSignIn: onStop()")

        // Dropping the account here sends the next signInSilently through the task path and makes
        // userToken null until onConnected runs again.
        mGoogleSignInAccount = null

        super.onStop()
    }

    /**
     * Answers synchronously on the caller's thread from stored properties without contacting
     * Google. A missing id yields an empty string, and the result is NOT_SUPPORTED only when the
     * id is blank and AuthV4Impl.hasGoogleProvider is false.
     */
    fun getGooglePlayerId(listener: GooglePlayerIdListener){
        var result = ResultAPI()
        var googleGamesPlayerId = ""
        var authCode = ""
        val info = AuthV4.getPlayerInfo()
        if (info != null && info.providerInfoData != null)
        {
            val providerInfo = info.providerInfoData?.get(AuthV4.ProviderType.GOOGLE)
            val playerId = providerInfo?.providerUserId
            googleGamesPlayerId = Property.INSTANCE.getValue("$PLAYER_ID_PREFIX_KEY$playerId", "")
            authCode = Property.INSTANCE.getValue("$AUTH_CODE_PREFIX_KEY$playerId", "")
        }
        if (googleGamesPlayerId.isBlank() && !AuthV4Impl.hasGoogleProvider) result = ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.AuthV4GoogleNotSupported)
        LoggerImpl.iL(TAG, "GoogleSignIn : getGooglePlayerId - \nGoogleGamesPlayerId : $googleGamesPlayerId")
        listener.onPlayerIdResult(result, googleGamesPlayerId, authCode)
    }

    /**
     * The listener is stored before the connection check so that onResult can report how the
     * achievements screen closed.
     */
    fun showAchievements(listener: GoogleAchievementsListener) { LoggerImpl.i(TAG, "GoogleSignIn : Call showAchievements()")
        googleAchievementsListener = listener

        if (isConnected) {

            try {
                mRequestCodeAchievement = generatorRequestCode()

                mAchievementsClient?.apply {
                    i()?.also { intentTask ->
                        intentTask.a { intent: Intent -> HiveActivity.recentActivity.startActivityForResult(intent, mRequestCodeAchievement) }
                        intentTask.a { task: Task<*> -> task.a()?.let { error -> listener.onAchievementsResult(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleResponseFailShowAchievements, error.toString())) } }
                    }
                } ?: toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener)
            } catch (e: Exception) {
                e.printStackTrace()
                toMainThread(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleResponseFailShowAchievements, e.toString()), listener)
            }
        }
        else toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener)
    }

    fun achievementsIncrement(incrementalAchievementId: String, value: Int) = achievementsIncrement(incrementalAchievementId, value, null)

    /**
     * A blank id only logs and returns without calling the listener. With a listener the call
     * reports through its task, where any failure maps to RESPONSE_FAIL with
     * AuthV4GoogleNeedSignIn. Without one it uses a(...) and reports nothing. Exceptions are only
     * printed, so the listener may never hear back.
     */
    fun achievementsIncrement(incrementalAchievementId: String, value: Int, listener: GoogleAchievementsListener?) { 
        if (incrementalAchievementId.isBlank()) { LoggerImpl.e("[ProviderGoogle] achievementsIncrement - incrementalAchievementId is empty"); return }
        if (isConnected) {

            try {
                if (listener != null) {
                    LoggerImpl.i(TAG, "GoogleSignIn : Call incrementImmediate()")
                    mAchievementsClient?.apply {
                        b(incrementalAchievementId, value)?.a { task: Task<*> -> listener.onAchievementsResult(if (task.a() == null) ResultAPI() else ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleNeedSignIn)) }
                    } ?: toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener)
                } else {
                    LoggerImpl.i(TAG, "GoogleSignIn : Call increment()")
                    mAchievementsClient?.apply {
                        a(incrementalAchievementId, value)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else listener?.let { toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener) } ?: kotlin.run { LoggerImpl.i("AuthV4GoogleNeedSignIn") }
    }

    fun achievementsUnlock(achievementId: String) = achievementsUnlock(achievementId, null)

    /**
     * Follows the same pattern as achievementsIncrement: blank ids are rejected silently, d(...)
     * is used with a listener and c(...) without one.
     */
    fun achievementsUnlock(achievementId: String, listener: GoogleAchievementsListener?) { 
        if (achievementId.isBlank()) { LoggerImpl.e("[ProviderGoogle] achievementsUnlock - achievementId is empty"); return }
        if (isConnected) {

            try {
                if (listener != null) {
                    LoggerImpl.i(TAG, "GoogleSignIn : Call unlockImmediate()")
                    mAchievementsClient?.apply {
                        d(achievementId)?.a { task: Task<*> -> listener.onAchievementsResult(if (task.a() == null) ResultAPI() else ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleNeedSignIn)) }
                    } ?: toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener)
                } else {
                    LoggerImpl.i(TAG, "GoogleSignIn : Call unlock()")
                    mAchievementsClient?.apply {
                        c(achievementId)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else listener?.let { toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener) } ?: kotlin.run { LoggerImpl.i("AuthV4GoogleNeedSignIn") }
    }

    fun achievementsReveal(achievementId: String) = achievementsReveal(achievementId, null)

    /**
     * Follows the same pattern as achievementsIncrement: b(...) is used with a listener and a(...)
     * without one.
     */
    fun achievementsReveal(achievementId: String, listener: GoogleAchievementsListener?) {
        if (achievementId.isBlank()) { LoggerImpl.e("[ProviderGoogle] achievementsReveal - achievementId is empty"); return }
        if (isConnected) {

            try {
                if (listener != null) {
                    LoggerImpl.i(TAG, "GoogleSignIn : Call revealImmediate()")
                    mAchievementsClient?.apply {
                        b(achievementId)?.a { task: Task<*> -> listener.onAchievementsResult(if (task.a() == null) ResultAPI() else ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleNeedSignIn)) }
                    } ?: toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener)
                } else {
                    LoggerImpl.i(TAG, "GoogleSignIn : Call reveal()")
                    mAchievementsClient?.apply {
                        a(achievementId)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else listener?.let { toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener) } ?: kotlin.run { LoggerImpl.i("AuthV4GoogleNeedSignIn") }
    }

    /**
     * Mirrors showAchievements with the leaderboards client, storing the listener first for
     * onResult.
     */
    fun showLeaderboards(listener: GoogleLeaderboardsListener) {
        LoggerImpl.i(TAG, "GoogleSignIn : Call showLeaderboards()")
        googleLeaderboardsListener = listener

        if (isConnected) {

            try {
                mRequestCodeLeaderboards = generatorRequestCode()

                mLeaderboardsClient?.apply {
                    i()?.also { intentTask ->
                        intentTask.a { intent: Intent -> HiveActivity.recentActivity.startActivityForResult(intent, mRequestCodeLeaderboards) }
                        intentTask.a { task: Task<*> -> task.a()?.let { error -> listener.onLeaderboardsResult(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleResponseFailShowLeaderboards, error.toString())) } }
                    }
                } ?: toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener)
            } catch (e: Exception) {
                e.printStackTrace()
                toMainThread(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleResponseFailShowLeaderboards, e.toString()), listener)
            }
        } else toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener)
    }

    fun leaderboardsSubmitScore(leaderboardId: String, score: Long) = leaderboardsSubmitScore(leaderboardId, score, null)

    /**
     * Follows the same pattern as achievementsIncrement: b(leaderboardId, score) is used with a
     * listener and reports through its task, while a(leaderboardId, score) is used without one.
     */
    fun leaderboardsSubmitScore(leaderboardId: String, score: Long, listener: GoogleLeaderboardsListener?) {
        if (leaderboardId.isBlank()) { LoggerImpl.e("[ProviderGoogle] leaderboardsSubmitScore - leaderboardId is empty"); return }
        if (isConnected) {

            try {
                if (listener != null) {
                    LoggerImpl.i(TAG, "GoogleSignIn : Call submitScoreImmediate()")
                    mLeaderboardsClient?.apply {
                        b(leaderboardId, score)?.a { task: Task<*> -> listener.onLeaderboardsResult(if (task.a() == null) ResultAPI() else ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4GoogleNeedSignIn)) }
                    } ?: toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener)
                } else {
                    LoggerImpl.i(TAG, "GoogleSignIn : Call submitScore()")
                    mLeaderboardsClient?.apply {
                        a(leaderboardId, score)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else listener?.let { toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4GoogleNeedSignIn), listener) } ?: kotlin.run { LoggerImpl.i("AuthV4GoogleNeedSignIn") }
    }

    /**
     * Carries the two outcomes of signInSilently: login and onStart each supply their own
     * reaction.
     */
    internal interface InternalConnectedListener {
        fun onSuccess(googleSignInAccount: GoogleSignInAccount)
        fun onFailure()
    }

    /**
     * Posts to mainThreadHandler so results arrive asynchronously on the main thread, and notifies
     * whichever of the two listeners is non-null.
     */
    private fun toMainThread(api: ResultAPI, achievementsListener: GoogleAchievementsListener?, leaderboardsListener: GoogleLeaderboardsListener?) {
        mainThreadHandler.post {
            achievementsListener?.onAchievementsResult(api)
            leaderboardsListener?.onLeaderboardsResult(api)
        }
    }

    /**
     * These overloads are chosen by the listener's static type, letting callers pass only the one
     * listener they hold.
     */
    private fun toMainThread(api: ResultAPI, leaderboardsListener: GoogleLeaderboardsListener?) = toMainThread(api, null, leaderboardsListener)

    private fun toMainThread(api: ResultAPI, achievementsListener: GoogleAchievementsListener?) = toMainThread(api, achievementsListener, null)

}

/*
 * Wraps AuthV4Impl and ProviderGoogle in listener-based helper calls for sign-in, connecting,
 * disconnecting and syncing providers, handling account conflicts, and Google achievements and
 * leaderboards. Each public call checks its preconditions, forwards to AuthV4Impl or
 * ProviderGoogle, and reports back through an AuthV4HelperListener along with a player, usually
 * read fresh through currentPlayer. The singleton holds shared state: signInListener and
 * connectListener let only one sign-in or connect run at a time and are released only by
 * signInResult and connectResult. conflictPlayerInfo and conflictProviderType record a conflict
 * found by internalConnect until showConflict, switchAccount, resolveConflict or signOut clears
 * it. How a conflict is handled depends on AuthV4HelperResolveMode: NONE passes it back, SELECT
 * shows a chooser, and SWITCH moves to the conflicting player.
 */
package com.galvivo.authv4.helper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.content.pm.ActivityInfo
import com.galvivo.AuthV4
import com.galvivo.HiveActivity
import com.galvivo.ProviderGoogle
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.authv4.AuthV4Keys
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.base.Property
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.Util

internal object AuthV4HelperImpl {

    /**
     * Non-null while a signIn is running; signIn refuses a second call with IN_PROGRESS until
     * signInResult takes and clears it.
     */
    private var signInListener: AuthV4.Helper.AuthV4HelperListener? = null

    /**
     * The same guard for connect: set in connect and released in connectResult.
     */
    private var connectListener: AuthV4.Helper.AuthV4HelperListener? = null

    /**
     * The provider whose connect produced the conflict. internalConnect writes it together with
     * conflictPlayerInfo, and cleanUpConflictInfo clears both together; the showConflict overload
     * without data needs it non-null.
     */
    internal var conflictProviderType: AuthV4.ProviderType? = null

    /**
     * The other player already bound to that provider account; hasConflict is true exactly when
     * this is non-null, and switchAccount uses its playerId.
     */
    internal var conflictPlayerInfo: AuthV4.PlayerInfo? = null

    /**
     * Set while the conflict-selection activity opened by showConflict is up, so a second call
     * does not launch another one; reset in the selection callback.
     */
    private var isInProgressConflict: Boolean = false

    /**
     * Maps a provider to its own cancel code, e.g. FACEBOOK gives AuthV4FacebookUserCanceled,
     * while any provider without a branch, such as AUTO, falls to AuthV4ProviderLoginCancel.
     */
    private fun cancelResultCodeBy(providerType: AuthV4.ProviderType): ResultAPI.Code {
        return when (providerType) {
            AuthV4.ProviderType.QQ -> ResultAPI.Code.AuthV4QQCancelLogin
            AuthV4.ProviderType.VK -> ResultAPI.Code.AuthV4VKCancelLogin
            AuthV4.ProviderType.HIVE -> ResultAPI.Code.AuthV4HIVEDialogCancel
            AuthV4.ProviderType.GOOGLE -> ResultAPI.Code.AuthV4GoogleLoginCancel
            AuthV4.ProviderType.WECHAT -> ResultAPI.Code.AuthV4WechatLoginCancel
            AuthV4.ProviderType.FACEBOOK -> ResultAPI.Code.AuthV4FacebookUserCanceled
            else -> ResultAPI.Code.AuthV4ProviderLoginCancel
        }
    }

    /**
     * Makes sure the signed-in player has a usable Google link before the achievement or
     * leaderboard UI opens. It first requires setup and a stored player, then a Google provider.
     * It then either syncs an existing Google link with SELECT resolve mode or connects Google, in
     * both cases running a Google login first when ProviderGoogle is not connected. Every failure,
     * including a failed Google login, goes to the listener with a null player.
     */
    private fun checkGoogleAccount(listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[checkGoogleAccount]")

        val status = syncAccountStatus(AuthV4.ProviderType.GOOGLE)
        if (!status.isSuccess) {
            listener.onAuthV4Helper(status, null)
            return
        }

        if (!AuthV4Impl.hasGoogleProvider) {
            listener.onAuthV4Helper(ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.AuthV4GoogleNotSupported), null)
            return
        }

        // A plain pass-through wrapper; all four success paths below report through it.
        val authV4HelperListener = object : AuthV4.Helper.AuthV4HelperListener {
            override fun onAuthV4Helper(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                listener.onAuthV4Helper(result, playerInfo)
            }
        }

        // Decided from the cached player's provider map, not from the Google SDK state, which each
        // branch checks separately.
        if (getGoogleProviderInfo(currentPlayer()) != null) {
            // Google is already linked to the player: sync it, logging in to Google first if needed
            if (ProviderGoogle.isConnected()) {
                syncAccount(AuthV4.ProviderType.GOOGLE, useAchievementCustomUI(), AuthV4HelperResolveMode.SELECT, authV4HelperListener)
                return
            }
            AuthV4ProviderAdapter.login(AuthV4.ProviderType.GOOGLE, object : AuthV4ProviderAdapter.ProviderLoginListener {
                override fun onProviderLoginListener(result: ResultAPI) {
                    if (result.isSuccess) {
                        syncAccount(AuthV4.ProviderType.GOOGLE, useAchievementCustomUI(), AuthV4HelperResolveMode.SELECT, authV4HelperListener)
                    } else {
                        listener.onAuthV4Helper(result, null)
                    }
                }
            })
        } else {
            // Google is not linked yet: connect it, logging in to Google first if needed
            if (ProviderGoogle.isConnected()) {
                // Conflicts found here are passed back, not shown, because useAchievementCustomUI
                // returns true, so internalConnect picks NONE.
                internalConnect(AuthV4.ProviderType.GOOGLE, useAchievementCustomUI(), authV4HelperListener)
                return
            }
            AuthV4ProviderAdapter.login(AuthV4.ProviderType.GOOGLE, object : AuthV4ProviderAdapter.ProviderLoginListener {
                override fun onProviderLoginListener(result: ResultAPI) {
                    if (result.isSuccess) {
                        internalConnect(AuthV4.ProviderType.GOOGLE, useAchievementCustomUI(), authV4HelperListener)
                    } else {
                        listener.onAuthV4Helper(result, null)
                    }
                }
            })
        }
    }

    /**
     * Asks AuthV4Impl to check the provider on this device and reports its result with the player
     * passed in. The ProviderInfo handed to the callback is dropped, and currentProviderInfo only
     * appears in the logs.
     */
    private fun checkProvider(
        providerType: AuthV4.ProviderType,
        currentProviderInfo: AuthV4.ProviderInfo,
        playerInfo: AuthV4.PlayerInfo,
        listener: AuthV4.Helper.AuthV4HelperListener
    ) {
        // Two log calls: the first with the full objects, the second with only the player id in
        // place of the full player.
        LoggerImpl.iL(AuthV4.Helper.TAG, "[checkProvider] ProviderType : $providerType\nProviderInfo : $currentProviderInfo\nPlayerInfo : $playerInfo")
        LoggerImpl.iR(AuthV4.Helper.TAG, "[checkProvider] ProviderType : $providerType\nProviderInfo : $currentProviderInfo\nPlayerInfo : ${playerInfo.playerId}")

        AuthV4Impl.checkProvider(providerType, object : AuthV4.AuthV4CheckProviderListener {
            override fun onDeviceProviderInfo(result: ResultAPI, providerInfo: AuthV4.ProviderInfo?) {
                listener.onAuthV4Helper(result, playerInfo)
            }
        })
    }

    /**
     * Clears both conflict fields together, so hasConflict and both showConflict overloads then
     * see no conflict; isInProgressConflict is left as it is.
     */
    internal fun cleanUpConflictInfo() {
        LoggerImpl.i(AuthV4.Helper.TAG, "[cleanUpConflictInfo]")

        conflictPlayerInfo = null
        conflictProviderType = null
    }

    /**
     * When no connect is pending, connectListener is null and the result is dropped without any
     * callback.
     */
    internal fun connectResult(resultAPI: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
        LoggerImpl.iL(AuthV4.Helper.TAG, "[connectResult] ResultAPI : $resultAPI\nPlayerInfo : $playerInfo")
        LoggerImpl.iR(AuthV4.Helper.TAG, "[connectResult] ResultAPI : $resultAPI\nPlayerInfo : ${playerInfo?.playerId}")

        // The connect listener is cleared and then fires once, releasing the guard in connect.
        val listener = connectListener
        connectListener = null
        listener?.onAuthV4Helper(resultAPI, playerInfo)
    }

    /**
     * Builds a PlayerInfo with the given id. When providerInfo is non-null, it adds one provider
     * entry keyed by its providerType; with null, no entry is added.
     */
    internal fun createPlayer(playerId: Long, providerInfo: AuthV4.ProviderInfo?): AuthV4.PlayerInfo {
        LoggerImpl.i(AuthV4.Helper.TAG, ("[createPlayer] PlayerId : $playerId\n" +
                "ProviderInfo : ${providerInfo ?: "providerInfo is null"}"))

        val playerInfo = AuthV4.PlayerInfo()
        playerInfo.playerId = playerId
        providerInfo?.let { playerInfo.providerInfoData[it.providerType] = it }

        return playerInfo
    }

    /**
     * Reads AuthV4Impl.playerInfo on each call, so a callback that calls it gets the player as it
     * stands after the operation.
     */
    internal fun currentPlayer(): AuthV4.PlayerInfo? {
        LoggerImpl.i(AuthV4.Helper.TAG, "[currentPlayer]")
        return AuthV4Impl.playerInfo
    }

    /**
     * Marks the user as having signed in explicitly and persists that, so later implifiedLogin
     * calls skip the implicit Google path. Because useSignInCustomUI returns true, it then ends
     * the pending signIn with AuthV4HelperImplifiedLoginFail instead of opening AuthV4Impl's
     * sign-in UI.
     */
    internal fun explicitLogin() {
        LoggerImpl.i(AuthV4.Helper.TAG, "[explicitLogin]")

        Property.INSTANCE.setValue(AuthV4Keys.IMPLIFIED_SIGNED_IN_EVER, "true")
        Property.INSTANCE.writeProperties()

        if (useSignInCustomUI()) {
            val result = ResultAPI(ResultAPI.INVALID_SESSION,
                ResultAPI.Code.AuthV4HelperImplifiedLoginFail,
                "Need explicit login.")
            signInResult(result, null)
        } else {
            AuthV4Impl.showSignIn(object : AuthV4.AuthV4SignInListener {
                override fun onAuthV4SignIn(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                    signInResult(result, playerInfo)
                }
            })
        }
    }

    /**
     * Shorthand for getProviderInfo with GOOGLE; a null player gives null.
     */
    private fun getGoogleProviderInfo(playerInfo: AuthV4.PlayerInfo?): AuthV4.ProviderInfo? {
        LoggerImpl.iL(AuthV4.Helper.TAG, "[getGoogleProviderInfo] PlayerInfo : ${playerInfo ?: "playerInfo is null"}")
        LoggerImpl.iR(AuthV4.Helper.TAG, "[getGoogleProviderInfo] PlayerInfo : ${playerInfo?.playerId ?: "playerInfo is null"}")

        return this.getProviderInfo(playerInfo, AuthV4.ProviderType.GOOGLE)
    }

    /**
     * Scans the map keys for one equal to providerType and returns its value. For example, a
     * player with GOOGLE and FACEBOOK entries and providerType GOOGLE returns the GOOGLE entry,
     * while a null player or a missing key returns null.
     */
    private fun getProviderInfo(playerInfo: AuthV4.PlayerInfo?, providerType: AuthV4.ProviderType): AuthV4.ProviderInfo? {
        LoggerImpl.iL(AuthV4.Helper.TAG, "[getProviderInfo] PlayerInfo : $playerInfo\nProviderType : $providerType")
        LoggerImpl.iR(AuthV4.Helper.TAG, "[getProviderInfo] PlayerInfo : ${playerInfo?.playerId}\n" +
                "ProviderType : $providerType")

        playerInfo?.providerInfoData?.keys?.forEach { key ->
            if (providerType == key) {
                return playerInfo.providerInfoData[key]
            }
        }

        return null
    }

    /**
     * Routes a conflict by resolveMode. NONE hands the failing result and the conflicting player
     * straight back, SELECT opens the chooser through showConflict, and SWITCH signs into the
     * conflicting player through switchAccount. SELECT and SWITCH read the stored conflict fields
     * rather than conflictPlayer, so those must be set first, or the call answers
     * AuthV4InvalidConflictInfo.
     */
    internal fun handleHiveConflict(
        conflictPlayer: AuthV4.PlayerInfo?,
        resolveMode: AuthV4HelperResolveMode,
        resultAPI: ResultAPI,
        listener: AuthV4.Helper.AuthV4HelperListener
    ) {
        LoggerImpl.iL(AuthV4.Helper.TAG, ("[handleHiveConflict] " +
                "PlayerInfo : ${conflictPlayer ?: "conflictPlayer is null"}" +
                "\n" +
                "ResolveMode : $resolveMode" + "\n" +
                "ResultAPI : $resultAPI"))
        LoggerImpl.iR(AuthV4.Helper.TAG, ("[handleHiveConflict] " +
                "PlayerInfo : ${conflictPlayer?.playerId ?: "conflictPlayer is null"}" +
                "\n" +
                "ResolveMode : $resolveMode" + "\n" +
                "ResultAPI : $resultAPI"))

        when (resolveMode) {
            AuthV4HelperResolveMode.NONE -> listener.onAuthV4Helper(resultAPI, conflictPlayer)
            AuthV4HelperResolveMode.SELECT -> showConflict(object : AuthV4.Helper.AuthV4HelperListener {
                override fun onAuthV4Helper(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                    listener.onAuthV4Helper(result, playerInfo)
                }
            })
            AuthV4HelperResolveMode.SWITCH -> switchAccount(object : AuthV4.Helper.AuthV4HelperListener {
                override fun onAuthV4Helper(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                    listener.onAuthV4Helper(result, playerInfo)
                }
            })
        }
    }

    /**
     * True exactly when conflictPlayerInfo is set; conflictProviderType is not checked here.
     */
    private fun hasConflict(): Boolean {
        LoggerImpl.i(AuthV4.Helper.TAG, "[hasConflict]")
        return null != conflictPlayerInfo
    }

    /**
     * Picks the sign-in path for signIn when auto sign-in is off: the implicit Google sign-in only
     * when a Google provider exists and the stored flag is not true, otherwise explicitLogin. The
     * flag is stored as a string, so only the text true, in any letter case, counts as true; the
     * default "false" or any other text reads as false.
     */
    private fun implifiedLogin() {
        LoggerImpl.i(AuthV4.Helper.TAG, "[implifiedLogin]")

        val signedInEver = Property.INSTANCE.getValue(AuthV4Keys.IMPLIFIED_SIGNED_IN_EVER, "false")

        if (AuthV4Impl.hasGoogleProvider && !signedInEver.toBoolean()) {
            internalImplifiedLogin()
        } else {
            explicitLogin()
        }
    }

    /**
     * Connects providerType to the current player through AuthV4Impl. On success, or on a failure
     * without a conflicting player, it reports the current player, falling back to the one
     * captured before the call when that is null. A failure with a conflicting player records the
     * conflict and hands it to handleHiveConflict: passed back as is when useCustomUI is true,
     * shown as a chooser otherwise.
     */
    internal fun internalConnect(
        providerType: AuthV4.ProviderType,
        useCustomUI: Boolean,
        listener: AuthV4.Helper.AuthV4HelperListener
    ) {
        LoggerImpl.i(AuthV4.Helper.TAG, ("[internalConnect] " +
                "ProviderType : $providerType" + "\n" +
                "useCustomUI : $useCustomUI"))

        // Captured before connecting, so the reporting path still has a player if
        // AuthV4Impl.playerInfo is null when the callback runs.
        val previousPlayer = AuthV4Impl.playerInfo

        AuthV4Impl.connect(providerType, object : AuthV4.AuthV4ConnectListener {
            override fun onAuthV4Connect(result: ResultAPI, conflictPlayer: AuthV4.PlayerInfo?) {
                if (result.isSuccess || null == conflictPlayer) {
                    listener.onAuthV4Helper(result, currentPlayer() ?: previousPlayer)
                    return
                }

                // Remember the conflicting player so it can be shown, switched to or resolved later
                conflictPlayerInfo = conflictPlayer
                conflictProviderType = providerType
                handleHiveConflict(conflictPlayer,
                    if (useCustomUI) AuthV4HelperResolveMode.NONE else AuthV4HelperResolveMode.SELECT,
                    result, listener)
            }
        })
    }

    /**
     * Implicit Google sign-in; its result goes to ImplifiedLoginSignInListener rather than
     * straight to signInResult.
     */
    private fun internalImplifiedLogin() {
        LoggerImpl.i(AuthV4.Helper.TAG, "[internalImplifiedLogin]")
        AuthV4Impl.signIn(AuthV4.ProviderType.GOOGLE, ImplifiedLoginSignInListener())
    }

    /**
     * Clears the conflict fields whatever the result, so afterwards resolveConflict answers Not
     * conflicted until a new conflict is recorded; the player reported is the current one after
     * resolving.
     */
    private fun internalResolveConflict(listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[internalResolveConflict]")
        AuthV4Impl.resolveConflict(object : AuthV4.AuthV4ResolveConflictListener {
            override fun onAuthV4ResolveConflict(result: ResultAPI) {
                cleanUpConflictInfo()
                listener.onAuthV4Helper(result, currentPlayer())
            }
        })
    }

    /**
     * Clears the conflict record after every sign-out result and always reports a null player.
     */
    internal fun internalSignOut(listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[internalSignOut]")
        AuthV4Impl.signOut(object : AuthV4.AuthV4SignOutListener {
            override fun onAuthV4SignOut(result: ResultAPI) {
                cleanUpConflictInfo()
                listener.onAuthV4Helper(result, null)
            }
        })
    }

    /**
     * Signs into the conflicting player through AuthV4Impl.selectConflict and clears the conflict
     * record whatever the result.
     */
    private fun internalSwitchAccount(
        playerId: Long,
        listener: AuthV4.Helper.AuthV4HelperListener
    ) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[internalSwitchAccount]")
        AuthV4Impl.selectConflict(playerId, object : AuthV4.AuthV4SignInListener {
            override fun onAuthV4SignIn(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                cleanUpConflictInfo()
                listener.onAuthV4Helper(result, playerInfo)
            }
        })
    }

    /**
     * The common end of the signIn paths here: both the auto sign-in callback and explicitLogin
     * call it.
     */
    internal fun signInResult(resultAPI: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
        LoggerImpl.iL(AuthV4.Helper.TAG, "[signInResult] ResultAPI : $resultAPI\nPlayerInfo : $playerInfo")
        LoggerImpl.iR(AuthV4.Helper.TAG, "[signInResult] ResultAPI : $resultAPI\nPlayerInfo : ${playerInfo?.playerId}")

        if (resultAPI.isSuccess) {
        }
        // The sign-in listener is cleared and then fires once, which lets the next signIn call
        // start instead of getting IN_PROGRESS.
        val listener = signInListener
        signInListener = null
        listener?.onAuthV4Helper(resultAPI, playerInfo)
    }

    /**
     * Precondition for signIn. Setup is checked before the current player, so an uninitialized SDK
     * reports AuthV4NotInitialized even when a player is cached. A signed-in player gives
     * AuthV4AlreadyAuthorized; otherwise a default ResultAPI() comes back.
     */
    private fun signInStatus(): ResultAPI {
        LoggerImpl.i(AuthV4.Helper.TAG, "[signInStatus]")

        var result = ResultAPI()
        if (!AuthV4Impl.isSetup()) {
            val message = "[SignIn] Need AuthV4 setup first"
            LoggerImpl.w(AuthV4.Helper.TAG, message)
            result = ResultAPI(ResultAPI.NEED_INITIALIZE,
                ResultAPI.Code.AuthV4NotInitialized,
                message)
        } else if (null != currentPlayer()) {
            result = ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4AlreadyAuthorized)
        }

        return result
    }

    /**
     * Checks that the current player is linked to providerType and verifies that link on the
     * device. A failed check goes through handleHiveConflict only when a conflict is already
     * recorded. A missing player or a player without that provider gives
     * AuthV4NotSupportedProviderType along with whatever player exists.
     */
    internal fun syncAccount(
        providerType: AuthV4.ProviderType,
        useCustomUI: Boolean,
        resolveMode: AuthV4HelperResolveMode,
        listener: AuthV4.Helper.AuthV4HelperListener
    ) {
        LoggerImpl.i(AuthV4.Helper.TAG, ("[syncAccount] " +
                "ProviderType : $providerType" + "\n" +
                "useCustomUI : $useCustomUI" + "\n" +
                "ResolveMode : $resolveMode"))

        val status = syncAccountStatus(providerType)
        if (status.isFailure) {
            listener.onAuthV4Helper(status, null)
            return
        }

        val playerInfo = currentPlayer()
        // For example, AUTO becomes GOOGLE, so syncing with AUTO needs a GOOGLE entry in the
        // player's provider map.
        val playerProvider = if (providerType == AuthV4.ProviderType.AUTO)
            AuthV4.ProviderType.GOOGLE
        else
            providerType

        val providerInfo = getProviderInfo(playerInfo, playerProvider)

        if (providerInfo != null && playerInfo != null) {
            checkProvider(playerProvider, providerInfo, playerInfo, object : AuthV4.Helper.AuthV4HelperListener {
                override fun onAuthV4Helper(result: ResultAPI, player: AuthV4.PlayerInfo?) {
                    if (result.isFailure && hasConflict()) {
                        handleHiveConflict(conflictPlayerInfo, resolveMode, result, listener)
                    } else {
                        listener.onAuthV4Helper(result, player)
                    }
                }
            })
        } else {
            val result = ResultAPI(ResultAPI.NOT_SUPPORTED,
                ResultAPI.Code.AuthV4NotSupportedProviderType,
                "Connected provider not found")

            listener.onAuthV4Helper(result, playerInfo)
        }
    }

    /**
     * Shared precondition for account operations: setup first, then a player that deserializes
     * from the PLAYER_INFO_SERIALIZE property. It reads the persisted player, not
     * AuthV4Impl.playerInfo, and returns a default ResultAPI() when both checks pass.
     */
    internal fun syncAccountStatus(providerType: AuthV4.ProviderType): ResultAPI {
        LoggerImpl.i(AuthV4.Helper.TAG, "[syncAccountStatus] ProviderType : $providerType")

        var result = ResultAPI()

        if (!AuthV4Impl.isSetup()) {
            val message = "Need AuthV4 setup first"
            LoggerImpl.w(AuthV4.Helper.TAG, message)
            result = ResultAPI(ResultAPI.NEED_INITIALIZE,
                ResultAPI.Code.AuthV4NotInitialized)
            return result
        }

        if (null == AuthV4.PlayerInfo.deserialize(Property.INSTANCE.getValue(AuthV4Keys.PLAYER_INFO_SERIALIZE))) {
            val message = "User not authorized."
            LoggerImpl.w(AuthV4.Helper.TAG, message)
            result = ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthV4SigninFirst)
            return result
        }

        return result
    }

    /** API **/

    fun achievementsIncrement(achievementId: String, value: Int, listener: AuthV4.Helper.AuthV4HelperListener?) {
        // With no listener, the call goes to ProviderGoogle's overload without a listener;
        // otherwise the Google result is reported with the current player as read when the result
        // arrives. achievementsReveal, achievementsUnlock and leaderboardsSubmitScore follow the
        // same pattern.
        LoggerImpl.i(AuthV4.Helper.TAG, "[achievementsIncrement] achievementId : $achievementId, value : $value")

        if (null == listener) {
            ProviderGoogle.achievementsIncrement(achievementId, value)
        } else {
            ProviderGoogle.achievementsIncrement(achievementId, value, object : ProviderGoogle.GoogleAchievementsListener {
                override fun onAchievementsResult(result: ResultAPI) {
                    listener.onAuthV4Helper(result, currentPlayer())
                }
            })
        }
    }

    fun achievementsReveal(achievementId: String, listener: AuthV4.Helper.AuthV4HelperListener?) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[achievementsReveal] achievementId : $achievementId")

        if (null == listener) {
            ProviderGoogle.achievementsReveal(achievementId)
        } else {
            ProviderGoogle.achievementsReveal(achievementId, object : ProviderGoogle.GoogleAchievementsListener {
                override fun onAchievementsResult(result: ResultAPI) {
                    listener.onAuthV4Helper(result, currentPlayer())
                }
            })
        }
    }

    fun achievementsUnlock(achievementId: String, listener: AuthV4.Helper.AuthV4HelperListener?) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[achievementsUnlock] achievementId : $achievementId")

        if (null == listener) {
            ProviderGoogle.achievementsUnlock(achievementId)
        } else {
            ProviderGoogle.achievementsUnlock(achievementId, object : ProviderGoogle.GoogleAchievementsListener {
                override fun onAchievementsResult(result: ResultAPI) {
                    listener.onAuthV4Helper(result, currentPlayer())
                }
            })
        }
    }

    /**
     * Starts a connect whose outcome the caller receives through connectResult; a second call
     * while one is pending gets IN_PROGRESS at once. Because useConnectCustomUI returns true, a
     * conflict is handed back to the listener with the NONE mode instead of being shown.
     */
    fun connect(providerType: AuthV4.ProviderType, listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[connect] ProvideType : $providerType")

        if (null != connectListener) {
            listener.onAuthV4Helper(
                ResultAPI(
                    ResultAPI.IN_PROGRESS,
                    ResultAPI.Code.AuthV4InProgressSignIn
                ), null
            )
            return
        }

        // Set before internalConnect, so even a callback that runs before internalConnect returns
        // finds the listener to release.
        connectListener = listener
        internalConnect(providerType, useConnectCustomUI(), object : AuthV4.Helper.AuthV4HelperListener {
            override fun onAuthV4Helper(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                connectResult(result, playerInfo)
            }
        })
    }

    /**
     * No guard or precondition here; the player reported is the current one after the disconnect.
     */
    fun disconnect(providerType: AuthV4.ProviderType, listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[disconnect] ProvideType : $providerType")

        AuthV4Impl.disconnect(providerType, object : AuthV4.AuthV4DisconnectListener {
            override fun onAuthV4Disconnect(result: ResultAPI) {
                listener.onAuthV4Helper(result, currentPlayer())
            }
        })
    }

    fun getIdpList(): ArrayList<AuthV4.ProviderType> {
        LoggerImpl.i(AuthV4.Helper.TAG, "[getIDPList]")
        return AuthV4Impl.getIdpList()
    }

    fun leaderboardsSubmitScore(leaderboardId: String, score: Long, listener: AuthV4.Helper.AuthV4HelperListener?) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[leaderboardsSubmitScore] leaderboardId : $leaderboardId")

        if (null == listener) {
            ProviderGoogle.leaderboardsSubmitScore(leaderboardId, score)
        } else {
            ProviderGoogle.leaderboardsSubmitScore(leaderboardId, score, object : ProviderGoogle.GoogleLeaderboardsListener {
                override fun onLeaderboardsResult(result: ResultAPI) {
                    listener.onAuthV4Helper(result, currentPlayer())
                }
            })
        }
    }

    /**
     * Needs a recorded conflict; without one it answers AuthV4InvalidConflictInfo with a null
     * player and never calls AuthV4Impl.
     */
    fun resolveConflict(listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[resolveConflict]")

        if (!hasConflict()) {
            val result = ResultAPI(ResultAPI.INVALID_PARAM,
                ResultAPI.Code.AuthV4InvalidConflictInfo,
                "Not conflicted.")
            listener.onAuthV4Helper(result, null)
            return
        }

        internalResolveConflict(listener)
    }

    /**
     * Runs checkGoogleAccount first and opens the Google achievements UI only if that succeeds;
     * the final result carries the player from that check, not a fresh currentPlayer.
     */
    fun showAchievements(listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[showAchievements]")
        checkGoogleAccount(object : AuthV4.Helper.AuthV4HelperListener {
            override fun onAuthV4Helper(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                if (!result.isSuccess) {
                    listener.onAuthV4Helper(result, playerInfo)
                    return
                }
                ProviderGoogle.showAchievements(object : ProviderGoogle.GoogleAchievementsListener {
                    override fun onAchievementsResult(result: ResultAPI) {
                        listener.onAuthV4Helper(result, playerInfo)
                    }
                })
            }
        })
    }

    /**
     * Opens the conflict chooser in a new HiveUiActivity and needs both conflict fields set. While
     * a chooser is already open, a repeat call is only logged, and its listener is not called.
     */
    fun showConflict(listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[showConflict]")

        val providerType = conflictProviderType

        if (!hasConflict() || null == providerType) {
            val result = ResultAPI(ResultAPI.INVALID_PARAM,
                ResultAPI.Code.AuthV4InvalidConflictInfo,
                "Not conflicted.")
            listener.onAuthV4Helper(result, null)
            return
        }

        if (isInProgressConflict) {
            LoggerImpl.w(AuthV4.Helper.TAG, "[showConflict] is in progress.")
            return
        }

        isInProgressConflict = true

        // The orientation follows the most recent activity: a portrait one gives
        // SCREEN_ORIENTATION_SENSOR_PORTRAIT, and anything else gives
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        val intent = Intent().apply {
            putExtra("hive_ui_activity_orientation",
                if (Util.isPortrait(HiveActivity.recentActivity)) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        }

        HiveUiActivity.launch(HiveActivity.recentActivity, intent, object : OnActivityLifecycle() {
            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                LoggerImpl.i(AuthV4.Helper.TAG, "[showConflict] ProviderType : $providerType")
                // The selection runs inside the new activity and is passed null player data,
                // unlike the overload that takes a ConflictSingleViewInfo.
                AuthV4Impl.showConflictSelection(activity, null, object : AuthV4.AuthV4SignInListener {
                    override fun onAuthV4SignIn(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                        // The flag is reset and the activity closed before reporting, so the
                        // listener can open a new chooser. Conflict data is cleared only on
                        // success, so a cancelled choice can be shown again.
                        isInProgressConflict = false
                        activity.finish()
                        if (result.isSuccess) {
                            cleanUpConflictInfo()
                        }
                        listener.onAuthV4Helper(result, playerInfo)
                    }
                })
            }
        })
    }

    /**
     * Shows the selection with player data supplied by the caller and no activity of its own;
     * unlike the other overload, it has no in-progress guard and does not check
     * conflictProviderType.
     */
    fun showConflict(conflictData: AuthV4.Helper.ConflictSingleViewInfo, listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[showConflict] ConflictSingleViewInfo : $conflictData")

        val conflictInfo = conflictPlayerInfo

        if (!hasConflict() || null == conflictInfo) {
            val result = ResultAPI(ResultAPI.INVALID_PARAM,
                ResultAPI.Code.AuthV4InvalidConflictInfo,
                "Not conflicted.")
            listener.onAuthV4Helper(result, null)
            return
        }

        // Fills a missing or empty player_id with the conflicting player's id; for example, an
        // empty value becomes conflictPlayerInfo.playerId, while an id the caller set is kept.
        if (null == conflictData.playerData["player_id"]
            || conflictData.playerData["player_id"] == "") {
            conflictData.playerData["player_id"] = conflictInfo.playerId
        }

        AuthV4Impl.showConflictSelection(null, conflictData.playerData, object : AuthV4.AuthV4SignInListener {
            override fun onAuthV4SignIn(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                if (result.isSuccess) {
                    cleanUpConflictInfo()
                }
                listener.onAuthV4Helper(result, playerInfo)
            }
        })
    }

    /**
     * Same flow as showAchievements, but it opens the Google leaderboards UI.
     */
    fun showLeaderboard(listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[showLeaderboard]")
        checkGoogleAccount(object : AuthV4.Helper.AuthV4HelperListener {
            override fun onAuthV4Helper(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                if (!result.isSuccess) {
                    listener.onAuthV4Helper(result, playerInfo)
                    return
                }
                ProviderGoogle.showLeaderboards(object : ProviderGoogle.GoogleLeaderboardsListener {
                    override fun onLeaderboardsResult(result: ResultAPI) {
                        listener.onAuthV4Helper(result, playerInfo)
                    }
                })
            }
        })
    }

    /**
     * Order matters: the status is checked before the listener, so a null listener with a failing
     * status returns quietly, and the listener is stored only after every check passes. With auto
     * sign-in, the result goes straight to signInResult; otherwise implifiedLogin picks the
     * implicit or explicit path.
     */
    fun signIn(listener: AuthV4.Helper.AuthV4HelperListener?) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[signIn]")

        val resultAPI = signInStatus()
        if (!resultAPI.isSuccess) {
            LoggerImpl.w(AuthV4.Helper.TAG, resultAPI.toString())
            listener?.onAuthV4Helper(resultAPI, null)
            return
        }

        if (null == listener) {
            LoggerImpl.e(AuthV4.Helper.TAG, "[SignIn] AuthV4HelperInListener is null")
            return
        }

        if (null != signInListener) {
            listener.onAuthV4Helper(
                ResultAPI(
                    ResultAPI.IN_PROGRESS,
                    ResultAPI.Code.AuthV4InProgressSignIn
                ), null
            )
            return
        }

        signInListener = listener

        if (AuthV4Impl.isAutoSignIn()) {
            AuthV4Impl.signIn(AuthV4.ProviderType.AUTO, object : AuthV4.AuthV4SignInListener {
                override fun onAuthV4SignIn(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                    signInResult(result, playerInfo)
                }
            })
        } else {
            implifiedLogin()
        }
    }

    /**
     * A thin wrapper over internalSignOut, so the conflict record is cleared and the player
     * reported is null.
     */
    fun signOut(listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[signOut]")
        internalSignOut(object : AuthV4.Helper.AuthV4HelperListener {
            override fun onAuthV4Helper(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
                listener.onAuthV4Helper(result, playerInfo)
            }
        })
    }

    /**
     * Takes the player id from the recorded conflict; without one it answers
     * AuthV4InvalidConflictInfo with a null player.
     */
    fun switchAccount(listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[switchAccount]")

        val playerId = conflictPlayerInfo?.playerId

        if (!hasConflict() || null == playerId) {
            val result = ResultAPI(ResultAPI.INVALID_PARAM,
                ResultAPI.Code.AuthV4InvalidConflictInfo,
                "Not conflicted.")
            listener.onAuthV4Helper(result, null)
            return
        }

        internalSwitchAccount(playerId, listener)
    }

    /**
     * The public sync never shows a chooser: it uses NONE, so a conflict comes back as the failing
     * result together with the stored conflicting player.
     */
    fun syncAccount(providerType: AuthV4.ProviderType, listener: AuthV4.Helper.AuthV4HelperListener) {
        LoggerImpl.i(AuthV4.Helper.TAG, "[syncAccount] ProvideType : $providerType")
        syncAccount(providerType, useSyncAccountCustomUI(), AuthV4HelperResolveMode.NONE, listener)
    }

    /**
     * All four custom-UI switches return true as written, so every path that reads them takes its
     * custom-UI branch.
     */
    fun useAchievementCustomUI(): Boolean {
        return true
    }

    fun useConnectCustomUI(): Boolean {
        return true
    }

    fun useSignInCustomUI(): Boolean {
        return true
    }

    fun useSyncAccountCustomUI(): Boolean {
        return true
    }

    /**
     * Numeric codes for the resolve modes. findValue maps 1, 2 and 3 back and any other number to
     * null, e.g. findValue(2) is SELECT and findValue(0) is null; getStringValue gives the code as
     * text, so SWITCH gives "3".
     */
    enum class AuthV4HelperResolveMode(val value: Int) {
        NONE(1), SELECT(2), SWITCH(3);

        fun getStringValue(): String {
            return this.value.toString()
        }

        companion object {
            fun findValue(value: Int): AuthV4HelperResolveMode? {
                return when (value) {
                    1 -> NONE
                    2 -> SELECT
                    3 -> SWITCH
                    else -> null
                }
            }
        }
    }
}

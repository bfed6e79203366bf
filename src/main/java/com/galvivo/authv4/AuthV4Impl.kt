/*
 * Keeps the sign-in state the SDK shares and drives each public AuthV4 call. Every entry point
 * checks the in-memory flags (isSetup, inProgressSign, inProgressSetup, inProgressTerms) and the
 * current playerInfo. It then either answers early through a Runnable posted to the main-thread
 * handler, or sends a request through AuthV4Network. The handler classes for those requests call
 * back into methods here, such as processAgreement, onSignInFinish, onConnectFinish or
 * processSignInType, to continue the flow. Assigning playerInfo mirrors the player into accountV4,
 * which other modules read.
 */
package com.galvivo.authv4

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import com.galvivo.Auth
import com.galvivo.AuthV4
import com.galvivo.HiveActivity
import com.galvivo.Permission
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthImpl
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.auth.MaintenanceDialog
import com.galvivo.base.EmulatorDetector
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.permission.CheckPermission
import com.galvivo.permission.PermissionImpl
import com.galvivo.push.PushImpl
import com.galvivo.promotion.PromotionImpl
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.Resource
import com.galvivo.ui.Util
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.UrlManager
import com.prilerex.hiveprotocol.provision.GetAgreement
import com.prilerex.hiveprotocol.provision.Integration
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

/**
 * Sign-in (v4): setup, sign-in and sign-out, linked provider accounts, conflicts, profiles and the sign-in pages.
 * Each step sends its request through [AuthV4Network] and hands the answer to its handler class of this package,
 * which calls back here to go on; results reach the caller's listener on the main thread.
 */
object AuthV4Impl {

    /** The signed-in player as the other modules (push, promotion, store, social) see it. */
    class AccountV4 : HiveLifecycle.HiveAccount() {
        init {
            // Set when the account is made; the playerInfo setter sets it again after each reset.
            vidType = "v4"
        }
    }

    /** An agreement (terms) page of setup, from getAgreement's data.agreement entry. */
    class Agreement(private val json: JSONObject) {
        enum class ViewMode { REQUIRE, OPTIONAL }

        /** REQUIRE: closing the page without agreeing ends setup. */
        val VIEWMODE: ViewMode = if (json.optString("view_mode").equals("optional", true)) ViewMode.OPTIONAL else ViewMode.REQUIRE
        /**
         * A missing or blank url becomes null, so processAgreement treats that entry as having no
         * page to show.
         */
        val url: String? = json.optString("url").takeIf { it.isNotBlank() }
        /**
         * Defaults to false, so an entry that lacks show never counts as a page to show.
         */
        val show: Boolean = json.optBoolean("show", false)

        /** The page's answer (the c2s://activeuser… address it closed with). */
        var scheme: String? = null

        /** What is stored and sent as agreed: the entry with the page's answer. */
        fun toJSON(): JSONObject = JSONObject(json.toString()).put("scheme", scheme)

        /**
         * Used in logs; it includes the page's answer once one is set.
         */
        override fun toString() = "Agreement(viewMode=$VIEWMODE, url=$url, show=$show, scheme=$scheme)"
    }

    /** A maintenance notice with the blacklist's extras (html message, customer button); see getBlacklistData. */
    class AuthV4MaintenanceInfoInternal(
        title: String,
        message: String,
        private val htmlMessage: String,
        button: String,
        action: AuthV4.AuthV4MaintenanceActionType,
        url: String,
        remainingTime: Int,
        startDate: String,
        endDate: String,
        override val customerButton: String,
        override val customerLink: String,
    ) : AuthV4.AuthV4MaintenanceInfo(title, message, button, action, url, remainingTime, startDate, endDate) {
        enum class AuthV4MaintenanceDialogType { DEFAULT, BLACKLIST }

        fun getHtmlMessage(): String = htmlMessage

        /**
         * This class always reports BLACKLIST; the DEFAULT type is never returned here.
         */
        fun getDialogType(): AuthV4MaintenanceDialogType = AuthV4MaintenanceDialogType.BLACKLIST
    }

    /**
     * The early answers and results built in this object are posted through this handler, so they
     * reach listeners on the main thread whatever thread the network answer came on.
     */
    val mainLooperHandler = Handler(Looper.getMainLooper())

    /**
     * Named accountV4Value on the JVM so the generated getter does not clash with the explicit
     * getAccountV4 below.
     */
    @get:JvmName("accountV4Value")
    val accountV4 = AccountV4()

    fun getAccountV4(): AccountV4 = accountV4

    /** The signed-in player; setting it also sets [accountV4]. */
    @get:JvmName("playerInfoValue")
    @set:JvmName("playerInfoValue")
    var playerInfo: AuthV4.PlayerInfo? = null
        set(value) {
            field = value
            // A null player resets the account and then sets vidType back to v4 after the reset.
            if (value == null) {
                accountV4.reset()
                accountV4.vidType = "v4"
            } else {
                // The vid and the uid are both the player id as text; for example, player 1234
                // gives vid "1234" and uid "1234".
                accountV4.vid = value.playerId.toString()
                accountV4.uid = value.playerId.toString()
                accountV4.did = value.did
                accountV4.accessToken = value.playerToken
            }
        }

    fun getPlayerInfo(): AuthV4.PlayerInfo? = playerInfo

    /**
     * Goes through the property setter, so accountV4 is updated too.
     */
    fun setPlayerInfo(value: AuthV4.PlayerInfo?) {
        playerInfo = value
    }

    /** The other player that a provider account belongs to, from the last connect that conflicted. */
    @set:JvmName("recentConflictPlayerInfoValue")
    var recentConflictPlayerInfo: AuthV4.PlayerInfo? = null

    fun setRecentConflictPlayerInfo(value: AuthV4.PlayerInfo?) {
        recentConflictPlayerInfo = value
    }

    /**
     * Set when a sign-in, sign-out, connect, disconnect or conflict step starts. onSignInFinish,
     * reset and memoryReset clear it. While it is set, signIn, showSignIn, signOut and needPlayer
     * answer IN_PROGRESS.
     */
    @set:JvmName("inProgressSignValue")
    var inProgressSign = false

    fun setInProgressSign(value: Boolean) {
        inProgressSign = value
    }

    /**
     * Named isSetupValue on the JVM so the getter does not clash with the explicit isSetup()
     * below. Nothing in this object sets it to true.
     */
    @get:JvmName("isSetupValue")
    var isSetup = false

    fun isSetup(): Boolean = isSetup

    /**
     * Set by setup so a second call during a running setup is refused; memoryReset clears it.
     */
    var inProgressSetup = false
    var inProgressTerms = false
    /**
     * Both are cleared at the start of each setup. processSignInType does nothing until
     * executedGetIDPList has been set again.
     */
    var executedGetIDPList = false
    var executedAgreement = false
    /**
     * Recomputed by processSignInType from the provider list.
     */
    var hasGoogleProvider = false

    /** The providers the server offers this game (setup's provider list). */
    @get:JvmName("idpListValue")
    var idpList = ArrayList<AuthV4.ProviderType>()

    fun getIdpList(): ArrayList<AuthV4.ProviderType> = idpList

    /**
     * The listener the setup chain reports to: the caller's listener wrapped with the API name in
     * SetupResultListener.
     */
    var internalAuthV4SetupListener: AuthV4.AuthV4SetupListener? = null

    private fun post(runnable: Runnable) {
        mainLooperHandler.post(runnable)
    }

    /**
     * The activity that pages, toasts and permission requests of this object are started from.
     */
    private fun recentActivity(): Activity = HiveActivity.getRecentActivity()

    // ---------------------------------------------------------------- setup

    /**
     * Setup: the permission check, then the provision chain (blocked country, whitelist, agreement, integration,
     * each showing its maintenance notices), then the provider list.
     */
    fun setup(listener: AuthV4.AuthV4SetupListener?) {
        val fApiName = "AuthV4.setup"
        LoggerImpl.apiCalledLog(AuthV4.TAG, fApiName)
        // Older stored data is migrated before anything else reads configuration.
        ConfigurationImpl.migrateSdkv1PropData()
        // Once initialized, setup is not run again; SetupRunnable answers the caller.
        if (AuthImpl.isInitialize()) {
            post(SetupRunnable(listener))
            return
        }
        // A call made while setup runs is answered by SetupInProgressRunnable, and the running
        // setup goes on.
        if (inProgressSetup) {
            post(SetupInProgressRunnable(listener))
            return
        }
        inProgressSetup = true
        // The XML configuration is parsed only when no app id is set yet. A parse failure ends
        // setup here.
        if (ConfigurationImpl.getAppId().isBlank() && !ConfigurationImpl.parseXmlConfigurationFile()) {
            post(SetupParseErrorRunnable(listener))
            return
        }
        internalAuthV4SetupListener = SetupResultListener(fApiName, listener)
        // Both flags are cleared so processSignInType waits for this run's agreement and provider
        // list, not an earlier run's.
        executedAgreement = false
        executedGetIDPList = false
        // A detected emulator only raises a toast; setup continues either way.
        EmulatorDetector(recentActivity()).checkEmulator()?.let { post(EmulatorToastRunnable(recentActivity(), it)) }
        val permissionListener = CheckPermissionListener()
        // The listener is registered before any request is made. When the permission check is
        // already done it is called directly. Otherwise a request starts, with the description
        // screen only when the configuration turns it on.
        CheckPermission.setListener(permissionListener)
        when {
            CheckPermission.isChecked() -> permissionListener.onAuthCheckPermissionListener()
            ConfigurationImpl.getHivePermissionViewOn() -> CheckPermission.requestPermission(recentActivity())
            else -> CheckPermission.requestPermissionWithoutPermissionDescription(recentActivity())
        }
    }

    fun requestProvisionBlockedCountry() {
        AuthV4Network.Provision.INSTANCE.getBlockedCountry(RequestProvisionBlockedCountryHandler)
    }

    fun requestGetWhitelistDomain() {
        AuthV4Network.Provision.INSTANCE.getWhitelistDomain(RequestGetWhitelistDomainCallback)
    }

    fun requestProvisionGetAgreement() {
        AuthV4Network.Provision.INSTANCE.getAgreement(RequestProvisionGetAgreementHandler)
    }

    /** Shows the agreement's maintenance notices first, if any; their plain close goes on to the agreement. */
    fun processAgreementMaintenance(response: GetAgreement.GetAgreementResponse, maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>) {
        if (maintenanceInfoList.isNotEmpty()) {
            // Notices are shown from index 0. AgreementMaintenanceDismissListener holds the
            // response so the agreement can go on after the notices close.
            post(createMaintenanceRunnable(0, maintenanceInfoList, AgreementMaintenanceDismissListener(response)))
        } else {
            processAgreement(response)
        }
    }

    /** Shows the agreement pages the server asks to show; with none, goes on as agreed. */
    fun processAgreement(response: GetAgreement.GetAgreementResponse) {
        val agreements = ArrayList<Agreement>()
        // A missing array counts as empty, and entries that are not JSON objects are skipped.
        val entries = response.agreementJSONArray ?: JSONArray()
        for (i in 0 until entries.length()) entries.optJSONObject(i)?.let { agreements.add(Agreement(it)) }
        // Pages open only when at least one entry has show true and a url. Otherwise setup goes on
        // with an empty agreed list, which stores nothing.
        if (agreements.none { it.show && !it.url.isNullOrBlank() }) {
            onAgreementResult(ArrayList())
            return
        }
        // The new screen is locked to the sensor orientation that matches the current activity:
        // portrait stays portrait, anything else gets landscape.
        val intent = Intent().putExtra(HiveUiActivity.HIVE_UI_ACTIVITY_ORIENTATION, orientation())
        // Every parsed entry goes to AgreementActivityLifecycle, including those with show false.
        HiveUiActivity.launch(recentActivity(), intent, AgreementActivityLifecycle(agreements))
    }

    /** Keeps what was agreed (sent with the next integration and sign-in) and goes on to integration. */
    fun onAgreementResult(agreedList: ArrayList<Agreement>) {
        // Posted before the stored values change, with the current activity's content view.
        post(OnAgreementFinishRunnable(recentActivity().findViewById(android.R.id.content)))
        // An empty list leaves the stored agreement as it was. A new list replaces the agreed
        // data, sets both sent flags to "false" and empties the sent-player list.
        if (agreedList.isNotEmpty()) {
            Property.INSTANCE.setValue(AuthV4Keys.AGREEMENT_AGREED_DATA, JSONArray(agreedList.map { it.toJSON() }).toString())
            Property.INSTANCE.setValue(AuthV4Keys.AGREEMENT_IS_SENT_BEFORE_LOGIN, "false")
            Property.INSTANCE.setValue(AuthV4Keys.AGREEMENT_IS_SENT, "false")
            Property.INSTANCE.setValue(AuthV4Keys.AGREEMENT_SENT_PLAYER_LIST, "")
            Property.INSTANCE.writeProperties()
        }
        // Integration is requested whether or not anything was agreed.
        AuthV4Network.Provision.INSTANCE.integration(RequestProvisionIntegrationHandler)
    }

    fun onAgreementFail(result: ResultAPI) {
        // The agreement failure becomes a setup failure through OnSetupFailRunnable.
        post(OnSetupFailRunnable(result))
    }

    /** A maintenance button that ends setup: setup fails with the code of the button's action. */
    fun onMaintenanceFail(buttonAction: Auth.AuthMaintenanceActionType) {
        // Each action maps to its own DoExit code; for example, TIMEOVER gives
        // AuthV4MaintenanceTimeover_DoExit, and any action not listed gives the default DoExit
        // code.
        val result = when (buttonAction) {
            Auth.AuthMaintenanceActionType.TIMEOVER -> ResultAPI(ResultAPI.Code.AuthV4MaintenanceTimeover_DoExit, "")
            Auth.AuthMaintenanceActionType.OPEN_URL -> ResultAPI(ResultAPI.Code.AuthV4MaintenanceActionOpenURL_DoExit, "")
            Auth.AuthMaintenanceActionType.EXIT -> ResultAPI(ResultAPI.Code.AuthV4MaintenanceActionExit_DoExit, "")
            else -> ResultAPI(ResultAPI.Code.AuthV4MaintenanceActionDefault_DoExit, "")
        }
        post(OnSetupFailRunnable(result))
    }

    fun processProvisionIntegrationMaintenance(response: Integration.IntegrationResponse, maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>) {
        LoggerImpl.i(AuthV4.TAG, "[Response ProvisionIntegration] did: ${response.did}")
        if (maintenanceInfoList.isNotEmpty()) {
            // ProvisionIntegrationDismissListener receives the notices' dismissal, from index 0.
            post(createMaintenanceRunnable(0, maintenanceInfoList, ProvisionIntegrationDismissListener()))
        } else {
            // With no notices, setup goes straight on to the provider list.
            requestGetIDPList()
        }
    }

    /** After an update or first install, reports the download (provision addDownload) once per app version. */
    fun requestPromotionDownloadInfo() {
        // AuthV4Verifier.checkDownload(true) decides whether a report is due; when it is not,
        // nothing is sent.
        if (AuthV4Verifier.checkDownload(true)) {
            AuthV4Network.Provision.INSTANCE.addDownload().request(RequestProvisionDownloadHandler)
        }
    }

    fun requestGetIDPList() {
        AuthV4Network.INSTANCE.idp(RequestGetIdpListCallback)
    }

    /** The end of setup: the provider list is in; reports whether a stored player can sign in by itself. */
    fun processSignInType() {
        // Returns at once until the provider list of this setup run has arrived.
        if (!executedGetIDPList) return
        // The flag is recomputed on every setup from the provider list just received.
        hasGoogleProvider = idpList.contains(AuthV4.ProviderType.GOOGLE)
        val did = Property.INSTANCE.getValue(AuthV4Keys.DID)
        // Push starts here with accountV4 as it stands at this point.
        PushImpl.initialize(PushImpl.senderIDsList, accountV4)
        // A copy of idpList is handed over, so later changes to idpList do not reach the
        // listener's list. The did comes from stored properties.
        post(OnSetupFinishRunnable(ResultAPI(), isAutoSignIn(), did, ArrayList(idpList)))
    }

    /** Shows the notices one after another from index, each in its own screen; see MaintenanceDialogLifecycle. */
    fun createMaintenanceRunnable(index: Int, maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>, listener: MaintenanceDialog.OnDismissListener): Runnable =
        MaintenanceRunnable(maintenanceInfoList, index, listener)

    /** True when a player of an earlier sign-in is stored. */
    fun isAutoSignIn(): Boolean = AuthV4.PlayerInfo.deserialize(Property.INSTANCE.getValue(AuthV4Keys.PLAYER_INFO_SERIALIZE)) != null

    // ---------------------------------------------------------------- sign-in

    private fun signInStatus(listener: AuthV4.AuthV4SignInListener?, fApiName: String): Boolean {
        // The checks run in this order: setup, a running sign-in, an existing player. The first
        // that holds is logged and posted with a null player, and false makes the caller stop. For
        // example, a call before setup while a player is set answers NEED_INITIALIZE, not
        // INVALID_PARAM.
        val result = when {
            !isSetup -> ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "[signIn] Need AuthV4 setup first.")
            inProgressSign -> ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.AuthV4InProgressSignIn, "[signIn] sign-in is in progress.")
            playerInfo != null -> ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4AlreadyAuthorized, "[signIn] already signed in.")
            else -> return true
        }
        post { LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString()); listener?.onAuthV4SignIn(result, null) }
        return false
    }

    /** Signs in as guest, as the stored player (AUTO), or through a provider. */
    fun signIn(providerType: AuthV4.ProviderType, listener: AuthV4.AuthV4SignInListener) {
        val fApiName = "AuthV4.signIn"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $providerType")
        if (!signInStatus(listener, fApiName)) return
        // Set only after every check passes. Each branch below ends in onSignInFinish, directly or
        // through its handler.
        inProgressSign = true
        when (providerType) {
            AuthV4.ProviderType.GUEST -> AuthV4Network.INSTANCE.signIn(SignInGuestHandler(fApiName, listener))
            AuthV4.ProviderType.AUTO -> {
                // AUTO uses the player serialized at an earlier sign-in. Without one it ends with
                // AuthV4NeedSignIn, which also clears inProgressSign.
                val stored = AuthV4.PlayerInfo.deserialize(Property.INSTANCE.getValue(AuthV4Keys.PLAYER_INFO_SERIALIZE))
                if (stored == null) {
                    onSignInFinish(ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthV4NeedSignIn, "[signIn] no stored player."), null, fApiName, listener)
                } else {
                    AuthV4Network.INSTANCE.signInPlayer(stored, InternalSignInPlayerHandler(stored, fApiName, listener))
                }
            }
            else -> {
                val provider = AuthV4ProviderAdapter.getInstance(providerType)
                // A type with no adapter fails with AuthV4InvalidProviderType, without any network
                // call.
                if (provider == null) {
                    val message = "[signIn] this provider type is invalid. : $providerType"
                    onSignInFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, message), null, fApiName, listener)
                } else {
                    // The provider login comes first; ProviderSignInListener continues from its
                    // answer.
                    AuthV4ProviderAdapter.login(providerType, ProviderSignInListener(provider, fApiName, listener))
                }
            }
        }
    }

    /** Asks the server whether the provider account needs a gamer-id page before it signs in. */
    fun processGamerId(provider: AuthV4ProviderAdapter, fApiName: String, listener: AuthV4.AuthV4SignInListener) {
        // ProcessGamerIdCallback continues either to the gamer-id page or to the provider sign-in.
        AuthV4Network.INSTANCE.isGamerId(provider, ProcessGamerIdCallback(provider, fApiName, listener))
    }

    fun internalSignInProvider(provider: AuthV4ProviderAdapter, providerUserToken: String, fApiName: String, player: String, listener: AuthV4.AuthV4SignInListener) {
        // player names the account chosen on the gamer-id page; callers without that page pass "".
        AuthV4Network.INSTANCE.signInIdp(provider, providerUserToken, player, InternalSignInProviderHandler(provider, fApiName, listener))
    }

    /** Sends the provider's profile (name, picture) to the player's profile. */
    fun uploadProfile(playerInfo: AuthV4.PlayerInfo, provider: AuthV4ProviderAdapter, callback: (ResultAPI) -> Unit) {
        // The provider's own profile is read first; UploadProfileListener sends it and then calls
        // callback.
        provider.getProfile(UploadProfileListener(provider, playerInfo, callback))
    }

    /** Opens the policy page when the server asks the player to agree to it, then goes on. */
    fun checkGDPRAgreement(playerInfo: AuthV4.PlayerInfo, callback: () -> Unit) {
        // The policy asked for is "gdpr"; GdprPolicyHandler calls callback once it has finished.
        AuthV4Network.INSTANCE.getPolicy(playerInfo, "gdpr", GdprPolicyHandler(callback))
    }

    /**
     * The end of every sign-in: on success the sign-in is reported to the server (addSetInfo), the device is
     * noted and the profile read before the listener hears (SignInProfileListener); else the listener hears now.
     */
    fun onSignInFinish(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?, fApiName: String, listener: AuthV4.AuthV4SignInListener?) {
        // Cleared first, on every path, so a new sign-in can start as soon as this one has
        // reported.
        inProgressSign = false
        if (result.isSuccess && playerInfo != null) {
            // The sign-in report and the device info run alongside the profile read; only the
            // profile read holds back the listener.
            AuthV4Network.Provision.INSTANCE.addSetInfo(playerInfo, true, OnSignInFinishHandler(playerInfo))
            AuthV4Verifier.saveDeviceInfo()
            getProfile(arrayListOf(playerInfo.playerId), SignInProfileListener(playerInfo, fApiName, result, listener))
        } else if (playerInfo != null) {
            // A failure that still carries a player passes that player to the listener through
            // SignInResultRunnable.
            post(SignInResultRunnable(fApiName, result, listener, playerInfo))
        } else {
            // With no player, the failure is logged and the listener hears it with a null player.
            post { LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString()); listener?.onAuthV4SignIn(result, null) }
        }
    }

    /** The sign-in page: the player picks a provider (hive://signin?idp=…), which signs in. */
    fun showSignIn(listener: AuthV4.AuthV4SignInListener) {
        val fApiName = "AuthV4.showSignIn"
        LoggerImpl.apiCalledLog(AuthV4.TAG, fApiName)
        if (!signInStatus(listener, fApiName)) return
        inProgressSign = true
        // putCI starts the body. The fields below are added inside the try, so a JSON error still
        // opens the page with what was already put.
        val postData = putCI(JSONObject())
        try {
            postData.put(HiveKeys.KEY_appid, ConfigurationImpl.getAppId())
            postData.put(HiveKeys.KEY_did, Property.INSTANCE.getValue(AuthV4Keys.DID))
            postData.put(HiveKeys.KEY_game_language, ConfigurationImpl.getHiveLanguage())
            // idp_list holds each provider's value in the order setup received them.
            postData.put("idp_list", JSONArray(idpList.map { it.getValue() }))
        } catch (e: Exception) {
            LoggerImpl.w(AuthV4.TAG, "[showSignIn] invalid post data. $e")
        }
        val intent = Intent().putExtra(HiveUiActivity.HIVE_UI_ACTIVITY_ORIENTATION, orientation())
        HiveUiActivity.launch(recentActivity(), intent, SignInLifecycle(postData.toString(), fApiName, listener))
    }

    // ---------------------------------------------------------------- sign-out, reset

    /** Signs out of every provider, then forgets the player. */
    fun signOut(listener: AuthV4.AuthV4SignOutListener) {
        val fApiName = "AuthV4.signOut"
        LoggerImpl.apiCalledLog(AuthV4.TAG, fApiName)
        // A sign-out during a sign-in is refused, and nothing is logged out.
        if (inProgressSign) {
            post(SignOutResultRunnable(fApiName, ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.AuthV4InProgressSignIn, "[signOut] sign-in is in progress."), listener))
            return
        }
        // Set while the providers log out. SignOutProviderListener continues from their answer.
        inProgressSign = true
        AuthV4ProviderAdapter.allLogout(SignOutProviderListener(fApiName, listener))
    }

    fun onSignOutFinish(result: ResultAPI, fApiName: String, listener: AuthV4.AuthV4SignOutListener) {
        // Only a successful sign-out forgets the player, removes the stored serialized player and
        // tells lifecycle, push and promotion. A failure keeps everything and only reports.
        if (result.isSuccess) {
            playerInfo = null
            recentConflictPlayerInfo = null
            Property.INSTANCE.removeValue(AuthV4Keys.PLAYER_INFO_SERIALIZE)
            Property.INSTANCE.writeProperties()
            HiveLifecycle.onSignOut()
            PushImpl.onLogout()
            PromotionImpl.setLoggedIn(false)
        }
        post(SignOutResultRunnable(fApiName, result, listener))
    }

    /** Signs out and clears every stored value and setup: setup has to run again. */
    fun reset() {
        LoggerImpl.apiCalledLog(AuthV4.TAG, "AuthV4.reset")
        // Cleared first so that the signOut below is not refused with IN_PROGRESS.
        inProgressSign = false
        // ResetSignOutListener carries on once the sign-out has answered.
        signOut(ResetSignOutListener())
    }

    /** Forgets the in-memory sign-in state (the stored one stays). */
    internal fun memoryReset() {
        // Only in-memory values change here; stored properties, accountV4 aside, stay as they are.
        playerInfo = null
        recentConflictPlayerInfo = null
        inProgressSign = false
        inProgressSetup = false
        inProgressTerms = false
        hasGoogleProvider = false
    }

    // ---------------------------------------------------------------- connect, disconnect, conflict

    private fun <T> needPlayer(fApiName: String, fail: (ResultAPI) -> T): AuthV4.PlayerInfo? {
        // The checks run in this order: setup, a signed-in player, a running sign-in. A failure is
        // logged, handed to fail, and null tells the caller to return. When every check passes,
        // the current player is returned.
        val result = when {
            !isSetup -> ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "[$fApiName] Need AuthV4 setup first.")
            playerInfo == null -> ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthV4NeedSignIn, "[$fApiName] Need sign in first.")
            inProgressSign -> ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.AuthV4InProgressSignIn, "[$fApiName] sign-in is in progress.")
            else -> return playerInfo
        }
        LoggerImpl.w(AuthV4.TAG, result.toString())
        fail(result)
        return null
    }

    /** Links a provider account to the player; an account of another player answers CONFLICT with that player. */
    fun connect(providerType: AuthV4.ProviderType, listener: AuthV4.AuthV4ConnectListener) {
        val fApiName = "AuthV4.connect"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $providerType")
        // The elvis return stops connect once needPlayer has already reported the failure.
        val local = needPlayer(fApiName) { onConnectFinish(it, null, fApiName, listener) } ?: return
        val provider = AuthV4ProviderAdapter.getInstance(providerType)
        if (provider == null) {
            onConnectFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, "[connect] this provider type is invalid. : $providerType"), null, fApiName, listener)
            return
        }
        // Set only after the provider type is known to be valid, so an early failure leaves it
        // unchanged.
        inProgressSign = true
        AuthV4ProviderAdapter.login(providerType, ConnectProviderListener(local, provider, fApiName, listener))
    }

    fun internalConnect(playerInfo: AuthV4.PlayerInfo, provider: AuthV4ProviderAdapter, fApiName: String, listener: AuthV4.AuthV4ConnectListener) {
        AuthV4Network.INSTANCE.connect(playerInfo, provider, InternalConnectCallback(provider, playerInfo, fApiName, listener))
    }

    /** On success the player's profile is read again before the listener hears. */
    fun onConnectFinish(result: ResultAPI, conflictPlayerInfo: AuthV4.PlayerInfo?, fApiName: String, listener: AuthV4.AuthV4ConnectListener) {
        // The player is read again here, so the player reported is whoever is signed in when
        // connect ends.
        val local = playerInfo
        when {
            // On success the profile is read again. The conflicting player, or the current player
            // when there is none, goes to the profile listener.
            result.isSuccess && local != null -> getProfile(arrayListOf(local.playerId), OnConnectFinishProfileListener(local, fApiName, listener, conflictPlayerInfo ?: local))
            // A failure that carries a conflicting player passes that player on; any other failure
            // reports null.
            conflictPlayerInfo != null -> post(OnConnectFinishRunnable(fApiName, result, listener, conflictPlayerInfo))
            else -> post { LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString()); listener.onAuthV4Connect(result, null) }
        }
    }

    /** Unlinks a provider account from the player and signs out of the provider. */
    fun disconnect(providerType: AuthV4.ProviderType, listener: AuthV4.AuthV4DisconnectListener) {
        val fApiName = "AuthV4.disconnect"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $providerType")
        val local = needPlayer(fApiName) { onDisconnectFinish(it, fApiName, listener) } ?: return
        // Only a provider listed in the player's providerInfoData can be unlinked; any other type
        // fails before a request is sent.
        val providerInfo = local.providerInfoData[providerType]
        if (providerInfo == null) {
            onDisconnectFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, "[disconnect] not connected provider. : $providerType"), fApiName, listener)
            return
        }
        inProgressSign = true
        AuthV4Network.INSTANCE.disconnect(local, providerInfo, DisconnectHandler(local, providerType, fApiName, listener))
    }

    fun onDisconnectFinish(result: ResultAPI, fApiName: String, listener: AuthV4.AuthV4DisconnectListener) {
        post(OnDisconnectFinishRunnable(fApiName, result, listener))
    }

    /**
     * The conflict's provider is the first entry of the conflicting player's providerInfoData. It
     * is null when there is no conflict or that player lists no provider.
     */
    private fun conflictProviderInfo(): AuthV4.ProviderInfo? = recentConflictPlayerInfo?.providerInfoData?.values?.firstOrNull()

    /**
     * Settles the last conflict: the signed-in player keeps the provider account (it moves to it), or the
     * conflicting player, who owns it, becomes the signed-in player.
     */
    fun selectConflict(selectedPlayerId: Long, listener: AuthV4.AuthV4SignInListener) {
        val fApiName = "AuthV4.selectConflict"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $selectedPlayerId")
        val local = needPlayer(fApiName) { onSignInFinish(it, null, fApiName, listener) } ?: return
        val conflict = recentConflictPlayerInfo
        val providerInfo = conflictProviderInfo()
        // selectedPlayerId has to be one of the two players. For example, with current player 10
        // and conflicting player 20, selecting 30 fails with AuthV4InvalidConflictInfo and nothing
        // is sent.
        if (conflict == null || providerInfo == null || (selectedPlayerId != local.playerId && selectedPlayerId != conflict.playerId)) {
            onSignInFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidConflictInfo, "[selectConflict] invalid conflict info."), null, fApiName, listener)
            return
        }
        inProgressSign = true
        if (selectedPlayerId == local.playerId) {
            // Keeping the current player asks the server to bind the provider account to it, with
            // both players and the provider.
            AuthV4Network.INSTANCE.selectIdp(local, conflict, providerInfo, InternalSelectConflictBindCallback(providerInfo, fApiName, listener))
        } else {
            // The other player owns the provider account: it signs in through that account, which gives its session.
            val provider = AuthV4ProviderAdapter.getInstance(providerInfo.providerType)
            if (provider == null) {
                onSignInFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, "[selectConflict] this provider type is invalid."), null, fApiName, listener)
                return
            }
            // The conflict is forgotten before the switch, so a second selectConflict finds no
            // conflict info.
            recentConflictPlayerInfo = null
            // Every other provider of the current player is logged out; the conflict's provider
            // stays logged in for the sign-in below.
            local.providerInfoData.keys.filter { it != providerInfo.providerType }.forEach { AuthV4ProviderAdapter.getInstance(it)?.logout(ConflictSwitchLogoutListener()) }
            // Signs in through the conflict's provider with its current token, or "" when it has
            // none, and no gamer-id player.
            internalSignInProvider(provider, provider.userToken ?: "", fApiName, "", listener)
        }
    }

    /** Leaves the conflict as it is: signs out of the conflicting provider account and keeps the player. */
    fun resolveConflict(listener: AuthV4.AuthV4ResolveConflictListener) {
        LoggerImpl.apiCalledLog(AuthV4.TAG, "AuthV4.resolveConflict")
        val providerInfo = conflictProviderInfo()
        // The checks run in this order: setup, conflict info, provider adapter. Each failure is
        // posted through its own runnable.
        if (!isSetup) {
            post(ResolveConflictNeedSetupRunnable(listener, ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "[resolveConflict] Need AuthV4 setup first.")))
            return
        }
        if (providerInfo == null) {
            post(ResolveConflictInvalidInfoRunnable(listener, ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidConflictInfo, "[resolveConflict] invalid conflict info.")))
            return
        }
        val provider = AuthV4ProviderAdapter.getInstance(providerInfo.providerType)
        if (provider == null) {
            post(ResolveConflictInvalidProviderRunnable(listener, ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, "[resolveConflict] this provider type is invalid.")))
            return
        }
        // Only the conflict's provider is logged out; the player and recentConflictPlayerInfo are
        // not changed here.
        provider.logout(ResolveConflictProviderListener(providerInfo.providerType, listener))
    }

    /**
     * The conflict selection page: both players (or playerData for the conflicting one) side by side; the page
     * answers hive://selectidp?action=success&playerid=N or action=cancel. With an activity the page opens on
     * it, else on a new screen.
     */
    fun showConflictSelection(activity: Activity?, playerData: HashMap<String, Any>?, listener: AuthV4.AuthV4SignInListener) {
        val fApiName = "AuthV4.showConflictSelection"
        LoggerImpl.apiCalledLog(AuthV4.TAG, fApiName)
        val local = playerInfo
        val conflict = recentConflictPlayerInfo
        val providerInfo = conflictProviderInfo()
        // The page needs a signed-in player, a conflict, and a provider for that conflict.
        if (local == null || conflict == null || providerInfo == null) {
            onSignInFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidConflictInfo, "[showConflictSelection] invalid conflict info."), null, fApiName, listener)
            return
        }
        val postData = putCI(JSONObject())
        try {
            postData.put(HiveKeys.KEY_appid, ConfigurationImpl.getAppId())
            postData.put(HiveKeys.KEY_did, local.did)
            postData.put(HiveKeys.KEY_idp_id, providerInfo.providerType.getValue())
            postData.put(HiveKeys.KEY_idp_user_id, providerInfo.providerUserId)
            postData.put("current_player", JSONObject().put("player_id", local.playerId).put("player_name", local.playerName))
            // playerData, when given, is sent as the conflicting player; otherwise only the
            // conflicting player's id is sent.
            postData.put("conflict_player", JSONObject((playerData ?: hashMapOf<String, Any>("player_id" to conflict.playerId)) as Map<*, *>))
        } catch (e: Exception) {
            LoggerImpl.w(AuthV4.TAG, "[showConflictSelection] invalid post data. $e")
        }
        // Set only after the checks pass, so an invalid conflict leaves the flag as it was.
        inProgressSign = true
        val lifecycle = ConflictSelectionLifecycle(postData.toString(), providerInfo.providerType, fApiName, listener)
        // With an activity, the lifecycle is started on it directly, with no saved state.
        // Otherwise HiveUiActivity hosts it in the current orientation.
        if (activity != null) {
            lifecycle.onCreate(activity, null)
        } else {
            val intent = Intent().putExtra(HiveUiActivity.HIVE_UI_ACTIVITY_ORIENTATION, orientation())
            HiveUiActivity.launch(recentActivity(), intent, lifecycle)
        }
    }

    // ---------------------------------------------------------------- provider check, friends

    /** Logs in to the provider on the device and reports its account. */
    fun checkProvider(providerType: AuthV4.ProviderType, listener: AuthV4.AuthV4CheckProviderListener) {
        val fApiName = "AuthV4.checkProvider"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $providerType")
        val provider = AuthV4ProviderAdapter.getInstance(providerType)
        if (provider == null) {
            val result = ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, "[checkProvider] this provider type is invalid. : $providerType")
            // Even a bad provider type gives the listener a ProviderInfo, with an empty user id.
            onCheckProviderFinish(result, AuthV4.ProviderInfo(providerType, ""), fApiName, listener)
            return
        }
        // The flag on the provider is set before its login starts.
        provider.isSetCheckProviderListener = true
        AuthV4ProviderAdapter.login(providerType, CheckProviderListener(provider, fApiName, listener))
    }

    fun onCheckProviderFinish(result: ResultAPI, providerInfo: AuthV4.ProviderInfo, fApiName: String, listener: AuthV4.AuthV4CheckProviderListener) {
        post(OnCheckProviderFinishRunnable(fApiName, result, listener, providerInfo))
    }

    /** The player's friends on the provider, each with the player id the server knows for them. */
    fun getProviderFriendsList(providerType: AuthV4.ProviderType, listener: AuthV4.AuthV4ProviderFriendsListener) {
        val fApiName = "AuthV4.getProviderFriendsList"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $providerType")
        val local = playerInfo
        // Both a missing setup and a missing player answer AuthV4NeedSignIn.
        if (!isSetup || local == null) {
            post(ProviderFriendsListNeedSignInRunnable(fApiName, ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthV4NeedSignIn, "[getProviderFriendsList] Need sign in first."), listener, providerType))
            return
        }
        val provider = AuthV4ProviderAdapter.getInstance(providerType)
        if (provider == null) {
            post(ProviderFriendsListInvalidProviderRunnable(fApiName, ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, "[getProviderFriendsList] this provider type is invalid. : $providerType"), listener, providerType))
            return
        }
        // The provider has to be linked to the signed-in player; otherwise the answer is
        // AuthV4NotSupportedProviderType.
        if (local.providerInfoData[providerType] == null) {
            post(ProviderFriendsListNotConnectedRunnable(fApiName, ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4NotSupportedProviderType, "[getProviderFriendsList] not connected provider. : $providerType"), listener, providerType))
            return
        }
        // The latch with count 1 and the uids slot are handed to both the provider's friends
        // callback and the worker thread. Ref.ObjectRef lets both work on one list slot.
        val latch = CountDownLatch(1)
        val uids = Ref.ObjectRef<ArrayList<String>>().apply { element = ArrayList() }
        provider.getFriends(ProviderFriendsListCallback(uids, listener, providerType, latch))
        // The worker runs on its own named thread, so the calling thread is not held while the two
        // meet at the latch.
        Thread(ProviderFriendsListTask(latch, uids, local, providerType, fApiName, listener), "ProviderFriendsList").start()
    }

    // ---------------------------------------------------------------- profiles and pages

    fun getProfile(playerIdList: ArrayList<Long>, listener: AuthV4.AuthV4GetProfileListener) {
        val fApiName = "AuthV4.getProfile"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $playerIdList")
        val local = playerInfo
        // The checks run in this order: setup, then a signed-in player. Each has its own runnable.
        if (!isSetup) {
            post(GetProfileNeedSetupRunnable(fApiName, ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "[getProfile] Need AuthV4 setup first."), listener))
            return
        }
        if (local == null) {
            post(GetProfileNeedSignInRunnable(fApiName, ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthV4NeedSignIn, "[getProfile] Need sign in first."), listener))
            return
        }
        // GetProfileHandler receives the signed-in player together with the answer for the listed
        // ids.
        AuthV4Network.ProfileApi.INSTANCE.getPlayer(playerIdList, GetProfileHandler(local, fApiName, listener))
    }

    /** The profile page of a player (the signed-in one when playerId is 0). */
    fun showProfile(playerId: Long, listener: AuthV4.AuthV4ShowProfileListener) {
        val fApiName = "AuthV4.showProfile"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $playerId")
        val local = playerInfo
        if (!isSetup) {
            post(ShowProfileFirstRunnable(fApiName, ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "[showProfile] Need AuthV4 setup first."), listener))
            return
        }
        if (local == null) {
            // Without a player, ShowProfileRunnable answers and no page opens.
            post(ShowProfileRunnable(fApiName, listener))
            return
        }
        // playerId 0 means the signed-in player; for example, 0 with player 55 shows 55. The
        // session is fetched before the page opens.
        AuthV4Network.Membership.INSTANCE.getSession(local, ShowProfileResultHandler(fApiName, listener, local, if (playerId == 0L) local.playerId else playerId))
    }

    /**
     * The body of the profile page. The player id, player token and stored session key are added
     * only when a player is given.
     */
    private fun sessionPostData(playerInfo: AuthV4.PlayerInfo?): String {
        val postData = putCI(JSONObject())
        try {
            postData.put(HiveKeys.KEY_appid, ConfigurationImpl.getAppId())
            postData.put(HiveKeys.KEY_did, Property.INSTANCE.getValue(AuthV4Keys.DID))
            postData.put(HiveKeys.KEY_game_language, ConfigurationImpl.getHiveLanguage())
            if (playerInfo != null) {
                postData.put(HiveKeys.KEY_player_id, playerInfo.playerId)
                postData.put(HiveKeys.KEY_player_token, playerInfo.playerToken)
                postData.put("session_key", Property.INSTANCE.getValue(AuthV4Keys.HIVE_SESSION))
            }
        } catch (e: Exception) {
            LoggerImpl.w(AuthV4.TAG, "invalid post data. $e")
        }
        return postData.toString()
    }

    fun internalShowProfile(fApiName: String, activity: Activity, playerInfo: AuthV4.PlayerInfo, playerId: Long, listener: AuthV4.AuthV4ShowProfileListener) {
        // The page opens on the given activity with the session body built from playerInfo.
        HiveUiActivity.launch(activity, ProfileActivityLifecycle(playerId, sessionPostData(playerInfo), playerInfo, fApiName, listener))
    }

    /** The customer inquiry page; a signed-in player's session is renewed first. */
    fun showInquiry(listener: AuthV4.AuthV4ShowInquiryListener) {
        val fApiName = "AuthV4.showInquiry"
        LoggerImpl.apiCalledLog(AuthV4.TAG, fApiName)
        val local = playerInfo
        if (!isSetup) {
            post(ShowInquiryCallback(fApiName, ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "[showInquiry] Need AuthV4 setup first."), listener))
            return
        }
        // Without a player, the page opens at once and no session is fetched.
        if (local == null) internalShowInquiry(fApiName, listener)
        else AuthV4Network.Membership.INSTANCE.getSession(local, InquiryResultHandler(fApiName, listener))
    }

    /** showInquiry for other modules (promotion), whose callback hears the page's close. */
    fun showInquiry(callback: AuthV4.InquiryShowCallback) = showInquiry(object : AuthV4.AuthV4ShowInquiryListener {
        // Adapts the result back to the callback of the other module.
        override fun onAuthV4ShowInquiry(result: ResultAPI) = callback.onInquiryShow(result)
    })

    fun internalShowInquiry(fApiName: String, listener: AuthV4.AuthV4ShowInquiryListener) {
        // The page address comes from UrlManager.CustomerCenter.inquiry.
        HiveUiActivity.launch(recentActivity(), InquiryActivityLifecycle(UrlManager.CustomerCenter.inquiry, fApiName, listener))
    }

    /** The chatbot inquiry page, given additional info for the bot; needs a signed-in player. */
    fun showChatbotInquiry(additionalInfo: String, listener: AuthV4.AuthV4ShowChatbotInquiryListener) {
        val fApiName = "AuthV4.showChatbotInquiry"
        LoggerImpl.apiCalledLog(AuthV4.TAG, fApiName)
        val local = playerInfo
        // Both a missing setup and a missing player answer AuthV4NeedSignIn.
        if (!isSetup || local == null) {
            post(ChatbotInquiryRunnable(fApiName, ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthV4NeedSignIn, "[showChatbotInquiry] Need sign in first."), listener))
            return
        }
        // ChatbotSessionHandler keeps additionalInfo for the page that opens after the session.
        AuthV4Network.Membership.INSTANCE.getSession(local, ChatbotSessionHandler(fApiName, listener, additionalInfo))
    }

    fun internalShowChatbotInquiry(fApiName: String, additionalInfo: String, listener: AuthV4.AuthV4ShowChatbotInquiryListener) {
        HiveUiActivity.launch(recentActivity(), ChatbotInquiryLifecycle(UrlManager.Chatbot.chat, additionalInfo, fApiName, listener))
    }

    /** The terms page of the last agreement (its review url). */
    fun showTerms(listener: AuthV4.AuthV4ShowTermsListener) {
        val fApiName = "AuthV4.showTerms"
        LoggerImpl.apiCalledLog(AuthV4.TAG, fApiName)
        // One terms page at a time. The flag is set here; memoryReset also clears it.
        if (inProgressTerms) {
            post(ShowTermsRunnable(fApiName, ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.AuthV4InProgress, "[showTerms] in progress."), listener))
            return
        }
        inProgressTerms = true
        // The url is the stored AGREEMENT_REVIEW_URL property, read at the moment of the call.
        HiveUiActivity.launch(recentActivity(), TermsLifecycle(Property.INSTANCE.getValue(AuthV4Keys.AGREEMENT_REVIEW_URL), fApiName, listener))
    }

    /** The adult confirmation of the signed-in player. */
    fun showAdultConfirm(listener: AuthV4.AuthV4AdultConfirmListener) {
        val fApiName = "AuthV4.showAdultConfirm"
        LoggerImpl.apiCalledLog(AuthV4.TAG, fApiName)
        if (!isSetup) {
            // The checks run in this order: setup, then a signed-in player. Each answer has its
            // own runnable.
            post(AdultConfirmNeedSetupCallback(fApiName, ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "[showAdultConfirm] Need AuthV4 setup first."), listener))
            return
        }
        if (playerInfo == null) {
            post(AdultConfirmNeedSignInCallback(fApiName, ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.AuthV4NeedSignIn, "[showAdultConfirm] Need sign in first."), listener))
            return
        }
        // AdultConfirmLifecycle reports to the listener.
        HiveUiActivity.launch(recentActivity(), AdultConfirmLifecycle(fApiName, listener))
    }

    /** The permission screen's data, for a game that shows its own; setup's permission check then counts as done. */
    fun requestPermissionViewData(listener: Permission.PermissionViewDataListener) {
        val fApiName = "AuthV4.requestPermissionViewData"
        LoggerImpl.apiCalledLog(AuthV4.TAG, fApiName)
        // PermissionViewDataCallback receives the data and reports with the API name.
        PermissionImpl.requestPermissionViewData(PermissionViewDataCallback(fApiName, listener))
    }

    // ---------------------------------------------------------------- maintenance, blacklist

    /** The server's maintenance notices; with isShow each is shown in turn. */
    fun checkMaintenance(isShow: Boolean, listener: AuthV4.AuthV4MaintenanceListener) {
        val fApiName = "AuthV4.checkMaintenance"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $isShow")
        if (!isSetup) {
            post(CheckMaintenanceRunnable(fApiName, ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "[checkMaintenance] Need AuthV4 setup first."), listener))
            return
        }
        // MaintenanceResultCallback keeps isShow to decide whether the notices are shown.
        AuthV4Network.Provision.INSTANCE.getMaintenance(MaintenanceResultCallback(isShow, fApiName, listener))
    }

    /** Whether the signed-in player is blocked; with isShow the block notice is shown. */
    fun checkBlacklist(isShow: Boolean, listener: AuthV4.AuthV4MaintenanceListener) {
        val fApiName = "AuthV4.checkBlacklist"
        LoggerImpl.apiCalledLog(AuthV4.TAG, "$fApiName $isShow")
        if (!isSetup) {
            post(BlacklistResultRunnable(fApiName, ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "[checkBlacklist] Need AuthV4 setup first."), listener))
            return
        }
        val local = playerInfo
        if (local == null) {
            // Without a player the answer is posted with only the message; no request is sent.
            post(BlacklistSignInRunnable("[checkBlacklist] Need sign in first.", fApiName, listener))
            return
        }
        // BlacklistResultHandler keeps isShow to decide whether the block notice is shown.
        AuthV4Network.INSTANCE.blacklist(local, BlacklistResultHandler(listener, isShow, fApiName))
    }

    // ---------------------------------------------------------------- helpers and lifecycle

    /** The provider's name as the player reads it. */
    fun providerTypeToString(activity: Activity, providerType: AuthV4.ProviderType): String =
        Resource.getString("hive_authv4_provider_" + providerType.getValue().lowercase()) ?: providerType.getValue()

    /**
     * Portrait gives sensor portrait; anything else gives sensor landscape, so the new screen can
     * still flip within the same orientation.
     */
    private fun orientation(): Int =
        if (Util.isPortrait(recentActivity())) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    /** The game activity's start, stop and activity results (of the providers' sign-in and games screens) go to the providers. */
    private val providerLifecycle = object : OnActivityLifecycle() {
        // Each of these forwards the event to every current adapter instance, in the order
        // instances() returns them.
        override fun onStart(activity: Activity) = AuthV4ProviderAdapter.instances().forEach { it.onStart() }

        override fun onStop(activity: Activity) = AuthV4ProviderAdapter.instances().forEach { it.onStop() }

        override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
            AuthV4ProviderAdapter.instances().forEach { it.onResult(requestCode, resultCode, data) }
    }

    /**
     * Runs when the object is first used, so the provider lifecycle is registered before the first
     * AuthV4Impl call continues.
     */
    init {
        HiveActivity.registerHiveActivityLifecycleListeners(providerLifecycle)
    }
}

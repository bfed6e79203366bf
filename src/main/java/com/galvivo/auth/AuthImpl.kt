package com.galvivo.auth

import android.os.Handler
import android.os.Looper
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.Permission
import com.galvivo.PlatformHelper
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.analytics.AnalyticsLogTransfer
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.authv4.AuthV4Network
import com.galvivo.base.EmulatorDetector
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.permission.CheckPermission
import com.galvivo.permission.PermissionImpl
import com.galvivo.platformhelper.PlatformHelperImpl
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.promotion.PromotionImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.userengagement.UserEngagementEvent
import com.prilerex.hivecore.Configuration
import com.prilerex.hiveprotocol.activeuser.GetAgreement
import org.json.JSONObject

/**
 * Sign-in (v1) hub: initialize (device id, permissions, agreement, maintenance), guest and account login, account
 * selection, logout, terms and adult confirmation. Each step sends its request through [AuthNetwork] or opens its
 * screen, and hands the outcome to its handler class of this package, which calls back here; results reach the
 * caller's listener on the main thread.
 */
object AuthImpl {
    const val ON_AGREEMENT_UI_FINISH_DO_PGS_LOGIN_PROC = 1
    const val ON_AGREEMENT_UI_FINISH_REQUEST_PROMOTION_DOWNLOAD_INFO = 2
    const val PROCESS_AGREEMENT_SHOW_AGREEMENT = 1
    const val PROCESS_AGREEMENT_IGNORE_SHOW_AGREEMENT = 2
    const val PROCESS_AGREEMENT_NOT_TO_DO_ANYTHING = 3

    interface AuthInitListener {
        fun onFinish(resultCode: Int)
    }

    interface GetAgreementListener {
        fun onFinish(resultCode: Int, responseGetAgreementData: GetAgreement.GetAgreementResponse)
    }

    interface ProcessAgreementListener {
        fun onFinish(resultCode: Int, responseGetAgreementData: GetAgreement.GetAgreementResponse, needToSave: Boolean)
    }

    interface AfterAgreementListener {
        fun onFinish(resultCode: Int, isAgreementSuccess: Boolean)
    }

    interface AgreementUIFinishListener {
        fun onFinish(resultCode: Int)
    }

    interface PreLoginListener {
        fun onPreLoginFinish(result: ResultAPI, loginData: JSONObject?)
    }

    /** The agreement screen's result: 0 when agreed. */
    interface UserAgreeListener {
        fun onUserAgreeResult(resultCode: Int)
    }

    /** A blacklist notice of the login center: its html message and customer button go with it. */
    class AuthMaintenanceInfoInternal(
        title: String,
        message: String,
        private val htmlMessage: String,
        okButton: String,
        actionType: Auth.AuthMaintenanceActionType,
        linkAddress: String,
        timeDiffOfEndTime: Int,
        override val customerButton: String,
        override val customerLink: String,
        private val dialogType: AuthMaintenanceDialogType = AuthMaintenanceDialogType.BLACKLIST,
    ) : Auth.AuthMaintenanceInfo(title, message, okButton, actionType, linkAddress, timeDiffOfEndTime) {
        enum class AuthMaintenanceDialogType { DEFAULT, BLACKLIST }

        fun getHtmlMessage(): String = htmlMessage

        fun getDialogType(): AuthMaintenanceDialogType = dialogType
    }

    @get:JvmName("isInitializeValue")
    @set:JvmName("setInitializeValue")
    var isInitialize = false

    fun isInitialize(): Boolean = isInitialize

    fun setInitialize(value: Boolean) {
        isInitialize = value
    }

    var inProgressInitialize = false
    var inProgressTerms = false
    var recentSelectAccountUrl: String? = null
    var internalAuthInitializeListener: Auth.AuthInitializeListener? = null
    var checkedAgreementVersion: String? = null

    /** The login the user is to make next: AUTO once signed in, SELECT on an account conflict, ACCOUNT when a session ended. */
    @set:JvmName("setLoginTypeValue")
    var loginType = Auth.LoginType.GUEST

    fun setLoginType(value: Auth.LoginType) {
        loginType = value
    }

    @set:JvmName("setLoginInProgressValue")
    var loginInProgress = false

    fun setLoginInProgress(value: Boolean) {
        loginInProgress = value
    }

    @get:JvmName("currentAccountValue")
    @set:JvmName("setCurrentAccountValue")
    var currentAccount: Auth.Account? = null

    fun getCurrentAccount(): Auth.Account? = currentAccount

    fun setCurrentAccount(value: Auth.Account?) {
        currentAccount = value
    }

    @set:JvmName("setPeppermintCurrentUidValue")
    var peppermintCurrentUid: String? = null

    fun setPeppermintCurrentUid(value: String?) {
        peppermintCurrentUid = value
    }

    @set:JvmName("setPeppermintCurrentSessionValue")
    var peppermintCurrentSession: String? = null

    fun setPeppermintCurrentSession(value: String?) {
        peppermintCurrentSession = value
    }

    /** Whether the notice popup is shown when the game starts (the "showNotice" setting). */
    @set:JvmName("setShowsNoticePopupValue")
    var showsNoticePopup = true

    fun setShowsNoticePopup(show: Boolean) {
        showsNoticePopup = show
    }

    private var internalAfterAgreementListener: AfterAgreementListener? = null
    internal var userAgreeListener: UserAgreeListener? = null
    private var loginedVid = ""
    private var clearUserEngagement = true

    private fun post(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }

    fun getDID(): String = Property.INSTANCE.getValue(AuthKeys.DID) ?: ""

    internal fun memoryReset() {
        isInitialize = false
        inProgressInitialize = false
        inProgressTerms = false
        loginInProgress = false
        loginType = Auth.LoginType.GUEST
        currentAccount = null
        recentSelectAccountUrl = null
        internalAuthInitializeListener = null
        internalAfterAgreementListener = null
        checkedAgreementVersion = null
        peppermintCurrentUid = null
        peppermintCurrentSession = null
    }

    // ---------------------------------------------------------------- initialize

    /**
     * The legacy (ActiveUser) initialize: permissions, whitelist, device id, then the agreement and the maintenance
     * notice (InitializeV1Listener).
     */
    fun initializeV1(zone: Configuration.ZoneType, listener: Auth.AuthInitializeListener?, unused: Any?) {
        start("Auth.initializeV1", zone, listener, InitializeV1Listener())
    }

    /** Initialize: permissions, whitelist, device id, the agreement, then the login type the stored sessions allow. */
    fun initialize(listener: Auth.AuthInitializeListener?) {
        start("Auth.initialize", ConfigurationImpl.getZone(), listener, AuthInitListenerV4())
    }

    private fun start(fApiName: String, zone: Configuration.ZoneType, listener: Auth.AuthInitializeListener?, next: AuthInitListener) {
        LoggerImpl.apiCalledLog(Auth.TAG, fApiName)
        when {
            AuthV4Impl.isSetup() -> post(AlreadySetupRunnable(listener))
            inProgressInitialize -> post(InProgressRunnable(listener))
            ConfigurationImpl.getAppId().isBlank() && !ConfigurationImpl.parseXmlConfigurationFile() -> post(ParseErrorRunnable(listener))
            else -> {
                inProgressInitialize = true
                ConfigurationImpl.setZone(zone)
                ConfigurationImpl.migrateSdkv1PropData()
                internalAuthInitializeListener = InitializeResultListener(fApiName, listener)
                val verify = object : AuthInitListener {
                    override fun onFinish(resultCode: Int) {
                        val activity = HiveActivity.getRecentActivity()
                        EmulatorDetector(activity).checkEmulator()?.let { post(EmulatorNotifier(activity, it)) }
                        AuthVerifier.verifier(InitializeFinishCallback(next))
                    }
                }
                val permissionListener = CheckPermissionListener(verify)
                CheckPermission.setListener(permissionListener)
                when {
                    CheckPermission.isChecked() -> permissionListener.onAuthCheckPermissionListener()
                    ConfigurationImpl.getHivePermissionViewOn() -> CheckPermission.requestPermission(HiveActivity.getRecentActivity())
                    else -> CheckPermission.requestPermissionWithoutPermissionDescription(HiveActivity.getRecentActivity())
                }
            }
        }
    }

    fun requestGetWhitelistDomain(onFinish: () -> Unit) {
        AuthV4Network.Provision.INSTANCE.getWhitelistDomain(RequestGetWhitelistDomainCallback(onFinish))
    }

    fun onInitializeFinishV1(authInitResult: Auth.AuthInitResult) {
        post(OnInitializeFinishRunnable(ResultAPI(), authInitResult))
    }

    fun onInitializeFinish(result: ResultAPI, cachedVid: String?) {
        LoggerImpl.w(Auth.TAG, "[initialize] fail : $result (cached vid $cachedVid)")
        post(OnInitializeFailRunnable(result))
    }

    fun onInitializeFinish(authInitResult: Auth.AuthInitResult, cachedVid: String) {
        LoggerImpl.i(Auth.TAG, "[initialize] $authInitResult (cached vid $cachedVid)")
        post(OnInitializeFinishRunnable(ResultAPI(), authInitResult))
    }

    /** After the agreement of initialize: which login the stored sessions allow (ProcessLoginTypeCallback). */
    fun pgsLoginProc() {
        val cachedVid = Property.INSTANCE.getValue(AuthKeys.ACCOUNT_VID).takeUnless { it.isNullOrBlank() }
            ?: Property.INSTANCE.getValue(AuthKeys.GUEST_VID) ?: ""
        val isAuthorized = Property.INSTANCE.getValue(AuthKeys.IS_AUTHORIZED) == "true"
        AuthNetwork.LoginCenter.preLogin().request(ProcessLoginTypeCallback(isAuthorized, getDID(), false, "", "", cachedVid))
    }

    /** The login the stored sessions allow, as JSON for the legacy modules. */
    fun preLogin(listener: PreLoginListener) {
        AuthNetwork.LoginCenter.preLogin().request(
            ProcessLoginTypeForV1Callback(
                listener, Property.INSTANCE.getValue(AuthKeys.IS_AUTHORIZED) == "true",
                Property.INSTANCE.getValue(AuthKeys.GUEST_SESSION_KEY) ?: "",
                Property.INSTANCE.getValue(AuthKeys.ACCOUNT_SESSION_KEY) ?: ""
            )
        )
    }

    fun requestPromotionDownloadInfo() {
        PromotionImpl.requestDownloadInfo("v1")
    }

    // ---------------------------------------------------------------- agreement

    fun requestGetAgreement(listener: GetAgreementListener) {
        AuthNetwork.ActiveUser.getAgreement().request(RequestGetAgreementCallback(listener))
    }

    /**
     * Nothing to show without an agreement page; the version the user already agreed to is not shown again; any other
     * version is shown.
     */
    fun processAgreement(response: GetAgreement.GetAgreementResponse, listener: ProcessAgreementListener) {
        checkedAgreementVersion = response.agreement_version
        when {
            !response.isSuccess || response.agreement_url.isBlank() -> listener.onFinish(PROCESS_AGREEMENT_NOT_TO_DO_ANYTHING, response, false)
            Property.INSTANCE.getValue(AuthKeys.AGREEMENT_VERSION) == response.agreement_version ->
                listener.onFinish(PROCESS_AGREEMENT_IGNORE_SHOW_AGREEMENT, response, false)
            else -> listener.onFinish(PROCESS_AGREEMENT_SHOW_AGREEMENT, response, true)
        }
    }

    fun setInternalAfterAgreementListener(listener: AfterAgreementListener) {
        internalAfterAgreementListener = listener
    }

    /** Opens the agreement screen (UserAgreeDialog), which reports to the listener set before. */
    fun needAgreementShowing(response: GetAgreement.GetAgreementResponse) {
        post(NeedAgreementShowingRunnable(response))
    }

    /** The screen's outcome: on agreement the version is kept and its log is to be sent. */
    internal fun onUserAgree(version: String?, agreed: Boolean) {
        if (agreed) {
            Property.INSTANCE.setValue(AuthKeys.AGREEMENT_VERSION, version)
            Property.INSTANCE.setValue(AuthKeys.AGREEMENT_PRIVACY_STATE, AuthKeys.AGREEMENT_PRIVACY_VALUE_AGREE)
            Property.INSTANCE.setValue(AuthKeys.AGREEMENT_LOG_PROPERTY, AuthKeys.AGREEMENT_LOG_VALUE_SENDING)
            Property.INSTANCE.writeProperties()
        }
        internalAfterAgreementListener?.onFinish(0, agreed)
        userAgreeListener?.onUserAgreeResult(if (agreed) 0 else 1)
    }

    fun ignoreAgreementShowing(response: GetAgreement.GetAgreementResponse, needToSave: Boolean, listener: AfterAgreementListener) {
        if (needToSave) {
            Property.INSTANCE.setValue(AuthKeys.AGREEMENT_VERSION, response.agreement_version)
            Property.INSTANCE.writeProperties()
        }
        listener.onFinish(0, true)
    }

    fun withoutLocalAgreeShow(listener: AfterAgreementListener) {
        listener.onFinish(0, false)
    }

    /** An agreement made: its log goes to the server (OnAgreementUiFinishHandler); none made: initialize goes on. */
    fun onAgreementUIFinish(isAgreementSuccess: Boolean, listener: AgreementUIFinishListener?) {
        if (isAgreementSuccess) OnAgreementUiFinishHandler(listener)() else listener?.onFinish(ON_AGREEMENT_UI_FINISH_DO_PGS_LOGIN_PROC)
    }

    private fun agreementRecord(): JSONObject =
        try { JSONObject(Property.INSTANCE.getValue(AuthKeys.AGREEMENT_COUNTRY_VERSION_WITH_VID) ?: "") } catch (e: Exception) { JSONObject() }

    /** The country and agreement version in force; the vid that agreed stays only while both are unchanged. */
    fun setAgreementCountryAndVersionInfo(country: String, version: String?) {
        val record = agreementRecord()
        val newVersion = version ?: record.optString("version")
        val vid = if (record.optString("country") == country && record.optString("version") == newVersion) record.optString("vid") else ""
        Property.INSTANCE.setValue(
            AuthKeys.AGREEMENT_COUNTRY_VERSION_WITH_VID,
            JSONObject().put("country", country).put("version", newVersion).put("vid", vid).toString()
        )
        Property.INSTANCE.writeProperties()
    }

    fun setAgreementVidInfo(vid: String) {
        Property.INSTANCE.setValue(AuthKeys.AGREEMENT_COUNTRY_VERSION_WITH_VID, agreementRecord().put("vid", vid).toString())
        Property.INSTANCE.writeProperties()
    }

    fun getLoginedVid(): String = loginedVid

    fun setLoginedVid(vid: String) {
        loginedVid = vid
    }

    fun showTerms(listener: Auth.AuthShowTermsListener) {
        showTerms(Property.INSTANCE.getValue(AuthKeys.AGREEMENT_REVIEW_URL), listener)
    }

    fun showTerms(url: String?, listener: Auth.AuthShowTermsListener) {
        val fApiName = LoggerImpl.apiCalledLog(Auth.TAG, "Auth.showTerms")
        if (inProgressTerms) return
        inProgressTerms = true
        HiveUiActivity.launch(HiveActivity.getRecentActivity(), TermsActivityLifecycle(url, fApiName, listener))
    }

    // ---------------------------------------------------------------- maintenance, permissions

    fun checkMaintenance(isShow: Boolean, listener: Auth.AuthMaintenanceListener) {
        val fApiName = LoggerImpl.apiCalledLog(Auth.TAG, "Auth.checkMaintenance isShow = $isShow")
        AuthNetwork.ActiveUser.getNotice().request(MaintenanceNoticeHandler(isShow, fApiName, listener))
    }

    fun requestPermissionViewData(listener: Permission.PermissionViewDataListener) {
        val fApiName = LoggerImpl.apiCalledLog(Auth.TAG, "Auth.requestPermissionViewData")
        PermissionImpl.requestPermissionViewData(RequestPermissionViewDataCallback(fApiName, listener))
    }

    /** Shows the permission screen when permissions are left to ask; the listener hears when it is done. */
    internal fun requestHivePermission(listener: CheckPermission.RequestHivePermissionListener) {
        val checkListener = RequestHivePermissionAuthCheckListener(listener)
        CheckPermission.setListener(checkListener)
        if (CheckPermission.isChecked()) checkListener.onAuthCheckPermissionListener()
        else CheckPermission.requestPermission(HiveActivity.getRecentActivity())
    }

    fun requestUserPermissions(requests: List<String>, listener: PlatformHelper.RequestUserPermissionsListener) {
        PlatformHelperImpl.requestUserPermissions(requests, listener)
    }

    fun setPermissionViewState(isOn: Boolean) {
        ConfigurationImpl.setHivePermissionViewOn(isOn)
    }

    fun setEnableRequestStoragePermission() {
        CheckPermission.setEnableRequestStoragePermission()
    }

    fun setUserAgreeListener(listener: UserAgreeListener) {
        userAgreeListener = listener
    }

    /** A funnel step the game names, sent with the SDK's entry funnel logs. */
    fun sendFunnelsLogs(funnelsName: String, description: String?) {
        AnalyticsLogTransfer.sendAnalyticsHiveLog(
            JSONObject().put("category", "hive_user_entry_funnels_log").put("funnel_track", funnelsName).put("description", description)
        )
    }

    // ---------------------------------------------------------------- login

    /**
     * GUEST asks the login center for the device's guest session, ACCOUNT opens the Hive login page, SELECT the
     * selection page of the last conflict, AUTO signs in with the stored account session or else as guest.
     */
    fun login(loginType: Auth.LoginType, listener: Auth.AuthLoginListener?) {
        val fApiName = LoggerImpl.apiCalledLog(Auth.TAG, "Auth.login $loginType")
        loginInProgress = true
        val type = if (loginType != Auth.LoginType.AUTO) loginType
        else if (Property.INSTANCE.getValue(AuthKeys.IS_AUTHORIZED) == "true" &&
            !Property.INSTANCE.getValue(AuthKeys.ACCOUNT_VID).isNullOrBlank()) Auth.LoginType.ACCOUNT else Auth.LoginType.GUEST
        when (type) {
            Auth.LoginType.GUEST -> AuthNetwork.LoginCenter.guestLogin().request(GuestLoginHandler(fApiName, listener))
            Auth.LoginType.SELECT -> showLoginSelection(selectCurrent, selectUsed, fApiName, listener)
            else -> HiveUiActivity.launch(HiveActivity.getRecentActivity(), AccountLoginLifecycle(fApiName, listener))
        }
    }

    /** The two accounts of the last conflict, as the selection page takes them. */
    private var selectCurrent: Map<String, String?> = emptyMap()
    private var selectUsed: Map<String, String?> = emptyMap()

    private fun Auth.Account.toMap(): Map<String, String?> = mapOf("vid" to vid, "uid" to uid, "did" to did)

    /** Opens the selection page for the two accounts of a conflict, with the profile of the used one. */
    fun showLoginSelection(currentVidData: Map<*, *>, usedVidData: Map<*, *>, fApiName: String, listener: Auth.AuthLoginListener?) {
        val loginListener = listener ?: object : Auth.AuthLoginListener {
            override fun onAuthLogin(result: ResultAPI, loginType: Auth.LoginType?, currentAccount: Auth.Account?, usedAccount: Auth.Account?) {}
        }
        SocialHive.INSTANCE.getProfiles(arrayOf(usedVidData["vid"]?.toString() ?: ""),
            LoginSelectionProfileListener(currentVidData, usedVidData, fApiName, loginListener))
    }

    fun requestUpdate(loginData: String, listener: Auth.AuthLoginListener?, fApiName: String) {
        AuthNetwork.LoginCenter.update(loginData).request(RequestUpdateHandler(fApiName, listener))
    }

    /**
     * A login's end: the account signs in for the other modules, a conflict keeps its accounts for SELECT, a new account
     * sends the agreement log with its vid.
     */
    fun onLoginFinish(
        result: ResultAPI, loginType: Auth.LoginType, currentAccount: Auth.Account?, usedAccount: Auth.Account?,
        fApiName: String, listener: Auth.AuthLoginListener?
    ) {
        if (loginType == Auth.LoginType.SELECT && currentAccount != null && usedAccount != null) {
            selectCurrent = currentAccount.toMap()
            selectUsed = usedAccount.toMap()
        }
        val vid = currentAccount?.vid
        if (result.isSuccess && currentAccount != null) {
            HiveLifecycle.onSignIn(vid, currentAccount.uid, currentAccount.did, currentAccount.sessionKey, "v1")
            PromotionImpl.setLoggedIn(true)
            PromotionImpl.requestNavigation()
        }
        if (result.isSuccess && !vid.isNullOrBlank() && agreementRecord().optString("vid") != vid) {
            setLoginedVid(vid)
            AuthNetwork.ActiveUser.agreement().request(AgreementLogCallback)
        }
        if (clearUserEngagement) UserEngagementEvent.clearQueryParameters()
        clearUserEngagement = true
        post(OnLoginFinishRunnable(fApiName, result, listener, loginType, currentAccount, usedAccount))
    }

    fun onLoginFail(result: ResultAPI, loginType: Auth.LoginType, fApiName: String, listener: Auth.AuthLoginListener?) {
        if (listener == null) LoggerImpl.apiCallbackLog(Auth.TAG, fApiName, result.toString())
        else post(OnLoginFailRunnable(fApiName, result, listener, loginType))
    }

    /** A promotion screen opened during the login keeps the engagement's query parameters for it. */
    fun disableClearUserEngagement() {
        clearUserEngagement = false
    }

    /** The social pages' Hive logo opens the profile page only with a session to open it with. */
    fun shouldLoadUrlWithHiveLogo(): Boolean = !peppermintCurrentSession.isNullOrEmpty()

    fun logout(listener: Auth.AuthLogoutListener?) {
        val fApiName = LoggerImpl.apiCalledLog(Auth.TAG, "Auth.logout")
        AuthNetwork.LoginCenter.logout().request(LogoutHandler(fApiName, listener))
    }

    fun onLogoutFinish(result: ResultAPI, fApiName: String, listener: Auth.AuthLogoutListener?) {
        HiveLifecycle.onSignOut()
        if (result.isSuccess) PromotionImpl.setLoggedIn(false)
        post(OnLogoutFinishRunnable(fApiName, result, listener))
    }

    /** Logs out, then forgets everything stored and in memory; initialize is needed again. */
    fun reset() {
        LoggerImpl.apiCalledLog(Auth.TAG, "Auth.reset")
        logout(ResetLogoutListener())
    }

    fun showAdultConfirm(listener: Auth.AuthAdultConfirmListener?) {
        val fApiName = LoggerImpl.apiCalledLog(Auth.TAG, "Auth.showAdultConfirm")
        HiveUiActivity.launch(HiveActivity.getRecentActivity(), AdultConfirmLifecycle(fApiName, listener))
    }
}

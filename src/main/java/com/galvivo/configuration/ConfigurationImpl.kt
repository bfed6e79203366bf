/*
 * Holds the SDK's configuration in one singleton and decides which source wins for each setting.
 * On first use it reads the hive_config raw XML resource into fields, many of which pass straight
 * through to HiveCoreConfiguration, Logger or Android, and then registers itself as the UI
 * configuration service. Each setter marks its key in a change table, so a later XML parse leaves
 * values set through the API alone. parseArgConfigurationData applies a JSON of launch options
 * through those same setters. Provider settings are exposed as a JSON object built once, and
 * migrateSdkv1PropData copies stored values from the older property stores into Property a single
 * time.
 */
package com.galvivo.configuration

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.daldavel.module.activeuser.ActiveUserProperties
import com.daldavel.module.manager.ModuleDataProperties
import com.daldavel.module.push.PropertyUtil
import com.facebook.m
import com.prilerex.hivecore.HiveContext
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.PropertyManager
import com.prilerex.hivecore.putCI
import com.galvivo.HiveActivity
import com.galvivo.Permission
import com.galvivo.Configuration.HIVEPermissionType
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.analytics.logger.RemoteLoggerV2
import com.galvivo.auth.AuthImpl
import com.galvivo.auth.AuthKeys
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.permission.PermissionImpl
import com.galvivo.push.PushKeys
import com.galvivo.social.SocialKeys
import com.galvivo.ui.Configuration
import com.galvivo.ui.ConfigurationContract
import com.galvivo.ui.Resource
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import com.prilerex.hivecore.Configuration as HiveCoreConfiguration
import com.galvivo.Configuration as HiveConfiguration

object ConfigurationImpl : ConfigurationContract.Service {

    /**
     * Each value is the property name read from the XML properties object and also the key used by
     * toMap and the change table. TRACKER is the child name inside the trackers object, not a
     * setting of its own, so it has no entry in the change table.
     */
    private enum class ConfigKeys(val value: String) {
        APP_ID("appId"),
        SERVER_ID("_serverId"),
        ZONE("zone"),
        USE_LOG("useLog"),
        AGE_GATE_U13("ageGateU13"),
        COMPANY("company"),
        COMPANY_INDEX("companyIndex"),
        GAME_LANGUAGE("gameLanguage"),
        PERMISSIONS("permissions"),
        HTTP_CONNECT_TIMEOUT("httpConnectTimeout"),
        HTTP_READ_TIMEOUT("httpReadTimeout"),
        MAX_GAMELOG_SIZE("maxGameLogSize"),
        TRACKERS("trackers"),
        TRACKER("tracker"),
        QQAPP_ID("qqAppId"),
        VKAPP_ID("vkAppId"),
        WECHATAPP_ID("wechatAppId"),
        WECHATAPP_SECRET("wechatAppSecret"),
        WECHATPAYMENT_KEY("wechatPaymentKey"),
        GOOGLE_SERVER_CLIENT_ID("googleServerClientId"),
        EXIT_EVENT_ENABLED("exitEventEnabled"),
        SIGN_IN("signin"),
        CONNECT("connect"),
        ACHIEVEMENT("achievement"),
        SYNC_ACCOUNT("syncAccount"),
        SYSTEM_UI("systemUI"),
        FACEBOOK_PERMISSIONS("facebookPermissions"),
        HIVE_PERMISSSION_VIEW_ON("hivePermissionViewOn"),
    }

    /**
     * Maps a ConfigKeys value to true once a setter has changed that setting.
     * parseXmlConfigurationFile only writes a field whose entry is exactly false. A key missing
     * from this map reads as null, and null == false is false, so a key that is never seeded here
     * would never be loaded from XML.
     */
    private var mapChangedByAPI = mutableMapOf<String, Boolean>()
    /**
     * Replaces the table with a new map and seeds every key that parseXmlConfigurationFile checks,
     * plus GAME_LANGUAGE, with false. A new XML-backed setting must be added here, or its parse
     * step will never run.
     */
    private fun resetTableForChangedValueByAPI() {
        mapChangedByAPI = mutableMapOf()
        mapChangedByAPI[ConfigKeys.APP_ID.value] = false
        mapChangedByAPI[ConfigKeys.SERVER_ID.value] = false
        mapChangedByAPI[ConfigKeys.ZONE.value] = false
        mapChangedByAPI[ConfigKeys.USE_LOG.value] = false
        mapChangedByAPI[ConfigKeys.AGE_GATE_U13.value] = false
        mapChangedByAPI[ConfigKeys.GAME_LANGUAGE.value] = false
        mapChangedByAPI[ConfigKeys.PERMISSIONS.value] = false
        mapChangedByAPI[ConfigKeys.COMPANY.value] = false
        mapChangedByAPI[ConfigKeys.COMPANY_INDEX.value] = false
        mapChangedByAPI[ConfigKeys.HTTP_CONNECT_TIMEOUT.value] = false
        mapChangedByAPI[ConfigKeys.HTTP_READ_TIMEOUT.value] = false
        mapChangedByAPI[ConfigKeys.MAX_GAMELOG_SIZE.value] = false
        mapChangedByAPI[ConfigKeys.TRACKERS.value] = false
        mapChangedByAPI[ConfigKeys.QQAPP_ID.value] = false
        mapChangedByAPI[ConfigKeys.VKAPP_ID.value] = false
        mapChangedByAPI[ConfigKeys.WECHATAPP_ID.value] = false
        mapChangedByAPI[ConfigKeys.WECHATAPP_SECRET.value] = false
        mapChangedByAPI[ConfigKeys.WECHATPAYMENT_KEY.value] = false
        mapChangedByAPI[ConfigKeys.GOOGLE_SERVER_CLIENT_ID.value] = false
        mapChangedByAPI[ConfigKeys.EXIT_EVENT_ENABLED.value] = false
        mapChangedByAPI[ConfigKeys.SYSTEM_UI.value] = false
        mapChangedByAPI[ConfigKeys.FACEBOOK_PERMISSIONS.value] = false
        mapChangedByAPI[ConfigKeys.HIVE_PERMISSSION_VIEW_ON.value] = false
    }

    /**
     * The raw properties object from the last parse whose root had a properties object. It is
     * assigned before any field is read, so it holds the new data even when a later field fails
     * and the parse returns false. getProvidersFromHiveConfig reads its providers and trackers
     * children.
     */
    private var hiveConfigProperties = JSONObject()

    // 최초 사용 시에만 해당 함수가 실행됨
    private val hiveConfigProviders by lazy { getProvidersFromHiveConfig() }

    /**
     * Written only by setPeppermintInitAppId. It has no change-table entry, is not read from XML
     * and is left out of toMap.
     */
    private var peppermintInitAppId = ""
    /**
     * Kotlin property delegation to a property reference: every read and write of this field goes
     * to HiveCoreConfiguration.appId, so this object keeps no copy. The same holds for the zone,
     * age gate, company, company index, server id and both timeout fields below.
     */
    private var _appId: String by HiveCoreConfiguration::appId
    /**
     * Has no field of its own. Reading returns Logger.logEnable, and writing changes Logger
     * directly.
     */
    private var _useLog: Boolean
        get() = Logger.logEnable
        set(useLog) {
            // The core logger flag follows useLog only while remote logging is off. When
            // RemoteLoggerV2 has remote logging enabled, coreLogEnable is left as it is and only
            // logEnable changes.
            if (!RemoteLoggerV2.isEnableRemoteLogging) {
                Logger.coreLogEnable = useLog
            }
            Logger.logEnable = useLog
        }
    private var _zone: HiveCoreConfiguration.ZoneType by HiveCoreConfiguration::zone
    private var _ageGateU13: Boolean by HiveCoreConfiguration::ageGateU13
    private var _qqAppId = ""
    private var _vkAppId = ""
    private var _wechatAppId = ""
    private var _wechatAppSecret = ""
    private var _wechatPaymentKey = ""
    private var _googleServerClientId = ""
    private var _exitEventEnabled: Boolean = false
    /**
     * Empty until the first successful parse, which always puts an SDWRITE entry unless
     * permissions were set through the API. Values may be Boolean when they come from XML or the
     * String "true" or "false" when they come from parseArgConfigurationData, so readers must
     * accept both types.
     */
    private var _permissions: Map<HIVEPermissionType, Any> = mutableMapOf()
    private var _company: String by HiveCoreConfiguration::company
    private var _companyIndex: Int by HiveCoreConfiguration::companyIndex
    private var _serverId: String by HiveCoreConfiguration::serverId
    private var _httpConnectTimeout: Int by HiveCoreConfiguration::connectTimeoutSeconds
    private var _httpReadTimeout: Int by HiveCoreConfiguration::readTimeoutSeconds
    /**
     * Starts at 50, the same default the XML parse uses when maxGameLogSize is absent.
     */
    private var _maxGameLogSize = 50
    /**
     * Keeps its previous array when the XML has no trackers object or no tracker child.
     */
    private var trackersJsonArray = JSONArray()
    /**
     * null means the XML has no facebookPermissions key at all, while an empty list means the key
     * exists but lists no values. getProvidersFromHiveConfig adds a permissions block only when
     * this is not null.
     */
    private var _facebookPermissions: List<String>? = null
    /**
     * Defaults to showing the permission view. setHivePermissionViewOn can force it back to true.
     */
    private var _hivePermissionViewOn: Boolean = true

    /**
     * Runs when the object is first accessed. The change table must be seeded before the parse, or
     * every parse step would be skipped. Registration comes last, so service calls see parsed
     * values. If HiveConfiguration.context is still null at that moment, the parse returns false
     * and fields keep their initial values until parseXmlConfigurationFile is called again.
     */
    init {
        resetTableForChangedValueByAPI()
        parseXmlConfigurationFile()
        Configuration.setService(this)
    }

    fun getAgeGateU13(): Boolean {
        return _ageGateU13
    }

    /**
     * Answers from Android.hwIds when the key is non-blank and present, returning the stored flag
     * inverted. For example, a stored true gives false, and a stored null gives true through the
     * false fallback. A blank or unknown key falls back to the configured ageGateU13 value.
     */
    fun getAgeGateU13(hwIdsKey: String): Boolean {
        val hwId = Android.hwIds
        return if (hwIdsKey.isNotBlank() && hwId.containsKey(hwIdsKey)) {
            !(hwId[hwIdsKey] ?: false)
        } else {
            getAgeGateU13()
        }
    }

    /**
     * The three analytics getters below only forward to AnalyticsImpl. Their values have no
     * change-table entries and are not part of toMap.
     */
    fun getAnalyticsQueueLimit(): Int {
        return AnalyticsImpl.getAnalyticsQueueLimit()
    }

    fun getAnalyticsSendCycleSeconds(): Float {
        return AnalyticsImpl.getAnalyticsSendCycleSeconds()
    }

    fun getAnalyticsSendLimit(): Int {
        return AnalyticsImpl.getAnalyticsSendLimit()
    }

    fun getAppId(): String {
        return _appId
    }

    fun getCompany(): String {
        return _company
    }

    fun getCompanyIndex(): Int {
        return _companyIndex
    }

    fun getExitEventEnabled(): Boolean {
        return _exitEventEnabled
    }

    fun getFacebookPermissions(): List<String>? {
        return _facebookPermissions
    }

    fun getGoogleServerClientId(): String {
        return _googleServerClientId
    }

    /**
     * The certification key, country, language and time zone getters read HiveCoreConfiguration
     * directly. Their setters below write there without marking the change table.
     */
    fun getHiveCertificationKey(): String {
        return HiveCoreConfiguration.hiveCertificationKey
    }

    fun getHiveCountry(): String {
        return HiveCoreConfiguration.hiveCountry
    }

    fun getHiveLanguage(): String {
        return HiveCoreConfiguration.gameLanguage
    }

    fun getHivePermissionViewOn(): Boolean {
        return _hivePermissionViewOn
    }

    fun getHiveTheme(): Configuration.HiveTheme {
        return Configuration.hiveTheme
    }

    fun getHiveTimeZone(): JSONObject {
        return HiveCoreConfiguration.timezone
    }

    fun getHttpConnectTimeout(): Int {
        return _httpConnectTimeout
    }

    fun getHttpReadTimeout(): Int {
        return _httpReadTimeout
    }

    fun getMaxGameLogSize(): Int {
        return _maxGameLogSize
    }

    fun getModuleVersion(moduleVersion: ModuleConst.ModuleVersion): String {
        return moduleVersion.version
    }

    fun getPeppermintInitAppId(): String {
        return peppermintInitAppId
    }

    /**
     * Fixed text, not read from any configuration source.
     */
    fun getPeppermintNativeVersion(): String {
        return "Hub v.2.8.0"
    }

    fun getPermissionViewData(language: HiveCoreConfiguration.HIVELanguage): Permission.PermissionViewData {
        return PermissionImpl.getPermissionViewData(language)
    }

    fun getPermissions(): Map<HIVEPermissionType, Any> {
        return _permissions
    }

    /**
     * property 에 정의된 hiveConfig 의 Provider tag 값 중 특정 키에 해당하는 값만 반환
     * @param providerName : provider tag 값 중에 찾으려는 키, 대소문자 구분 안 함
     * @return JSONObject : provider 값, 결과가 없으면 빈 JSONObject
     */
    fun getProviderFromHiveConfig(providerName: String): JSONObject {
        val configProviders = hiveConfigProviders
        try {

            //Get all provider and check is exist.
            for (provider in configProviders.keys()) {
                if (provider.equals(providerName, true)) {
                    val value = configProviders.getJSONObject(provider)
                    LoggerImpl.iL("[getProviderFromHiveConfig] - " + provider + " : \n" + value.toString(4))
                    return value
                }
            }

        } catch (e: Exception) {
        }
        // error process..
        LoggerImpl.e("[getProviderFromHiveConfig] - not exist '" + providerName + "'")
        return JSONObject()
    }

    /**
     * property 에 정의된 hiveConfig 의 Provider tag 값들을 반환, 없으면 기존에 사용된 tag 값들 기반 정보를 반환
     * @return JSONObject : provider 정보가 담긴 JSONObject
     */
    fun getProvidersFromHiveConfig(): JSONObject {
        var hiveConfigProviders = hiveConfigProperties.optJSONObject("providers")
        if (hiveConfigProviders == null) {
            hiveConfigProviders = JSONObject()

            // FB
            try {
                val facebookConfig = JSONObject()

                // Permissions
                val facebookPermissions = getFacebookPermissions()
                if (facebookPermissions != null) {
                    val permissionArray = JSONArray()
                    for (perm in facebookPermissions) {
                        val it = JSONObject()
                        it.put("@name", perm)
                        permissionArray.put(it)
                    }

                    val permissions = JSONObject()
                    permissions.put("permission", permissionArray)
                    facebookConfig.put("permissions", permissions)
                }
                hiveConfigProviders.put("facebook", facebookConfig)
            } catch (e: Exception) {
            }

            // Google
            try {
                // The google, wechat, qq and vk entries are added even when their values are empty
                // strings, so their presence does not mean the value is configured.
                val googleConfig = JSONObject()
                googleConfig.put("@serverClientId", getGoogleServerClientId())
                hiveConfigProviders.put("google", googleConfig)
            } catch (e: Exception) {
            }

            // WeChat
            try {
                val wechatConfig = JSONObject()
                wechatConfig.put("@id", getWechatAppId())
                wechatConfig.put("@secret", getWechatAppSecret())
                wechatConfig.put("@paymentKey", getWechatPaymentKey())
                hiveConfigProviders.put("wechat", wechatConfig)
            } catch (e: Exception) {
            }

            // QQ
            try {
                val qqConfig = JSONObject()
                qqConfig.put("@id", getQQAppId())
                hiveConfigProviders.put("qq", qqConfig)
            } catch (e: Exception) {
            }

            // VK
            try {
                val vkConfig = JSONObject()
                vkConfig.put("@id", getVKAppId())
                hiveConfigProviders.put("vk", vkConfig)
            } catch (e: Exception) {
            }

            // Trackers
            val trackers = hiveConfigProperties.optJSONObject("trackers")
            if (trackers != null) {
                val trackerObject = trackers.optJSONArray("tracker")
                if (trackerObject != null) {
                    val len = trackerObject.length()
                    for (i in 0 until len) {
                        try {
                            val row = trackerObject.optJSONObject(i)
                            if (row != null) {
                                try {
                                    hiveConfigProviders.put(row.getString("@name"), row)
                                } catch (e: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            LoggerImpl.iL("getProvidersFromHiveConfig migration : \n" + hiveConfigProviders.toString(4))
        }
        return hiveConfigProviders
    }

    fun getQQAppId(): String {
        return _qqAppId
    }

    /**
     * Builds newline-terminated "name = version" lines and skips any part that fails or yields
     * nothing, so the result may be an empty string.
     */
    fun getReferenceSDKVersion(): String {
        var msg = ""

        // Facebook
        val facebookVer = m.s()
        // A null result from the call above leaves the Facebook line out.
        if (facebookVer != null) {
            msg += "Facebook SDK = $facebookVer\n"
        }

        // GMS
        try {
            val ctx = HiveConfiguration.context
            val packageManager = ctx.packageManager
            // The Play services version is read from the app's manifest meta-data. If metaData is
            // null, the exception is caught and the line is skipped, and a missing key gives 0,
            // which the check below also skips.
            val ai = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            val gmsVer = bundle.getInt("com.google.android.gms.version")
            if (gmsVer > 0) {
                msg += "Google Play Service SDK = $gmsVer\n"
            }
        } catch (e: Exception) {
        }

        // Singular
        try {
            // This line and the two after it append fixed text and do not query the tracker SDKs.
            msg += "Singular SDK = 9.6.0\n"
        } catch (e: Exception) {
        }

        // Adjust
        try {
            msg += "Adjust SDK = 4.24.1\n"
        } catch (e: Exception) {
        }

        // Appsflyer
        try {
            msg += "Appsflyer SDK = 5.4.6\n"
        } catch (e: Exception) {
        }

        return msg
    }

    fun getServerId(): String {
        return _serverId
    }

    /**
     * The four overrides below implement ConfigurationContract.Service, which the init block
     * registers with the UI Configuration.
     */
    override fun getServiceGameLanguage(): String {
        return getHiveLanguage()
    }

    override fun getServiceJSONObjectCI(): JSONObject {
        return JSONObject().putCI()
    }

    override fun getServiceResourceContext(): Context {
        // The locale is updated from the current game language before the context is returned, so
        // resources resolve in the language set most recently.
        HiveContext.updateLocale(getHiveLanguage())
        return HiveContext.resourceContext
    }

    fun getSystemUI(): Int {
        // Negative stored values are reported as 0, while toMap returns the raw Android.systemUI
        // value.
        return if (Android.systemUI < 0) 0 else Android.systemUI
    }

    override fun getConnectTimeoutSeconds() = getHttpConnectTimeout()

    fun getTrackers(): JSONArray {
        return trackersJsonArray
    }

    fun getUseLog(): Boolean {
        return _useLog
    }

    fun getVKAppId(): String {
        return _vkAppId
    }

    fun getWechatAppId(): String {
        return _wechatAppId
    }

    fun getWechatAppSecret(): String {
        return _wechatAppSecret
    }

    fun getWechatPaymentKey(): String {
        return _wechatPaymentKey
    }

    fun getZone(): HiveCoreConfiguration.ZoneType {
        return _zone
    }

    // sdk v1 -> sdk v2 prop data migration 처리
    fun migrateSdkv1PropData(): Boolean {
        Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData")
        if (TextUtils.isEmpty(Property.INSTANCE.getValue(AuthKeys.MIGRATION_COMPLETION))) {
            // module 아래에 있는 prop 값들 가져오기
            try {
                Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, try to migration ModuleManager PropData")
                // Needs a recent activity to get the application context. Any exception here,
                // including one raised while obtaining it, falls into the catch and returns false.
                ModuleDataProperties.setContext(HiveActivity.getRecentActivity().getApplicationContext())
                ModuleDataProperties.loadProperties()
                Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, try to migration ModuleManager PropData(load)")

                // 분석 키값
                val commonAnalyticsId = ModuleDataProperties.getProperty("common.analytics_id")
                if (!TextUtils.isEmpty(commonAnalyticsId)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ModuleManager - Analytic Id : commonAnalyticsId")
                    val configPropertyManager = PropertyManager.getInstance("hivecoreconfig.dat")
                    // The analytics id goes into the core config store under a fully qualified
                    // key, not into Property.
                    configPropertyManager.set("com.prilerex.hivecore.Configuration.HIVE_ANALYTICS_ID", commonAnalyticsId)
                }

                // 레퍼러
                val referrerData = ModuleDataProperties.getProperty("referrerData")
                if (!TextUtils.isEmpty(referrerData)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ModuleManager - referrer")
                    Property.INSTANCE.setValue(AuthKeys.INSTALL_REFERRER, referrerData)
                }

                // 페퍼민트
                val peppermint = ModuleDataProperties.getProperty("cookieTypePropData")
                if (!TextUtils.isEmpty(peppermint)) {
                    try {
                        // The cookie data must be valid JSON. A parse failure is printed and
                        // skipped without ending the stage, and only its peppermint field is
                        // copied.
                        val cookieObj = JSONObject(peppermint)
                        if (cookieObj.has("peppermint")) {
                            Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ModuleManager - peppermint : " + cookieObj.optString("peppermint"))
                            Property.INSTANCE.setValue(SocialKeys.PEPPERMINT, cookieObj.optString("peppermint"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // DID
                val did = ModuleDataProperties.getProperty("did_data")
                if (!TextUtils.isEmpty(did)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ModuleManager - DID : $did")
                    Property.INSTANCE.setValue(AuthKeys.DID, did)
                }
            } catch (e: Exception) {
                e.printStackTrace()

                return false
            }

            // auth 저장 소에 있는 prop 값들 가져오기
            try {
                Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, try to migration ActiveUser PropData")
                ActiveUserProperties.loadProperties(HiveActivity.getRecentActivity().getApplicationContext())
                Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, try to migration ActiveUser PropData(load)")

                // Agreement version
                val agreementVersion = ActiveUserProperties.getProperty("agreement_version")
                if (!TextUtils.isEmpty(agreementVersion)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - agreementVersion : $agreementVersion")
                    Property.INSTANCE.setValue(AuthKeys.AGREEMENT_VERSION, agreementVersion)
                }

                // Agreement version data
                val agreementVersionData = ActiveUserProperties.getProperty("agreement_version_data")
                if (!TextUtils.isEmpty(agreementVersionData)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - agreementVersionData : $agreementVersionData")
                    Property.INSTANCE.setValue(AuthKeys.AGREEMENT_SCHEME_DATA, agreementVersionData)
                }

                // Agreement sms ex
                val agreementSmsProperty = ActiveUserProperties.getProperty("agreement_sms_property")
                if (!TextUtils.isEmpty(agreementSmsProperty)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - agreementSmsProperty : $agreementSmsProperty")
                    Property.INSTANCE.setValue(AuthKeys.AGREEMENT_EX_STATE, agreementSmsProperty)
                }

                // Agreement sms ex scheme data
                val agreementExSchemeData = ActiveUserProperties.getProperty("agreement_ex_scheme_data")
                if (!TextUtils.isEmpty(agreementExSchemeData)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - agreementExSchemeData : $agreementExSchemeData")
                    Property.INSTANCE.setValue(AuthKeys.AGREEMENT_EX_SCHEME_DATA, agreementExSchemeData)
                }

                // Send referrer
                val sendReferrerPropertyKey = "send_referrer"
                val sendreferrer = ActiveUserProperties.getProperty(sendReferrerPropertyKey)
                if (!TextUtils.isEmpty(sendreferrer)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - sendreferrer : $sendreferrer")
                    // Only "Y" is migrated, stored as the text "true". Any other non-empty value
                    // is logged and dropped.
                    if (sendreferrer == "Y") {
                        Property.INSTANCE.setValue(AuthKeys.IS_SENT_REFERRER, true.toString())
                    }
                }

                // Referrer
                val referrerPropertyKey = "referrer"
                val referrer = ActiveUserProperties.getProperty(referrerPropertyKey)
                if (!TextUtils.isEmpty(referrer)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - referrerActiveUser : $referrer")
                    Property.INSTANCE.setValue(AuthKeys.INSTALL_REFERRER, referrer)
                }

                // Userinfo agree privacy
                val userinfoAgreePrivacy = ActiveUserProperties.getProperty("userinfo_agree_privacy")
                if (!TextUtils.isEmpty(userinfoAgreePrivacy)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - userinfoAgreePrivacy : $userinfoAgreePrivacy")
                    // Only AGREE and COMPLETED map to stored constants. Any other value leaves
                    // AGREEMENT_PRIVACY_STATE unset.
                    if (userinfoAgreePrivacy == "AGREE") {
                        Property.INSTANCE.setValue(AuthKeys.AGREEMENT_PRIVACY_STATE, AuthKeys.AGREEMENT_PRIVACY_VALUE_AGREE)
                    } else if (userinfoAgreePrivacy == "COMPLETED") {
                        Property.INSTANCE.setValue(AuthKeys.AGREEMENT_PRIVACY_STATE, AuthKeys.AGREEMENT_PRIVACY_VALUE_COMPLETED)
                    }
                }

                // Download check app version
                val downloadcheckPropertyKey = "downloadcheck_app_ver"
                val downloadcheckAppVer = ActiveUserProperties.getProperty(downloadcheckPropertyKey)
                if (!TextUtils.isEmpty(downloadcheckAppVer)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - downloadcheckAppVer : $downloadcheckAppVer")
                    Property.INSTANCE.setValue(AuthKeys.DOWNLOAD_CHECK_APP_VERSION, downloadcheckAppVer)
                }

                // Agreement log property
                val agreementLogPropertyKey = "agreement_log_property"
                val agreementLogProperty = ActiveUserProperties.getProperty(agreementLogPropertyKey)
                if (!TextUtils.isEmpty(agreementLogProperty)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - agreementLogProperty : $agreementLogProperty")
                    // Only the sending and completed markers map to stored constants. Other values
                    // are ignored.
                    if (agreementLogProperty == "agreement_log_sending") {
                        Property.INSTANCE.setValue(AuthKeys.AGREEMENT_LOG_PROPERTY, AuthKeys.AGREEMENT_LOG_VALUE_SENDING)
                    } else if (agreementLogProperty == "agreement_log_completed") {
                        Property.INSTANCE.setValue(AuthKeys.AGREEMENT_LOG_PROPERTY, AuthKeys.AGREEMENT_LOG_VALUE_COMPLETED)
                    }
                }

                // Show permission view page
                val permissionCheckPropertyKey = "permission_check"
                val permissionCheck = ActiveUserProperties.getProperty(permissionCheckPropertyKey)
                if (!TextUtils.isEmpty(permissionCheck)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - permissionCheck : $permissionCheck")
                    // Any non-empty permission_check value counts as shown, and the old value
                    // itself is not kept. Once set, this property makes setHivePermissionViewOn
                    // always keep the view on.
                    Property.INSTANCE.setValue(AuthKeys.PERMISSION_VIEW_PAGE_SHOWN, true.toString())
                }

                // check permission data
                val check_permission_data = "check_permission_data"
                val checkPermissionData = ActiveUserProperties.getProperty(check_permission_data)
                if (!TextUtils.isEmpty(checkPermissionData)) {
                    // Unlike permission_check, only the exact checked marker sets
                    // IS_CHECKED_PERMISSION.
                    if (checkPermissionData == "check_permission_checked") {
                        Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - checkPermissionData : $checkPermissionData")
                        Property.INSTANCE.setValue(AuthKeys.IS_CHECKED_PERMISSION, true.toString())
                    }
                }

                // agreement country version with vid
                val agreementCountryVersionWithVid = ActiveUserProperties.getProperty("agreement_country_version_with_vid")
                if (!TextUtils.isEmpty(agreementCountryVersionWithVid)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - agreementCountryVersionWithVid : $agreementCountryVersionWithVid")
                    Property.INSTANCE.setValue(AuthKeys.AGREEMENT_COUNTRY_VERSION_WITH_VID, agreementCountryVersionWithVid)
                }

                // permissionViewDataShown
                val permissionViewDataShownKey = "permission_view_data_shown"
                val permissionViewDataShown = ActiveUserProperties.getProperty(permissionViewDataShownKey)
                if (!TextUtils.isEmpty(permissionViewDataShown)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ActiveUser - permissionViewDataShown : $permissionViewDataShown")
                    Property.INSTANCE.setValue(AuthKeys.PERMISSION_VIEW_DATA_SHOWN, true.toString())
                }

                // DID
                val did_data = "did_data"
                val did = ActiveUserProperties.getProperty(did_data)
                if (!TextUtils.isEmpty(did)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, ModuleManager - DID : $did")
                    Property.INSTANCE.setValue(AuthKeys.DID, did)
                }
            } catch (e: Exception) {
                e.printStackTrace()

                return false
            }

            // push 값 가져오기
            try {
                Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, try to migration Push PropData")
                // The first call is needed to prepare PropertyUtil with a context before
                // loadProperty and getProperty are used.
                PropertyUtil.getInstance(HiveActivity.getRecentActivity().getApplicationContext())
                PropertyUtil.loadProperty()
                Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, try to migration Push PropData(load)")

                // FCM 토큰 ID
                val fcmRegistrationId = PropertyUtil.getProperty("FCM_REG_ID")
                if (!TextUtils.isEmpty(fcmRegistrationId)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, Push - fcmRegistrationId : $fcmRegistrationId")
                    Property.INSTANCE.setValue(PushKeys.REGID_FCM, fcmRegistrationId)
                }

                // Amazon 토큰 ID
                val amazonRegistrationId = PropertyUtil.getProperty("AmazonPushRegId")
                if (!TextUtils.isEmpty(amazonRegistrationId)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, Push - amazonRegistrationId : $amazonRegistrationId")
                    Property.INSTANCE.setValue(PushKeys.REGID_AMAZON, amazonRegistrationId)
                }

                // Push 사용 여부
                val isPush = PropertyUtil.getProperty("isPush")
                if (!TextUtils.isEmpty(isPush)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, Push - usePush : $isPush")
                    Property.INSTANCE.setValue(PushKeys.USE_PUSH, isPush)
                }

                // Push 동의 설정(공지사항)
                val isAgreeNotice = PropertyUtil.getProperty("isAgreeNotice")
                if (!TextUtils.isEmpty(isAgreeNotice)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, Push - pushNotice : $isAgreeNotice")
                    // Only "1" becomes "true". Any other non-empty value is stored as "false", and
                    // an empty value leaves the key unset. The night setting below follows the
                    // same rule.
                    if (isAgreeNotice == "1") {
                        Property.INSTANCE.setValue(PushKeys.IS_AGREE_NOTICE, true.toString())
                    } else {
                        Property.INSTANCE.setValue(PushKeys.IS_AGREE_NOTICE, false.toString())
                    }
                }

                // Push 동의 설정(야간)
                val isAgreeNight = PropertyUtil.getProperty("isAgreeNight")
                if (!TextUtils.isEmpty(isAgreeNight)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, Push - pushNight : $isAgreeNight")
                    if (isAgreeNight == "1") {
                        Property.INSTANCE.setValue(PushKeys.IS_AGREE_NIGHT, true.toString())
                    } else {
                        Property.INSTANCE.setValue(PushKeys.IS_AGREE_NIGHT, false.toString())
                    }
                }

                // Push 실행 중 로컬 운영 여부
                val isOperation = PropertyUtil.getProperty("isOperation")
                // isPush above and both operation flags here are copied as raw text without being
                // turned into true or false.
                if (!TextUtils.isEmpty(isOperation)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, Push - localOperation : $isOperation")
                    Property.INSTANCE.setValue(PushKeys.IS_LOCAL_ENABLED_ON_RUNNING, isOperation)
                }

                // Push 실행 중 운영 여부
                val isGCMOperation = PropertyUtil.getProperty("isGCMOperation")
                if (!TextUtils.isEmpty(isGCMOperation)) {
                    Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, Push - remoteOperation : $isGCMOperation")
                    Property.INSTANCE.setValue(PushKeys.IS_REMOTE_ENABLED_ON_RUNNING, isGCMOperation)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // migration 완료 했다고 표시해 두기
            Property.INSTANCE.setValue(AuthKeys.MIGRATION_COMPLETION, true.toString())
            Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, sdk v1 migration process over")
        } else {
            Log.e("HIVE", "ConfigurationImpl migrateSdkv1PropData, already completed migration")
        }

        return true
    }

    /**
     * Applies a JSON of launch options. Each option is handled only when its key is present, and
     * string options also need a non-empty value. Returns false for a null context or any
     * exception, but options applied before the exception stay applied.
     */
    fun parseArgConfigurationData(context: Context?, argJsonData: JSONObject): Boolean {
        Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData")
        if (context == null) {
            Log.e("HIVE", "context is null, Call to com.galvivo.Configuration.setContext() on Activity.onCreate()")

            return false
        }

        try {
            Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, parse data start")

            // show log
            if (argJsonData.has("showLog") && argJsonData.optBoolean("showLog")) {
                Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, showLog true")
                Logger.logEnable = true
            }

            // zone setting
            if (argJsonData.has("useSandbox")) {
                if (argJsonData.optBoolean("useSandbox")) {
                    Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, useSandbox")
                    setZone(HiveCoreConfiguration.ZoneType.SANDBOX)
                } else {
                    Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, useLive")
                    setZone(HiveCoreConfiguration.ZoneType.REAL)
                }
            }

            // appId setting
            if (argJsonData.has("appId") && argJsonData.optString("appId").isNotEmpty()) {
                Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, appId")
                setAppId(argJsonData.optString("appId"))
            }

            // write external storage setting
            if (argJsonData.has("permissionWriteExternalStorage")) {
                // Replaces the whole permissions map with one SDWRITE entry whose value is the
                // String "true" or "false", not a Boolean.
                val getPermArray = HashMap<HIVEPermissionType, String>()
                if (argJsonData.optBoolean("permissionWriteExternalStorage")) {
                    Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, permissionWriteExternalStorage true")
                    getPermArray[HIVEPermissionType.SDWRITE] = "true"
                } else {
                    Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, permissionWriteExternalStorage false")
                    getPermArray[HIVEPermissionType.SDWRITE] = "false"
                }
                setPermissions(getPermArray)
            }

            // server id setting
            if (argJsonData.has("serverId") && argJsonData.optString("serverId").isNotEmpty()) {
                Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, serverId : " + argJsonData.optString("serverId"))
                setServerId(argJsonData.optString("serverId"))
            }

            // game language setting
            if (argJsonData.has("gameLanguage") && argJsonData.optString("gameLanguage").isNotEmpty()) {
                Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, gameLanguage : " + argJsonData.optString("gameLanguage"))
                setHiveLanguage(argJsonData.optString("gameLanguage"))
            }

            // show notice when game start boolean setting
            if (argJsonData.has("showNotice")) {
                if (!argJsonData.optBoolean("showNotice")) {
                    Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, showNotice false")
                    AuthImpl.setShowsNoticePopup(false)
                } else {
                    Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, showNotice true")
                    AuthImpl.setShowsNoticePopup(true)
                }
            }

            // general Timeout setting(default is 10 sec.)
            if (argJsonData.has("timeoutSeconds") && argJsonData.optInt("timeoutSeconds") > 0) {
                Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, timeoutSeconds : " + argJsonData.optInt("timeoutSeconds"))
                setHttpConnectTimeout(argJsonData.optInt("timeoutSeconds"))
            }

            // permission view setting
            if (argJsonData.has("showHivePermissionView")) {
                // Passing true still goes through setHivePermissionViewOn, which also marks the
                // key as API-set.
                if (!argJsonData.optBoolean("showHivePermissionView")) {
                    Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, showHivePermissionView false")
                    setHivePermissionViewOn(false)
                } else {
                    Log.e("HIVE", "ConfigurationImpl parseArgConfigurationData, showHivePermissionView true")
                    setHivePermissionViewOn(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

            return false
        }

        return true
    }

    /**
     * Can be called again to reload. Values marked in the change table survive the reload, because
     * their parse steps are skipped.
     */
    fun parseXmlConfigurationFile(): Boolean {
        return parseXmlConfigurationFile(HiveConfiguration.context, "hive_config")
    }

    private fun parseXmlConfigurationFile(context: Context?, filename: String): Boolean {
        if (context == null) {
            Log.e("HIVE", "context is null, Call to com.galvivo.Configuration.setContext() on Activity.onCreate()")
            return false
        }
        val rawInput = Resource.openRawResource(context, filename)
        if (rawInput == null) {
            Log.e("HIVE", "$filename file not found!")
            return false
        }
        // Each failure before this point returns false with no field changed.
        val root = Resource.readXmlToJSON(rawInput)
        if (root == null) {
            Log.e("HIVE", "hive_config.xml file is invalid format!")
            return false
        }

        try {
            // A root without a properties object makes getJSONObject throw, the catch returns
            // false, and hiveConfigProperties keeps its old value.
            val properties = root.getJSONObject("properties")

            LoggerImpl.iL("HIVE", "[hiveConfigProperties] : \n" + properties.toString(4))
            hiveConfigProperties = properties

            // appId
            if (mapChangedByAPI[ConfigKeys.APP_ID.value] == false) {
                // The current appId is the fallback, so a missing key keeps the existing value
                // rather than clearing it.
                _appId = properties.optString(ConfigKeys.APP_ID.value, HiveCoreConfiguration.appId)
            }
            // zone
            if (mapChangedByAPI[ConfigKeys.ZONE.value] == false) {
                // The text is uppercased with Locale.US before the enum lookup, so "sandbox"
                // becomes SANDBOX. A value that names no ZoneType makes valueOf throw, the parse
                // returns false, and every setting after this line is left unread.
                _zone = HiveCoreConfiguration.ZoneType.valueOf(properties.optString(ConfigKeys.ZONE.value, HiveCoreConfiguration.ZoneType.REAL.value).uppercase(Locale.US))
            }
            // useLog
            if (mapChangedByAPI[ConfigKeys.USE_LOG.value] == false) {
                _useLog = properties.optBoolean(ConfigKeys.USE_LOG.value, false)
            }
            // ageGateU13
            if (mapChangedByAPI[ConfigKeys.AGE_GATE_U13.value] == false) {
                _ageGateU13 = HiveCoreConfiguration.ageGateU13
            }
            // serverId
            if (mapChangedByAPI[ConfigKeys.SERVER_ID.value] == false) {
                // Unlike appId, a missing _serverId key clears the server id to an empty string.
                _serverId = properties.optString(ConfigKeys.SERVER_ID.value, "")
            }

            // permissions
            if (mapChangedByAPI[ConfigKeys.PERMISSIONS.value] == false) {
                // SDWRITE is always present and is a Boolean. Only the exact text "true" enables
                // it. For example, "TRUE" or "1" gives false, and so does a missing permissions
                // object.
                val getPermArray = mutableMapOf<HIVEPermissionType, Any>()
                getPermArray[HIVEPermissionType.SDWRITE] = false

                val perm = properties.optJSONObject(ConfigKeys.PERMISSIONS.value)
                if (perm != null) {
                    val value = perm.optString(HIVEPermissionType.SDWRITE.value, "false")
                    getPermArray[HIVEPermissionType.SDWRITE] = "true" == value
                }
                _permissions = getPermArray
            }

            // company
            if (mapChangedByAPI[ConfigKeys.COMPANY.value] == false) {
                // Company defaults to the fixed text given here, company index to 1, connect
                // timeout to 10, read timeout to 15 and maxGameLogSize to 50 when their keys are
                // absent.
                _company = properties.optString(ConfigKeys.COMPANY.value, "C2S")
            }
            // companyIndex
            if (mapChangedByAPI[ConfigKeys.COMPANY_INDEX.value] == false) {
                _companyIndex = properties.optInt(ConfigKeys.COMPANY_INDEX.value, 1)
            }
            // httpConnectTimeout
            if (mapChangedByAPI[ConfigKeys.HTTP_CONNECT_TIMEOUT.value] == false) {
                _httpConnectTimeout = properties.optInt(ConfigKeys.HTTP_CONNECT_TIMEOUT.value, 10)
            }
            // httpReadTimeout
            if (mapChangedByAPI[ConfigKeys.HTTP_READ_TIMEOUT.value] == false) {
                _httpReadTimeout = properties.optInt(ConfigKeys.HTTP_READ_TIMEOUT.value, 15)
            }
            // maxGameLogSize
            if (mapChangedByAPI[ConfigKeys.MAX_GAMELOG_SIZE.value] == false) {
                _maxGameLogSize = properties.optInt(ConfigKeys.MAX_GAMELOG_SIZE.value, 50)
            }
            // exitEventEnabled
            if (mapChangedByAPI[ConfigKeys.EXIT_EVENT_ENABLED.value] == false) {
                _exitEventEnabled = properties.optBoolean(ConfigKeys.EXIT_EVENT_ENABLED.value, false)
            }
            // facebookPermissions
            if (mapChangedByAPI[ConfigKeys.FACEBOOK_PERMISSIONS.value] == false) {
                val permissionsObj = properties.optJSONObject(ConfigKeys.FACEBOOK_PERMISSIONS.value)
                // There are three outcomes. A missing key gives null. A key whose value is not an
                // object gives an empty list. An object with a value child gives its entries as
                // strings. A single value that is not an array is wrapped, so {"value":"email"}
                // gives ["email"].
                if (!properties.has(ConfigKeys.FACEBOOK_PERMISSIONS.value)) {
                    // config.xml not define facebookPermissions
                    _facebookPermissions = null
                } else {
                    // config.xml define facebookPermissions and 'permission' tag must be exist.
                    val _facebookPermissions_ = mutableListOf<String>()
                    if (permissionsObj != null) {
                        var perm = permissionsObj.optJSONArray("value")
                        if (perm == null) {
                            perm = JSONArray()
                            if (permissionsObj.has("value")) {
                                perm.put(permissionsObj.optString("value"))
                            }
                        }

                        val permLen = perm.length()
                        for (idx in 0 until permLen) {
                            val value = perm.optString(idx)
                            _facebookPermissions_.add(value)
                        }
                    }
                    _facebookPermissions = _facebookPermissions_
                }
            }
            // trackers
            if (mapChangedByAPI[ConfigKeys.TRACKERS.value] == false) {
                val trackers = properties.optJSONObject(ConfigKeys.TRACKERS.value)
                // An array under tracker replaces the stored trackers as is. A single object is
                // wrapped in a new one-element array. Without a tracker child, the previous array
                // stays.
                if (trackers != null) {
                    val _trackers = trackers.optJSONArray(ConfigKeys.TRACKER.value)
                    if (_trackers != null) {
                        trackersJsonArray = _trackers
                    } else if (trackers.has(ConfigKeys.TRACKER.value)) {
                        val tracker = trackers.optJSONObject(ConfigKeys.TRACKER.value)
                        trackersJsonArray = JSONArray()
                        trackersJsonArray.put(tracker)
                    }
                }
            }

            // Provider: qqAppId
            if (mapChangedByAPI[ConfigKeys.QQAPP_ID.value] == false) {
                // The current getter value is passed as the fallback for these provider ids, which
                // starts as an empty string or whatever an earlier parse stored.
                _qqAppId = Android.jsonOptString(properties, ConfigKeys.QQAPP_ID.value, getQQAppId())
            }
            // Provider: vkAppId
            if (mapChangedByAPI[ConfigKeys.VKAPP_ID.value] == false) {
                _vkAppId = Android.jsonOptString(properties, ConfigKeys.VKAPP_ID.value, getVKAppId())
            }
            // Provider: wechatAppId
            if (mapChangedByAPI[ConfigKeys.WECHATAPP_ID.value] == false) {
                _wechatAppId = Android.jsonOptString(properties, ConfigKeys.WECHATAPP_ID.value, getWechatAppId())
            }
            // Provider: wechatAppSecret
            if (mapChangedByAPI[ConfigKeys.WECHATAPP_SECRET.value] == false) {
                _wechatAppSecret = Android.jsonOptString(properties, ConfigKeys.WECHATAPP_SECRET.value, getWechatAppSecret())
            }
            // Provider: wechatPaymentKey
            if (mapChangedByAPI[ConfigKeys.WECHATPAYMENT_KEY.value] == false) {
                _wechatPaymentKey = Android.jsonOptString(properties, ConfigKeys.WECHATPAYMENT_KEY.value, getWechatPaymentKey())
            }
            // Provider: googleServerClientId
            if (mapChangedByAPI[ConfigKeys.GOOGLE_SERVER_CLIENT_ID.value] == false) {
                _googleServerClientId = Android.jsonOptString(properties, ConfigKeys.GOOGLE_SERVER_CLIENT_ID.value, getGoogleServerClientId())
            }

            // systemUI
            if (mapChangedByAPI[ConfigKeys.SYSTEM_UI.value] == false) {
                // systemUI is stored in Android, not here. A missing key sets it to 0.
                Android.systemUI = properties.optInt(ConfigKeys.SYSTEM_UI.value, 0)
            }

            // hive permission view
            if (mapChangedByAPI[ConfigKeys.HIVE_PERMISSSION_VIEW_ON.value] == false) {
                _hivePermissionViewOn = properties.optBoolean(ConfigKeys.HIVE_PERMISSSION_VIEW_ON.value, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Each setter below that writes a change-table entry makes its value survive later XML parses
     * until the table is reset. The table is seeded only in init, so these marks last for the life
     * of the process.
     */
    fun setAgeGateU13(value: Boolean) {
        _ageGateU13 = value

        mapChangedByAPI[ConfigKeys.AGE_GATE_U13.value] = true
    }

    /**
     * These analytics setters only forward to AnalyticsImpl and mark nothing.
     */
    fun setAnalyticsQueueLimit(value: Int) {
        AnalyticsImpl.setAnalyticsQueueLimit(value)
    }

    fun setAnalyticsSendCycleSeconds(value: Float) {
        AnalyticsImpl.setAnalyticsSendCycleSeconds(value)
    }

    fun setAnalyticsSendLimit(value: Int) {
        AnalyticsImpl.setAnalyticsSendLimit(value)
    }

    fun setAppId(appId: String) {
        _appId = appId

        mapChangedByAPI[ConfigKeys.APP_ID.value] = true
    }

    fun setCompany(value: String) {
        _company = value

        mapChangedByAPI[ConfigKeys.COMPANY.value] = true
    }

    fun setCompanyIndex(value: Int) {
        _companyIndex = value

        mapChangedByAPI[ConfigKeys.COMPANY_INDEX.value] = true
    }

    fun setExitEventEnabled(value: Boolean) {
        _exitEventEnabled = value

        mapChangedByAPI[ConfigKeys.EXIT_EVENT_ENABLED.value] = true
    }

    fun setFacebookPermissions(value: List<String>?) {
        _facebookPermissions = value

        mapChangedByAPI[ConfigKeys.FACEBOOK_PERMISSIONS.value] = true
    }

    fun setGoogleServerClientId(value: String) {
        _googleServerClientId = value

        mapChangedByAPI[ConfigKeys.GOOGLE_SERVER_CLIENT_ID.value] = true
    }

    /**
     * The certification key, country, theme and time zone setters write through without a
     * change-table entry, because the XML parse never reads them.
     */
    fun setHiveCertificationKey(value: String) {
        HiveCoreConfiguration.hiveCertificationKey = value
    }

    fun setHiveCountry(value: String) {
        HiveCoreConfiguration.hiveCountry = value
    }

    // internalCalled 가 true 이면 API 로 변경된 값으로 표시하지 않음
    fun setHiveLanguage(gameLanguage: String?, internalCalled: Boolean = false) {
        if (!internalCalled) {
            mapChangedByAPI[ConfigKeys.GAME_LANGUAGE.value] = true
        }
        HiveCoreConfiguration.gameLanguage = gameLanguage ?: ""
    }

    fun setHivePermissionViewOn(value: Boolean) {
        _hivePermissionViewOn = value

        // A non-empty PERMISSION_VIEW_PAGE_SHOWN property overrides the argument. For example,
        // after migration has stored "true", calling this with false still leaves the view on.
        if (!TextUtils.isEmpty(Property.INSTANCE.getValue(AuthKeys.PERMISSION_VIEW_PAGE_SHOWN))) {
            _hivePermissionViewOn = true
        }

        mapChangedByAPI[ConfigKeys.HIVE_PERMISSSION_VIEW_ON.value] = true
    }

    fun setHiveTheme(value: Configuration.HiveTheme) {
        Configuration.hiveTheme = value
    }

    fun setHiveTimeZone(value: JSONObject) {
        HiveCoreConfiguration.timezone = value
    }

    fun setHttpConnectTimeout(value: Int) {
        _httpConnectTimeout = value

        mapChangedByAPI[ConfigKeys.HTTP_CONNECT_TIMEOUT.value] = true
    }

    fun setHttpReadTimeout(value: Int) {
        _httpReadTimeout = value

        mapChangedByAPI[ConfigKeys.HTTP_READ_TIMEOUT.value] = true
    }

    fun setMaxGameLogSize(value: Int) {
        _maxGameLogSize = value

        mapChangedByAPI[ConfigKeys.MAX_GAMELOG_SIZE.value] = true
    }

    fun setPeppermintInitAppId(appId: String) {
        peppermintInitAppId = appId
    }

    /**
     * Called with no argument, it clears all permissions and still marks the key, so the XML parse
     * will not put SDWRITE back.
     */
    fun setPermissions(value: Map<HIVEPermissionType, Any> = mutableMapOf()) {
        _permissions = value

        mapChangedByAPI[ConfigKeys.PERMISSIONS.value] = true
    }

    /**
     * The new id is stored and marked before either log call. The funnel log is sent only once
     * AuthV4 is set up, and the server-select log only when the current account has a non-empty
     * vid, so both, one or neither may be sent.
     */
    fun setServerId(serverId: String) {
        _serverId = serverId

        mapChangedByAPI[ConfigKeys.SERVER_ID.value] = true

        if (AuthV4Impl.isSetup()) {
            AnalyticsImpl.sendUserEntryFunnelsLogs(AnalyticsImpl.FunnelsTrack.SELECT_SERVER)
        }

        val vid = AuthV4Impl.getAccountV4().vid
        if (!vid.isNullOrEmpty()) {
            AnalyticsImpl.sendLoginServerSelectLog()
        }
    }

    /**
     * No range check is made here. A negative value is stored as given, and getSystemUI reports it
     * as 0.
     */
    fun setSystemUI(value: Int) {
        Android.systemUI = value

        mapChangedByAPI[ConfigKeys.SYSTEM_UI.value] = true
    }

    /**
     * The array is stored by reference, so later changes the caller makes to it show up in
     * getTrackers and toMap.
     */
    fun setTrackers(value: JSONArray) {
        trackersJsonArray = value

        mapChangedByAPI[ConfigKeys.TRACKERS.value] = true
    }

    fun setUseLog(value: Boolean) {
        // Goes through the delegating property, so Logger changes at once and follows the
        // remote-logging rule in its setter.
        _useLog = value

        mapChangedByAPI[ConfigKeys.USE_LOG.value] = true
    }

    fun setVKAppId(appId: String) {
        _vkAppId = appId

        mapChangedByAPI[ConfigKeys.VKAPP_ID.value] = true
    }

    fun setWechatAppId(appId: String) {
        _wechatAppId = appId

        mapChangedByAPI[ConfigKeys.WECHATAPP_ID.value] = true
    }

    fun setWechatAppSecret(value: String) {
        _wechatAppSecret = value

        mapChangedByAPI[ConfigKeys.WECHATAPP_SECRET.value] = true
    }

    fun setWechatPaymentKey(key: String) {
        _wechatPaymentKey = key

        mapChangedByAPI[ConfigKeys.WECHATPAYMENT_KEY.value] = true
    }

    fun setZone(zoneType: HiveCoreConfiguration.ZoneType) {
        _zone = zoneType

        mapChangedByAPI[ConfigKeys.ZONE.value] = true
    }

    /**
     * Takes a read-only snapshot, where each plus call builds a new map. Most scalars become
     * strings, and the zone becomes its enum name. Company index and the permission view flag stay
     * as Int and Boolean, and permissions, trackers and Facebook permissions are passed as the
     * live objects, with Facebook permissions possibly null.
     */
    fun toMap(): Map<String, Any?> {
        var map = mapOf<String, Any?>()
        map = map.plus(Pair(ConfigKeys.APP_ID.value, getAppId()))
        map = map.plus(Pair(ConfigKeys.SERVER_ID.value, getServerId()))
        map = map.plus(Pair(ConfigKeys.ZONE.value, getZone().name))
        map = map.plus(Pair(ConfigKeys.USE_LOG.value, getUseLog().toString()))
        map = map.plus(Pair(ConfigKeys.AGE_GATE_U13.value, getAgeGateU13().toString()))
        map = map.plus(Pair(ConfigKeys.GAME_LANGUAGE.value, getHiveLanguage()))
        map = map.plus(Pair(ConfigKeys.PERMISSIONS.value, getPermissions()))
        map = map.plus(Pair(ConfigKeys.COMPANY.value, getCompany()))
        map = map.plus(Pair(ConfigKeys.COMPANY_INDEX.value, getCompanyIndex()))
        map = map.plus(Pair(ConfigKeys.HTTP_CONNECT_TIMEOUT.value, getHttpConnectTimeout().toString()))
        map = map.plus(Pair(ConfigKeys.HTTP_READ_TIMEOUT.value, getHttpReadTimeout().toString()))
        map = map.plus(Pair(ConfigKeys.MAX_GAMELOG_SIZE.value, getMaxGameLogSize().toString()))
        map = map.plus(Pair(ConfigKeys.TRACKERS.value, getTrackers()))
        map = map.plus(Pair(ConfigKeys.QQAPP_ID.value, getQQAppId()))
        map = map.plus(Pair(ConfigKeys.VKAPP_ID.value, getVKAppId()))
        map = map.plus(Pair(ConfigKeys.WECHATAPP_ID.value, getWechatAppId()))
        map = map.plus(Pair(ConfigKeys.WECHATAPP_SECRET.value, getWechatAppSecret()))
        map = map.plus(Pair(ConfigKeys.WECHATPAYMENT_KEY.value, getWechatPaymentKey()))
        map = map.plus(Pair(ConfigKeys.GOOGLE_SERVER_CLIENT_ID.value, getGoogleServerClientId()))
        // Uses the raw Android.systemUI value, so a negative value appears here even though
        // getSystemUI reports 0.
        map = map.plus(Pair(ConfigKeys.SYSTEM_UI.value, Android.systemUI.toString()))
        map = map.plus(Pair(ConfigKeys.EXIT_EVENT_ENABLED.value, getExitEventEnabled().toString()))
        map = map.plus(Pair(ConfigKeys.FACEBOOK_PERMISSIONS.value, getFacebookPermissions()))
        map = map.plus(Pair(ConfigKeys.HIVE_PERMISSSION_VIEW_ON.value, getHivePermissionViewOn()))
        return map
    }
}

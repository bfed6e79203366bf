/*
 * Detects whether the device, its settings or the installed app version differ from the snapshot
 * persisted on an earlier run, and persists new snapshots. checkDeviceChanged reads current values
 * into the object's public fields and compares them with stored keys, seeding its result from
 * checkDownload. saveDeviceInfo later writes those same fields back on a background thread.
 * saveCheckDownloadResult stores curVersion as the baseline that checkDownload compares against
 * next time. curVersion is shared state: whichever of these methods ran last decides what gets
 * saved.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.Configuration
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthVerifier
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import kotlin.concurrent.thread

object AuthV4Verifier {

    /**
     * Set by checkDeviceChanged and never reset, so saveDeviceInfo re-reads the device only if no
     * check has run yet in this process.
     */
    private var isCheckDeviceChangedExecuted: Boolean = false
    var deviceId: String? = null
        private set
    var language: String? = null
        private set
    var country: String? = null
        private set
    var gameLanguage: String? = null
        private set
    var deviceModel: String? = null
        private set
    var osVersion: String? = null
        private set
    var osApiLevel: String? = null
        private set
    var isRooting: String? = null
        private set
    var advertisingId: String? = null
        private set
    var androidId: String? = null
        private set
    var mdn: String? = null
        private set
    var emulator: String? = null
        private set
    var did: String? = null
        private set
    var zone: String? = null
        private set
    var curVersion: String? = null
        private set

    /**
     * Null and the empty string count as the same value, so a stored "" against a current null
     * gives false and is not reported as a change.
     */
    private fun isNotEquals(value1: String?, value2: String?): Boolean {
        val str1 = value1 ?: ""
        val str2 = value2 ?: ""
        return str1 != str2
    }

    @Synchronized
    fun checkDeviceChanged(): Boolean {
        LoggerImpl.i(AuthV4.TAG, "[AuthV4Verifier] checkDeviceChanged()")

        country = Android.getCountry()
        language = Android.getLanguage()
        gameLanguage = ConfigurationImpl.getHiveLanguage()
        deviceModel = Android.getDeviceModel()
        osVersion = Android.getOSVersion()
        osApiLevel = Android.getOSVersionCode().toString()
        isRooting = Android.isRooting().toString()
        advertisingId = Android.getAdvertisingId()
        androidId = Android.getAndroidId()
        mdn = Android.getMobileDeviceNumber()
        emulator = Android.isEmulator()
        zone = Configuration.getZone().name
        did = Property.INSTANCE.getValue(AuthV4Keys.DID)
        curVersion = Android.getAppVersion()

        // The flag is set as soon as the fields are filled, before the stored values are read.
        isCheckDeviceChangedExecuted = true

        var isChanged: Boolean

        val savedCountry = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_COUNTRY)
        val savedLanguage = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_LANGUAGE)
        val savedGameLanguage = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_GAME_LANGUAGE)
        val savedDeviceModel = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_DEVICE_MODEL)
        val savedOsVersion = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_OS_VERSION)
        val savedOsApiLevel = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_OS_API_LEVEL)
        val savedIsRooting = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_IS_ROOTING)
        val savedAdvertisingId = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_ADVERTISING_ID)
        val savedAndroidId = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_ANDROID_ID)
        val savedMdn = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_MDN)
        val savedEmulator = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_EMULATOR)
        val savedZone = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_ZONE)
        val savedDid = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_DID)
        val savedCurVersion = Property.INSTANCE.getValue(AuthV4Keys.DEVICECHECK_APP_VERSION)

        // The result is seeded with the download check. For example, stored download version "1.0"
        // and current "1.1" gives true even when all device fields match.
        isChanged = checkDownload(false)

        if (isNotEquals(country, savedCountry)) {
            isChanged = true
        }

        if (isNotEquals(language, savedLanguage)) {
            isChanged = true
        }

        if (isNotEquals(gameLanguage, savedGameLanguage)) {
            isChanged = true
        }

        if (isNotEquals(deviceModel, savedDeviceModel)) {
            isChanged = true
        }

        if (isNotEquals(osVersion, savedOsVersion)) {
            isChanged = true
        }

        if (isNotEquals(osApiLevel, savedOsApiLevel)) {
            isChanged = true
        }

        if (isNotEquals(isRooting, savedIsRooting)) {
            isChanged = true
        }

        if (isNotEquals(advertisingId, savedAdvertisingId)) {
            isChanged = true
        }

        if (isNotEquals(androidId, savedAndroidId)) {
            isChanged = true
        }

        if (isNotEquals(mdn, savedMdn)) {
            isChanged = true
        }

        if (isNotEquals(emulator, savedEmulator)) {
            isChanged = true
        }

        if (isNotEquals(zone, savedZone)) {
            isChanged = true
        }

        if (isNotEquals(did, savedDid)) {
            isChanged = true
        }

        if (isNotEquals(curVersion, savedCurVersion)) {
            isChanged = true
        }

        LoggerImpl.i(AuthV4.TAG, "[AuthV4Verifier] checkDeviceChanged() : $isChanged")
        return isChanged
    }

    /**
     * Only reads and compares; nothing is persisted here. It also refreshes curVersion, which
     * saveCheckDownloadResult and saveDeviceInfo later store. Unlike the other entry points it is
     * not synchronized.
     */
    fun checkDownload(isPrepare: Boolean): Boolean {
        LoggerImpl.i(AuthV4.TAG, "[AuthV4Verifier] checkDownload(), isPrepare: $isPrepare")
        var isChanged: Boolean
        // The prepare flow and the normal flow each keep their own stored version, so one flow's
        // baseline never affects the other's result.
        val key = if (isPrepare) AuthV4Keys.PREPARE_DOWNLOAD_CHECK_APP_VERSION else AuthV4Keys.DOWNLOAD_CHECK_APP_VERSION
        val downloadAppVersion = Property.INSTANCE.getValue(key)

        curVersion = Android.getAppVersion()
        // Both sides are trimmed, so " 1.2 " equals "1.2". If curVersion is null, any non-null
        // stored version counts as updated. If an exception is thrown, the result is false.
        val isUpdatedVersion: Boolean = if (downloadAppVersion != null) {
            try {
                downloadAppVersion.trim() != curVersion?.trim()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else {
            // No stored version yet: treated as an updated install
            if(isPrepare == true ) {
                // FunnelsLogs
                AnalyticsImpl.sendUserEntryFunnelsLogs(AnalyticsImpl.FunnelsTrack.CREATE_ANALYTICS_ID)
            }
            // A missing baseline always counts as an update. In the prepare flow the funnel log is
            // sent on every call until a version is saved under the prepare key.
            true
        }
        isChanged = isUpdatedVersion
        LoggerImpl.d(AuthV4.TAG, "[AuthV4Verifier][checkDownload] ${if (isUpdatedVersion) "isUpdatedVersion true : updated app had been installed. " else "isUpdatedVersion false : current version is "}$curVersion")
        return isChanged
    }

    @Synchronized
    fun saveCheckDownloadResult(isPrepare: Boolean): Boolean {
        LoggerImpl.i(AuthV4.TAG, "[AuthV4Verifier] saveCheckDownloadResult(), isPrepare: $isPrepare")
        isPrepare.let{
            if(isPrepare){
                Property.INSTANCE.setValue(AuthV4Keys.PREPARE_DOWNLOAD_CHECK_APP_VERSION, curVersion)
            }else{
                Property.INSTANCE.setValue(AuthV4Keys.DOWNLOAD_CHECK_APP_VERSION, curVersion)
            }
        }
        return Property.INSTANCE.writeProperties()
    }

    @Synchronized
    fun saveDeviceInfo() {
        LoggerImpl.i(AuthV4.TAG, "[AuthV4Verifier] saveDeviceInfo()")
        thread(start = true) {

            if (!isCheckDeviceChangedExecuted) {
                // Runs only when no check has filled the fields yet; otherwise nulls would be
                // stored and the next comparison would report a change.
                checkDeviceChanged()
            }

            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_COUNTRY, country)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_LANGUAGE, language)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_GAME_LANGUAGE, gameLanguage)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_DEVICE_MODEL, deviceModel)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_OS_VERSION, osVersion)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_OS_API_LEVEL, osApiLevel)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_IS_ROOTING, isRooting)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_ADVERTISING_ID, advertisingId)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_ANDROID_ID, androidId)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_MDN, mdn)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_EMULATOR, emulator)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_DID, did)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_ZONE, zone)
            Property.INSTANCE.setValue(AuthV4Keys.DEVICECHECK_APP_VERSION, curVersion)

            // All fourteen keys are written together with one write call; its result is ignored.
            Property.INSTANCE.writeProperties()
        }
    }

    /**
     * Delegates to AuthVerifier with true; no state in this object is touched.
     */
    fun startSession() {
        AuthVerifier.startSession(true)
    }
}

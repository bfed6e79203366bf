/*
 * Collects device, OS and locale facts for the rest of the library, reading the context held by
 * HiveCoreInitProvider. It reports the advertising ID and tracking flag, Android ID, phone number,
 * country, language, model, OS version and CPU type. Most getters catch exceptions, log a warning
 * through Logger and return null or false instead of throwing. Country and language are cached in
 * the object's fields and re-read only while the cache is blank. getAdvertisingInfo runs the
 * advertising lookup on a new thread and reports the result through a callback.
 */
package com.prilerex.hivecore

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.PermissionChecker
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale

object Platform {
    /**
     * Cached results of getCountry and getLanguage. Null or blank means not yet resolved, so the
     * next call reads the default Locale again.
     */
    private var deviceCountry: String? = null
    private var deviceLanguage: String? = null

    /**
     * Shared by the advertising getters. Each call queries again, so calling getAdvertisingId and
     * then getIsLimitAdTracking does two lookups. Any exception gives null.
     */
    private fun getAdvertisingClientInfo(): AdvertisingIdClient.Info? {
        return try {
            AdvertisingIdClient.getAdvertisingIdInfo(HiveCoreInitProvider.initContext)
        } catch (e: Exception) {
            Logger.coreLog("[Platform] getAdvertisingClientInfo() Exception : $e", Logger.LogType.Warning)
            return null
        }
    }

    /***
     * 구글 광고 ID 획득
     * @return String?
     */
    fun getAdvertisingId() = getAdvertisingClientInfo()?.id

    /***
     * 구글 광고 정보 획득, 비동기
     * @param callback Function2<String?, Boolean?, Unit>
     */
    fun getAdvertisingInfo(callback: (String?, Boolean?) -> Unit) {
        // The callback runs on this background thread, not the caller's thread. Both arguments are
        // null when the lookup failed.
        Thread {
            getAdvertisingClientInfo().also {
                callback(it?.id, it?.isLimitAdTrackingEnabled)
            }
        }.start()
    }

    fun getAndroidId(): String? {
        return try {
            Settings.Secure.getString(HiveCoreInitProvider.initContext.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            Logger.coreLog("[Platform] getAndroidId() Exception : $e", Logger.LogType.Warning)
            return null
        }
    }

    /***
     * 구글 광고 추적 제한 설정 유무
     * @return Boolean?
     */
    fun getIsLimitAdTracking() = getAdvertisingClientInfo()?.isLimitAdTrackingEnabled

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getMdn(): String? {
        // Below API 23 permissions are granted at install, so no runtime check is made. From API
        // 23 either phone permission is enough; otherwise null is returned without touching
        // TelephonyManager.
        return if (Build.VERSION.SDK_INT < 23 || isGrantedPermission(Manifest.permission.READ_PHONE_STATE) || isGrantedPermission(Manifest.permission.READ_PHONE_NUMBERS)) {
            try {
                val telephonyManager = HiveCoreInitProvider.initContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                telephonyManager.line1Number
            } catch (e: Exception) {
                Logger.coreLog("[Platform] getMdn() Exception : $e", Logger.LogType.Warning)
                null
            }
        }
        else {
            null
        }
    }

    fun getMacAddress(): String? {
        Logger.coreLog("[Platform] getMacAddress() default null")
        return null
    }

    fun isGrantedPermission(permission:String): Boolean {
        return try {
            PermissionChecker.checkCallingOrSelfPermission(HiveCoreInitProvider.initContext, permission) == PermissionChecker.PERMISSION_GRANTED
        } catch (e: Exception) {
            Logger.coreLog("[Platform] isGrantedPermission() Exception : $e", Logger.LogType.Warning)
            false
        }
    }

    fun getCountry(): String? {
        if(deviceCountry.isNullOrBlank()) {
            try {
                // Uppercasing with Locale.US keeps the result independent of the device locale's
                // casing rules. An empty country leaves the cache blank, so later calls try again.
                deviceCountry = Locale.getDefault().country.uppercase(Locale.US)
                if(deviceCountry.isNullOrBlank()) {
                    Logger.coreLog("[Platform] getCountry() Error : Country is Empty")
                }
            } catch (e: Exception) {
                Logger.coreLog("[Platform] getCountry() Exception : $e", Logger.LogType.Warning)
            }
        }

        return deviceCountry
    }

    fun getLanguage(): String? {
        if(deviceLanguage.isNullOrBlank()) {
            try {
                deviceLanguage = Locale.getDefault().language.lowercase(Locale.US)
                if(deviceLanguage.isNullOrBlank()) {
                    Logger.coreLog("[Platform] getLanguage() Error : Language is Empty")
                }
                // Java's Locale can report Indonesian with the legacy code "in"; mapping it to
                // "id" makes a device set to Indonesian return "id".
                if(deviceLanguage == "in"){ deviceLanguage="id" }
            } catch (e: Exception) {
                Logger.coreLog("[Platform] getLanguage() Exception : $e", Logger.LogType.Warning)
            }
        }

        return deviceLanguage
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    fun getPlatform(): String {
        return "A"
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getOsAPILevel(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getCpuType(): String {
        var cpuType = "unknown"
        System.getProperty("os.arch")?.also {
            // Branches are tested in order and the first match wins, so "armeabi-v7" must come
            // before "armeabi". For example, "aarch64" gives "aarch64", "armv7l" gives "armv7",
            // and "x86_64" contains "86" and gives "x86". A missing or unmatched property keeps
            // "unknown".
            when {
                (it.contains("armeabi-v7") )-> cpuType = "armeabi-v7a"
                (it.contains("armeabi") )-> cpuType = "armeabi"
                (it.contains("86") )-> cpuType = "x86"
                (it.contains("mips") )-> cpuType = "mips"
                (it.contains("aarch64")||it.contains("arm64-v8a")) -> cpuType = "aarch64"
                (it.contains("armv7")) -> cpuType = "armv7"
            }
        }
        return cpuType
    }
}

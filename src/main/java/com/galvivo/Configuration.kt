package com.galvivo

import android.content.Context
import com.galvivo.configuration.ConfigurationImpl
import com.prilerex.hivecore.BuildConfig
import com.prilerex.hivecore.HiveCoreInitProvider
import com.prilerex.hivecore.Configuration as HiveCoreConfiguration

/**
 * The SDK's settings as the game sees them: the context the SDK runs in (set by HiveActivity.onCreate) and the
 * settings kept by ConfigurationImpl.
 */
object Configuration {
    private var appContext: Context? = null

    /** The game's context; before the game Activity is created, the application context. */
    @get:JvmName("contextValue")
    var context: Context
        get() = appContext ?: HiveCoreInitProvider.initContext
        set(value) {
            appContext = value
        }

    fun getContext(): Context = context

    val hiveSDKVersion: String
        get() = BuildConfig.VERSION_NAME

    val appId: String
        get() = ConfigurationImpl.getAppId()

    var useLog: Boolean
        get() = ConfigurationImpl.getUseLog()
        set(value) = ConfigurationImpl.setUseLog(value)

    fun getZone(): HiveCoreConfiguration.ZoneType = ConfigurationImpl.getZone()

    /** Permissions the game may declare in hive_config ("permissions" block); value is the setting's name. */
    enum class HIVEPermissionType(val value: String) {
        SDWRITE("sdwrite")
    }
}

package com.galvivo.ui

import android.content.Context
import java.util.Locale

/**
 * Settings of the SDK's screens: the colour theme that web pages and requests are told about, and what the
 * SDK's configuration service (ConfigurationImpl) tells them: game language, resource context and timeout.
 */
object Configuration {
    var hiveTheme: HiveTheme = HiveTheme.hiveLight

    private var service: ConfigurationContract.Service? = null

    fun setService(service: ConfigurationContract.Service) {
        this.service = service
    }

    @get:JvmName("gameLanguageValue")
    val gameLanguage: String
        get() = service?.getServiceGameLanguage() ?: Locale.getDefault().language

    fun getGameLanguage(): String = gameLanguage

    /** The context whose resources are in the game language; null until the service is set. */
    val resourceContext: Context?
        get() = service?.getServiceResourceContext()

    val connectTimeoutSeconds: Int?
        get() = service?.getConnectTimeoutSeconds()

    enum class HiveTheme(val value: String) {
        hiveLight("hiveLight"),
        hiveDark("hiveDark");

        val lowerCaseValue: String
            get() = value.lowercase(Locale.US)
    }
}

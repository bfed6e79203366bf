package com.prilerex.hivecore

import android.content.Context
import android.content.res.Configuration as AndroidConfiguration
import java.util.Locale

/**
 * Contexts whose resources resolve in the game language ("ko", "zh-hant", ...), not the device's.
 */
object HiveContext {
    private var locale: Locale = Locale.getDefault()

    /** The application context in the language last given to [updateLocale]. */
    val resourceContext: Context
        get() = wrap(HiveCoreInitProvider.initContext, locale)

    fun updateLocale(language: String) {
        locale = toLocale(language)
    }

    fun wrap(base: Context, language: String): Context = wrap(base, toLocale(language))

    private fun wrap(base: Context, locale: Locale): Context {
        val configuration = AndroidConfiguration(base.resources.configuration)
        configuration.setLocale(locale)
        return base.createConfigurationContext(configuration)
    }

    // "zh-hans"/"zh-hant" name a script; the other game languages are plain language codes.
    private fun toLocale(language: String): Locale = when (language.lowercase(Locale.US)) {
        "zh-hans" -> Locale.SIMPLIFIED_CHINESE
        "zh-hant" -> Locale.TRADITIONAL_CHINESE
        else -> Locale(language)
    }
}

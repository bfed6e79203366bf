package com.galvivo.analytics.provider

import android.content.Context
import android.content.Intent
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.configuration.ConfigurationImpl
import org.json.JSONObject
import java.util.Locale

/**
 * A tracker SDK: its settings are its entry (by its type's name) among hive_config's providers; AnalyticsImpl
 * starts it and, once it started, hands it the game's events.
 */
abstract class AnalyticsProviderAdapter(val type: AnalyticsProviderType) {
    enum class AnalyticsProviderType { SINGULAR }

    val providerJsonObject: JSONObject by lazy { ConfigurationImpl.getProviderFromHiveConfig(type.name.lowercase(Locale.US)) }

    /** Event names of the game mapped to the tracker's event names (from the settings). */
    val providerEvent: MutableMap<String, String> = mutableMapOf()

    /** Set by AnalyticsImpl when init succeeded. */
    var isEnabled = false

    fun isEnable(): Boolean = isEnabled

    abstract fun init(did: String?, analyticsId: String?): Boolean

    abstract fun onReferrerReceive(context: Context, intent: Intent)

    abstract fun sendEvent(eventName: String)

    abstract fun sendRevenueEvent(eventName: String, analyticsRevenue: AnalyticsImpl.AnalyticsRevenue)

    abstract fun setCustomUserId(userId: String?)

    abstract fun trackUnder13()
}

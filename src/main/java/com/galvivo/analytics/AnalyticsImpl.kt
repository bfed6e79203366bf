package com.galvivo.analytics

import com.android.installreferrer.api.InstallReferrerClient
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.analytics.provider.AnalyticsProviderSingular
import com.galvivo.auth.AuthKeys
import com.galvivo.base.Property
import com.prilerex.hivecore.HiveCoreInitProvider
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * The SDK's analytics: its own logs go through AnalyticsLogTransfer to the analytics server, in-game events and
 * revenue to the trackers configured in hive_config, and the concurrent-user heartbeat (AnalyticsCCUSender) runs
 * once a player has signed in.
 */
object AnalyticsImpl {
    private val providers: List<AnalyticsProviderAdapter> by lazy { listOf(AnalyticsProviderSingular) }

    /** Logs sent in one request, logs kept queued at most, and seconds between sends. */
    @get:JvmName("analyticsSendLimitValue")
    @set:JvmName("analyticsSendLimitTo")
    var analyticsSendLimit: Int = 100

    @get:JvmName("analyticsQueueLimitValue")
    @set:JvmName("analyticsQueueLimitTo")
    var analyticsQueueLimit: Int = 1000

    @get:JvmName("analyticsSendCycleSecondsValue")
    @set:JvmName("analyticsSendCycleSecondsTo")
    var analyticsSendCycleSeconds: Float = 5f

    fun getAnalyticsSendLimit(): Int = analyticsSendLimit
    fun setAnalyticsSendLimit(value: Int) { analyticsSendLimit = value }
    fun getAnalyticsQueueLimit(): Int = analyticsQueueLimit
    fun setAnalyticsQueueLimit(value: Int) { analyticsQueueLimit = value }
    fun getAnalyticsSendCycleSeconds(): Float = analyticsSendCycleSeconds
    fun setAnalyticsSendCycleSeconds(value: Float) { analyticsSendCycleSeconds = value }

    /** True once a player signed in: HiveActivity then starts and stops the heartbeat with the game. */
    var isConCurrentUserLogActivated = false
        private set

    enum class FunnelsTrack(val value: String) {
        SERVER_MAINTENANCE_POPUP("server_maintenance_popup"),
        CREATE_ANALYTICS_ID("create_analytics_id"),
        SELECT_SERVER("select_server"),
        PROMOTION_BANNER("promotion_banner"),
        LOGIN("login")
    }

    /** A purchase as the trackers report it. */
    class AnalyticsRevenue : java.io.Serializable {
        var amountMicros: Long = 0
        var currency: String? = null
        var description: String? = null
        var price: String? = null
        var formattedString: String? = null
        var itemCount: Int = 0
        var pid: String? = null
        var title: String? = null
        var refId: String? = null

        val priceDouble: Double
            get() = amountMicros / 1_000_000.0

        override fun toString(): String = "AnalyticsRevenue($formattedString, pid=$pid, refId=$refId)"
    }

    fun setTransferReadyState(isReady: Boolean) {
        AnalyticsLogTransfer.setSenderReadyState(isReady)
    }

    /**
     * Starts each tracker configured in hive_config (those that start receive the events from then on), and asks
     * the Play install referrer once, until it was sent (PlayServiceReferrerListener, ReferrerService).
     */
    fun initializeTrackers(did: String?, analyticsId: String?) {
        for (provider in providers) {
            provider.isEnabled = provider.providerJsonObject.length() > 0 && provider.init(did, analyticsId)
        }
        if (Property.INSTANCE.getValue(AuthKeys.IS_SENT_REFERRER) != "true") {
            val client = Ref.ObjectRef<InstallReferrerClient>()
            client.element = InstallReferrerClient.newBuilder(HiveCoreInitProvider.initContext).build()
            client.element.startConnection(PlayServiceReferrerListener(client))
        }
    }

    fun sendUserEntryFunnelsLogs(track: FunnelsTrack) {
        sendHiveLog("hive_user_entry_funnels_log", "funnel_track" to track.value)
        providers.forEach { it.sendEvent(track.value) }
    }

    fun sendLoginServerSelectLog() {
        sendHiveLog("hive_login_server_select_log")
    }

    fun sendSessionTimespan(start: Long, length: Long) {
        sendHiveLog("hive_session_timespan_log", "start" to start, "length" to length)
    }

    fun sendReviewClick(userSelected: String) {
        sendHiveLog("hive_review_click_log", "user_selected" to userSelected)
    }

    fun sendRevenueEvent(analyticsRevenue: AnalyticsRevenue) {
        providers.forEach { it.sendRevenueEvent("purchase", analyticsRevenue) }
    }

    fun setCustomUserId(userId: String) {
        providers.forEach { it.setCustomUserId(userId) }
    }

    fun activateConCurrentUserLog() {
        isConCurrentUserLogActivated = true
        AnalyticsCCUSender.INSTANCE.onStart()
    }

    private fun sendHiveLog(category: String, vararg fields: Pair<String, Any>) {
        val log = JSONObject().put("category", category)
        fields.forEach { (key, value) -> log.put(key, value) }
        AnalyticsLogTransfer.sendAnalyticsHiveLog(log)
    }
}

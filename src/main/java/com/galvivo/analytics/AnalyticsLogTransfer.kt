/*
 * Stamps analytics and debug log records with time, timezone, a random id, account ids and server
 * id, then queues them in one of two senders. Each sender has its own persister. Ordinary
 * analytics logs go to the back of the analytics queue and are refused once the queue limit is
 * reached. Debug and hive logs go to the front without that check. setSenderReadyState switches
 * both senders together, while loading and saving touch only the analytics persister.
 */
package com.galvivo.analytics

import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.HiveTime
import com.prilerex.hivecore.put
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.standalone.HiveLifecycle
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

object AnalyticsLogTransfer {

    private const val DEBUG_MAX_SEND_LOG_COUNT = 1000
    private const val DEBUG_MAX_SAVE_COUNT = 10000
    private const val DEBUG_DEFAULT_TIMER_SECONDS = 1.0f

    @get:JvmName("getAnalyticsSender\$hive_base_release")
    internal val analyticsSender: AnalyticsLogSender = AnalyticsLogSender("/hive_analytics/", AnalyticsImpl.analyticsSendLimit,
        AnalyticsImpl.analyticsQueueLimit, AnalyticsImpl.analyticsSendCycleSeconds, false)

    internal val debugLogSender: AnalyticsLogSender = AnalyticsLogSender("/hive_log/", DEBUG_MAX_SEND_LOG_COUNT,
        DEBUG_MAX_SAVE_COUNT, DEBUG_DEFAULT_TIMER_SECONDS, true)

    fun initialize() {
    }

    /**
     * Both senders always get the same flag, so one cannot run while the other is held.
     */
    fun setSenderReadyState(isReadyToSending: Boolean) {
        analyticsSender.setIsReadyToSending(isReadyToSending)
        debugLogSender.setIsReadyToSending(isReadyToSending)
    }

    // 분석 로그를 전송한다.
    fun sendAnalyticsLog(logData: Map<String, Any>): Boolean {
        val json = Android.mapToJSON(logData) as JSONObject
        return sendAnalyticsLog(json)
    }

    fun sendAnalyticsLog(jsonLogData: JSONObject): Boolean {
        // The limit counts records in flight plus records still stored; e.g. limit 100 with 30
        // sending and 70 stored gives 100, so the record is dropped unstamped and false is
        // returned.
        return if (analyticsSender.getCurrentSendingCount() + analyticsSender.logPersister.logCount < AnalyticsImpl.analyticsQueueLimit) {
            sendAnalyticsLog(jsonLogData, false, analyticsSender.logPersister)
        } else {
            false
        }
    }

    fun sendDebugLog(jsonLogData: JSONObject): Boolean {
        // Debug records jump to the front and skip the queue-limit check.
        return sendAnalyticsLog(jsonLogData, true, debugLogSender.logPersister)
    }

    fun sendAnalyticsHiveLog(jsonLogData: JSONObject): Boolean {
        // Like sendDebugLog but into the analytics queue, again ahead of waiting records and
        // without the limit check.
        return sendAnalyticsLog(jsonLogData, true, analyticsSender.logPersister)
    }

    /**
     * Mutates the caller's JSONObject in place before queuing; the result is whatever the
     * persister's push returns.
     */
    fun sendAnalyticsLog(jsonLogData: JSONObject, fromFirst: Boolean, logPersister: AnalyticsLogPersisterV2): Boolean {
        addLogBody(jsonLogData)

        return if (fromFirst) {
            logPersister.pushFrontLogs(jsonLogData)
        } else {
            logPersister.pushBackLogs(jsonLogData)
        }
    }

    fun loadSavedLog() {
        analyticsSender.logPersister.loadLogFile(true)
    }

    fun saveAndClearLog() {
        // An empty queue writes no file.
        if (analyticsSender.logPersister.logCount > 0) {
            analyticsSender.logPersister.saveLogFile(true)
        }
    }

    fun remainLogCount(): Int {
        return analyticsSender.logPersister.logCount
    }

    private fun addLogBody(output: JSONObject) {
        try {
            val output_msDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

            // The Date has no zone of its own; the formatter has none set, so it prints this
            // instant in the device's default zone.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US)
            val gmtTime = calendar.time
            // Starts as the very same Date object as gmtTime, so the identity test below is true
            // only when server time replaced it.
            var localTime: Date? = gmtTime

            // 서버 기준 시간이 설정되어 있으면 그 시간을 사용한다.
            if (HiveTime.isSetBaseTime()) {
                localTime = HiveTime.getHiveTime()
            }

            var output_formattedTime = output_msDateFormat.format(localTime)
            output.put(HiveKeys.KEY_dateTime, output_formattedTime)

            output_formattedTime = output_msDateFormat.format(gmtTime)
            output.put(HiveKeys.KEY_device_dateTime, output_formattedTime)

            val output_hourDateFormat = SimpleDateFormat("Z", Locale.US)
            val tzd = output_hourDateFormat.format(localTime)

            // "Z" gives e.g. "+0900", split as "+09" and "00" into "GMT+09:00".
            val offset = ("GMT" + tzd.substring(0, 3) + ":" + tzd.substring(3, 5))
            output.put(HiveKeys.KEY_timezone, offset)
            output.put(HiveKeys.KEY_is_hive_time.value, localTime !== gmtTime)

            // A UUID with dashes removed is 32 hex characters.
            val guid = UUID.randomUUID().toString().replace("-", "")
            output.put(HiveKeys.KEY_guid.value, guid)

            val account = HiveLifecycle.account
            var vid = account.vid ?: ""              // 가변 운영 ID
            var uid = account.uid ?: ""              // 고정 운영 ID
            var did = account.did ?: ""             // 단말 ID  DID (Device ID)
            // Device id falls back from the account to "auth.did", then "authv4.did", else stays
            // empty.
            if (did.isBlank()) {
                did = Property.INSTANCE.getValue("auth.did") ?: ""
            }
            if (did.isBlank()) {
                did = Property.INSTANCE.getValue("authv4.did") ?: ""
            }

            output.put(HiveKeys.KEY_vid, vid)
            output.put(HiveKeys.KEY_vid_type, account.vidType)
            output.put(HiveKeys.KEY_uid, uid)
            output.put(HiveKeys.KEY_did, did)

            // A category set by the caller is kept; only missing ones are filled.
            if (!output.has("category")) {
                output.put(HiveKeys.KEY_category, "test")
            }

            output.put(HiveKeys.KEY_server_id, Configuration.serverId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

/*
 * Collects log lines as JSON records and uploads them in order once the server accepts a
 * remote-logging token. The token arrives in an "action" intent extra and is read by
 * saveTokenFromURI. remoteLoggingValidation then asks the user in a dialog, and on acceptance
 * verifyRemoteLogging enables sending for ten minutes counted from when the token was caught.
 * Records queue in logDeque while logging is temporarily allowed, even before acceptance. A timer
 * drains the queue through AnalyticsLogTransfer once enabled. Threads that are sending register
 * their IDs so their own log output is not queued again.
 */
package com.galvivo.analytics.logger

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.HiveCoreInitProvider
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hiveprotocol.Protocol
import com.prilerex.hiveprotocol.provision.VerifyRemoteLogging
import com.galvivo.analytics.AnalyticsLogTransfer
import com.galvivo.base.Property
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.ui.Resource
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

object RemoteLoggerV2 {
    /**
     * Becomes true only after a successful server verification and is cleared by
     * discardStackedLog.
     */
    var isEnableRemoteLogging: Boolean = false
        private set

    /**
     * Returns the stored catch time, or takes the current GMT time and stores it as the catch
     * time.
     */
    private fun getTokenCatchTime(): Date {
        return tokenCatchTime ?: Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US).time.also {
            tokenCatchTime = it
        }
    }

    private const val kMessage = "baseData"
    private const val kTag = "logTag"
    private const val kLevel = "logLevel"
    private const val kTime = "logTime"
    private const val kOrder = "logOrder"
    private const val kLaunchOrder = "launchOrder"
    private const val kIsSDKLog = "isSDKLog"
    private const val kLaunchOrder_StoreKey = "RemoteLogger_launchOrder"
    /**
     * Length in minutes of the sending window, measured from the token catch time.
     */
    private const val kSESSION_DEFAULT_MINUTES = 10
    private const val kSESSION_TIME_INVALIDED = 0
    private var logOrder = 0L
    private var launchOrder = 0L
    private var expiredDate: Date? = null
    /**
     * Starts true, so records queue from startup before any token exists; discardStackedLog turns
     * it off.
     */
    private var isTemporaryAllowRemoteLogging = true
    /**
     * Guarded by the object monitor in push, send and clear, and drained from the head so records
     * leave in insertion order.
     */
    private val logDeque = mutableListOf<JSONObject>()
    private val preferenceName = "hiveLogging"
    /**
     * Synchronized because any thread may register or unregister its ID.
     */
    private val logBlockThreadsID = Collections.synchronizedList(mutableListOf<Long>())
    private var tokenCatchTime: Date? = null
    private var token: String? = null

    init {
        HiveCoreInitProvider.getInitContext().run {
            val pref = getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            // Reads the previous launch count and stores it plus one, so the first launch tags its
            // records with 0 and stores 1.
            launchOrder = pref.getLong(kLaunchOrder_StoreKey, 0)
            pref.edit().apply {
                putLong(kLaunchOrder_StoreKey, launchOrder + 1)
                apply()
            }
        }

        // The sending timer starts as soon as the object is first accessed.
        runLogProcess()
    }

    /**
     * 해당 쓰레드에서 스텍을 쌓는것을 잠금
     */
    fun beginRemoteLoggerProcess() {
        // Must be paired with endRemoteLoggerProcess on the same thread; remove drops only one
        // occurrence, so each add needs its own remove.
        logBlockThreadsID.add(Thread.currentThread().id)
    }

    /**
     * 저장된 로그를 버리고 원격 로깅을 비활성화.
     */
    @Synchronized
    fun discardStackedLog() {
        isTemporaryAllowRemoteLogging = false
        isEnableRemoteLogging = false
        logDeque.clear()
    }

    /**
     * 해당 쓰레드에서 스텍을 쌓는것을 잠금 취소.
     */
    fun endRemoteLoggerProcess() {
        logBlockThreadsID.remove(Thread.currentThread().id)
    }

    private fun isThreadLock(): Boolean {
        return logBlockThreadsID.contains(Thread.currentThread().id)
    }

    /**
     * 4096자가 넘어가면 잘라서 보낸다.
     */
    fun log(level: String, tag: String, msg: String, isSDKLog: Boolean) {
        // Calls made inside a begin/end section, such as output produced while sending, are
        // ignored to avoid feeding the queue from the sender.
        if (isThreadLock()) {
            return
        }

        if (isActivate()) {
            pushStackedLog(makeRemoteLog(level, tag, msg, isSDKLog))
        }
    }

    @Synchronized
    private fun makeRemoteLog(level: String, tag: String, msg: String, isSDKLog: Boolean): JSONObject {
        // Longer messages keep only their first 4096 characters and the rest is dropped; for
        // example, a 5000-character message becomes 4096 characters.
        val truncateMsg = if (msg.length > 4096) {
            msg.substring(0, 4096)
        } else {
            msg
        }

        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(
                Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US).time
        )

        val jsonObj = JSONObject()

        try {
            jsonObj.put("category", "hive_client_remote_logging_log")
            jsonObj.put(kMessage, truncateMsg)
            jsonObj.put(kTag, tag)
            jsonObj.put(kLevel, level)
            jsonObj.put(kTime, time)
            jsonObj.put(kIsSDKLog, if (isSDKLog) 1 else 0)
            jsonObj.put(kOrder, logOrder)
            jsonObj.put(kLaunchOrder, launchOrder)

            // Advances only after every put succeeds; if a put throws, the partly filled record is
            // still returned and the order is not advanced.
            logOrder++
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObj
    }

    @Synchronized
    private fun pushStackedLog(jsonObj: JSONObject) {
        logDeque.add(jsonObj)
    }

    /**
     * 원격 로깅이 활성 상태인지 확인한다. 만료 시간이 지났으면 저장된 로그를 버린다.
     */
    fun isActivate(): Boolean {
        // Either flag keeps collection on, so records queue while only temporarily allowed and
        // wait until verification enables sending.
        if (!isEnableRemoteLogging && !isTemporaryAllowRemoteLogging) {
            return false
        }

        // Expiry is set only on acceptance; once passed, discarding clears both flags so later
        // calls return false at the first check.
        expiredDate?.let {
            if (it.before(Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US).time)) {
                discardStackedLog()
                return false
            }
        }
        return true
    }

    /**
     * 저장된 토큰으로 원격 로깅을 서버에 검증 요청.
     */
    private fun remoteLoggingAgreementAccept() {
        // A null or blank token sends no request and only logs an error.
        token?.takeIf { !it.isBlank() }?.also { token ->
            val recentHiveAccount = HiveLifecycle.getRecentHiveAccount() ?: HiveLifecycle.account
            verifyRemoteLogging(
                    recentHiveAccount,
                    token
            ) {
                // Accepted: logs are sent until the session ends, counted from when the token was caught.
                if (it.response.isSuccess) {
                    // A token caught at 12:00:00 GMT gives an expiry of 12:10:00, so time spent in
                    // the dialog counts against the window.
                    expiredDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US).apply {
                        time = getTokenCatchTime()
                        add(Calendar.MINUTE, kSESSION_DEFAULT_MINUTES)
                    }.time
                    isEnableRemoteLogging = true
                } else {
                    // A failed verification drops queued records and stops further collection.
                    discardStackedLog()
                }
            }
        } ?: LoggerImpl.e("remoteLoggingValidation token is not exist!")
    }

    /**
     * 저장된 로그 제거.
     */
    private fun remoteLoggingAgreementReject() {
        discardStackedLog()
    }

    /**
     * 10ms 마다 로그를 순서대로 보낸다.
     */
    private fun runLogProcess() {
        val timerRemoteLogTask = object : TimerTask() {
            override fun run() {
                // Runs on the timer thread; sendStackedLog returns at once until sending is
                // enabled, so records stay queued until then.
                if (logDeque.isNotEmpty()) {
                    sendStackedLog()
                }
            }
        }
        // First run after 10 ms, then every 10 ms on a dedicated timer thread.
        Timer("hiveRunLogProcess").schedule(timerRemoteLogTask, 10, 10)
    }

    @Synchronized
    private fun sendStackedLog() {
        if (!isEnableRemoteLogging) {
            return
        }

        // Drains the whole queue while holding the lock, so other threads' log calls wait in
        // pushStackedLog until it finishes.
        while (logDeque.isNotEmpty()) {
            // Marks this thread so log calls made during the transfer are not queued.
            beginRemoteLoggerProcess()

            AnalyticsLogTransfer.sendDebugLog(logDeque.first())
            // JSONObject has no value equality, so this removes exactly the head record just sent.
            logDeque.remove(logDeque.first())

            endRemoteLoggerProcess()
        }
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (null != intent) {
            intent.getStringExtra("action")?.also {
                // A recognised token immediately triggers the agreement dialog, and the extra is
                // removed so it is not handled again.
                if (saveTokenFromURI(it)) {
                    remoteLoggingValidation(activity)
                    intent.removeExtra("action")
                }
            }
        }
    }

    fun onResume(activity: Activity) {
        activity.intent?.also { intent ->
            intent.getStringExtra("action")?.also {
                // Stores the token without showing the dialog; removing the extra stops later
                // resumes from resetting the catch time.
                if (saveTokenFromURI(it)) {
                    activity.intent?.removeExtra("action")
                }
            }
        }
    }

    fun remoteLoggingValidation(activity: Activity) {
        // A missing token also disables logging and drops whatever was queued.
        if (null == token || token!!.isBlank()) {
            discardStackedLog()
            LoggerImpl.e("HiveRemoteLoggerV2's token is empty.")
            return
        }

        showRemoteLogginAgreementAlert(activity)
    }

    private fun showRemoteLogginAgreementAlert(activity: Activity) {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(Resource.getString("hive_remotelogging_validation_title"))
                .setMessage(Resource.getString("hive_remotelogging_validation_content"))

        alertDialogBuilder.setPositiveButton(android.R.string.ok) { _, _ -> remoteLoggingAgreementAccept() }
        alertDialogBuilder.setNegativeButton(android.R.string.cancel) { _, _ -> remoteLoggingAgreementReject() }

        // The buttons' callbacks run on the UI thread, and accepting starts the network
        // verification from there.
        activity.runOnUiThread { alertDialogBuilder.show() }
    }

    /**
     * hive://.../debug/remoteloging 형식의 URI 에서 토큰을 저장한다.
     */
    fun saveTokenFromURI(strUri: String): Boolean {
        val uri = Uri.parse(strUri)
        val host = uri.host
        val path = uri.path
        val queryKeys = uri.queryParameterNames

        var result = false

        if (host == "hive" && path == "/debug/remoteloging") {
            val params = hashMapOf<String, String?>()
            for (key in queryKeys) {
                params[key] = uri.getQueryParameter(key)
            }

            // Becomes null when the token parameter is absent; every match re-allows collection
            // and restarts the catch time.
            token = params["token"]
            isTemporaryAllowRemoteLogging = true
            tokenCatchTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US).time
            result = true
        }

        return result
    }

    /**
     * 원격 로깅 허용 여부를 서버에 요청한다.
     * @param account - 로그와 연관된 핸들.
     * @param token - 원격 로깅 토큰 값.
     * @param callback - 지정 Callback 으로 요청 결과를 알려준다.
     */
    fun verifyRemoteLogging(account: HiveLifecycle.HiveAccount, token: String,
                            callback: (VerifyRemoteLogging) -> Unit) {
        Protocol<VerifyRemoteLogging>().run {
            (account.did ?: Property.INSTANCE.getValue("authv4.did")).also { did ->
                try {
                    this.setParam(HiveKeys.KEY_appid, Configuration.appId ?: "")
                    this.setParam(HiveKeys.KEY_token, token)
                    // The device ID comes from the account, or from the stored "authv4.did"
                    // property when the account has none.
                    this.setParam(HiveKeys.KEY_did, did)

                    // Player ID and Authorization header are added only when both vid and
                    // accessToken are present.
                    if (account.vid != null) {
                        account.accessToken?.let { accessToken ->
                            this.setParam(HiveKeys.KEY_player_id, account.vid!!)
                            this.setHeader(HiveKeys.KEY_Authorization, accessToken)
                        }
                    }

                    this.setParam(HiveKeys.KEY_hive_certification_key, Configuration.hiveCertificationKey)
                } catch (e: Exception) {
                    // A failure while setting parameters is only logged; the request below is
                    // still sent.
                    LoggerImpl.w("[AuthV4Network] connect Exception: $e")
                }
            }

            // The callback receives the response object and must check it for success itself.
            this.request { response -> callback(response) }
        }
    }
}

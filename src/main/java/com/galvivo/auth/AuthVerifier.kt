/*
 * Decides at startup whether the server must be told about a new install or app update, or about a
 * change in a stored device and user snapshot, and then runs a session tracker that groups
 * foreground periods into timed sessions. verifier() picks the request, saves the snapshot and
 * session limits into Property when the response succeeds, calls startSession() and posts the
 * listener to the main thread. onActivityStarted() and onActivityStoped() drive the tracker: start
 * loads state, closes a stale session and may send the batch, and stop records the current
 * session's length. All tracker state sits in this object's fields and is mirrored into Property
 * under the SESSION_* keys so it survives a restart.
 */
package com.galvivo.auth

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.galvivo.Auth
import com.galvivo.Configuration
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A single object, so every caller shares one set of session fields and one snapshot check.
 */
object AuthVerifier {

    private val TAG: String
        get() = Auth.TAG
    /**
     * Set by startSession; sendSessions uses it to pick between reporting to the server and
     * clearing the queue locally.
     */
    private var isAuthV4 = false

    // True when no download check was stored yet or the stored app version differs from the current one
    private fun checkDownload(): Boolean {
        LoggerImpl.i(TAG, "[AuthVerifier] checkDownload()")
        // The result starts from the stored version: null means no download check has succeeded
        // yet.
        var isUpdatedVer: Boolean
        val appVersionDid = Property.INSTANCE.getValue(AuthKeys.DOWNLOAD_CHECK_APP_VERSION)
        val appVersionCur = Android.getAppVersion() ?: ""

        // A stored version is compared with the current one after trimming both, so "1.2.0 " and
        // "1.2.0" count as the same version; an exception during the comparison counts as not
        // updated.
        if (appVersionDid != null) {
            try {
                isUpdatedVer = !TextUtils.equals(appVersionDid.trim(), appVersionCur.trim())
            } catch (e: Exception) {
                LoggerImpl.i(TAG, "[AuthVerifier] checkDownload() Exception : $e")
                isUpdatedVer = false
            }
        } else {
            // With no stored version this is treated as a first run, and the CREATE_ANALYTICS_ID
            // funnel log is sent only on this path.
            isUpdatedVer = true
            AnalyticsImpl.sendUserEntryFunnelsLogs(AnalyticsImpl.FunnelsTrack.CREATE_ANALYTICS_ID)
        }

        if (isUpdatedVer) {
            LoggerImpl.d(
                TAG,
                "[AuthVerifier][checkDownload] isUpdatedVersion true : updated app had been installed"
            )
        } else {
            LoggerImpl.d(
                TAG,
                "[AuthVerifier][checkDownload] isUpdatedVersion false : current version is $appVersionCur"
            )
        }

        return isUpdatedVer
    }

    /**
     * Reads fourteen current device and user values, compares each with the snapshot that verifier
     * saved under the DIDCHECK_* keys, and returns true when any pair differs.
     */
    private fun checkDID(): Boolean {
        LoggerImpl.i(TAG, "[AuthVerifier] checkDID()")
        // Starts false and is only ever set to true, so the result is the OR of all comparisons.
        var isChanged = false

        val mdn = Android.getMobileDeviceNumber()
        val androidId = Android.getAndroidId()
        val osVersion = Android.getOSVersion()
        val isRooting = Android.isRooting().toString()
        val zone = ConfigurationImpl.getZone().name
        // The current DID is checked against the DID stored in the snapshot, so a DID replaced
        // since the last save counts as a change.
        val userId = Property.INSTANCE.getValue(AuthKeys.DID)
        val country = Android.getCountry()
        val language = Android.getLanguage()
        val gameLanguage = ConfigurationImpl.getHiveLanguage()
        val deviceModel = Android.getDeviceModel()
        val osApiLevel = Android.getOSVersionCode().toString()
        val emulator = Android.isEmulator()
        val advertisingId = Android.getAdvertisingId()
        val appVersion = Android.getAppVersion()

        val mdnDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_MDN)
        Property.INSTANCE.getValue(AuthKeys.DIDCHECK_DEVICE_ID)
        val androidIdDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_ANDROID_ID)
        val osVersionDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_OS_VERSION)
        val userIdDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_DID)
        val isRootingDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_IS_ROOTING)
        val zoneDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_ZONE)
        val countryDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_COUNTRY)
        val languageDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_LANGUAGE)
        val gameLanguageDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_GAME_LANGUAGE)
        val deviceModelDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_DEVICE_MODEL)
        val osApiLevelDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_OS_API_LEVEL)
        val emulatorDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_EMULATOR)
        val advertisingIdDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_ADVERTISING_ID)
        val appVersionDid = Property.INSTANCE.getValue(AuthKeys.DIDCHECK_APP_VERSION)
        
        // Every pair is compared, even after a mismatch has been found. Example: only the country
        // moves from "KR" to "US", so one comparison fails and the method returns true.
        if (!isEquals(mdn, mdnDid)) isChanged = true
        if (!isEquals(androidId, androidIdDid)) isChanged = true
        if (!isEquals(osVersion, osVersionDid)) isChanged = true
        if (!isEquals(isRooting, isRootingDid)) isChanged = true
        if (!isEquals(zone, zoneDid)) isChanged = true
        if (!isEquals(userId, userIdDid)) isChanged = true
        if (!isEquals(country, countryDid)) isChanged = true
        if (!isEquals(language, languageDid)) isChanged = true
        if (!isEquals(gameLanguage, gameLanguageDid)) isChanged = true
        if (!isEquals(deviceModel, deviceModelDid)) isChanged = true
        if (!isEquals(osApiLevel, osApiLevelDid)) isChanged = true
        if (!isEquals(emulator, emulatorDid)) isChanged = true
        if (!isEquals(advertisingId,advertisingIdDid)) isChanged = true
        if (!isEquals(appVersion,appVersionDid)) isChanged = true

        LoggerImpl.i(TAG, "[AuthVerifier] checkDID() : $isChanged")


        return isChanged
    }

    /**
     * Null and empty both become "" before comparing. A missing value therefore matches a stored
     * "" or an absent key. Example: a device with no number gives null, the snapshot holds "", and
     * the pair counts as equal.
     */
    private fun isEquals(a: String?, b: String?): Boolean {
        val x = if (TextUtils.isEmpty(a)) "" else a
        val y = if (TextUtils.isEmpty(b)) "" else b
        return TextUtils.equals(x, y)
    }

    /**
     * Returns seconds, not milliseconds; every session timestamp, length and limit in this object
     * uses this unit.
     */
    internal fun getCurrentTime(): Long {
        return System.currentTimeMillis() / 1000L
    }

    /**
     * Stays false until startSession runs, so lifecycle callbacks before that only log; the shown
     * code never sets it back to false.
     */
    private var isSessionExecuted: Boolean = false
    /**
     * Gap in seconds between a stop and the next start. A gap of up to 10 seconds continues the
     * same session, and a longer gap closes it.
     */
    private var SESSION_DEFAULT_ONE_LIMIT_TIME = 10

    // sessions
    private var session_max_num: Int = 1
    /**
     * session_max_time is the minimum number of seconds between sends, and session_max_num is the
     * count of closed sessions that forces a send; both may be replaced by server values.
     */
    private var session_max_time: Int = 0
    /**
     * Closed sessions waiting to be sent, each a JSON object holding a start time and a length in
     * seconds.
     */
    private var sessions: JSONArray = JSONArray()

    // last session : 아직 수집 중인 현재 세션
    private var lastSession: JSONObject = JSONObject()
    /**
     * -1 means the value has not been loaded from Property in this process yet; loadSessions reads
     * the stored value only in that state.
     */
    private var lastStopTime: Long = -1
    private var lastSendTime: Long = -1

    /**
     * Reads the stored limits, falling back to 1 and 0 when a value is missing or not a number
     * (for example "abc" raises and gives 1). It then enables the tracker and runs the start path
     * at once. Always returns true.
     */
    fun startSession(isAuthV4: Boolean): Boolean? {
        this.isAuthV4 = isAuthV4
        try {
            // Parsing errors are caught here so a corrupt stored limit can never stop the session
            // from starting.
            session_max_num = Integer.parseInt(Property.INSTANCE.getValue(AuthKeys.SESSION_LIMIT_NUM) ?: "1")
        } catch (e: Exception) {
            session_max_num = 1
        }
        try {
            session_max_time = Integer.parseInt(Property.INSTANCE.getValue(AuthKeys.SESSION_LIMIT_TIME) ?: "0")
        } catch (e: Exception) {
            session_max_time = 0
        }

        LoggerImpl.d(TAG, "SessionCheck initialize")
        // Must be set before onActivityStarted() below, because that method does nothing while
        // this flag is false.
        isSessionExecuted = true
        onActivityStarted()
        return true
    }

    /**
     * Used by verifier, so sessions started through it report to the server through sessionLog.
     */
    fun startSession(): Boolean? {
        return startSession(false)
    }

    /**
     * First closes the open session if the app was away too long, then decides whether to send.
     * Example: the stop was at 1000 and the start is at 1015; 15 is greater than 10, so the
     * session is queued and a new one starts at 1015. A start at 1005 keeps the same session open.
     */
    private fun lastSendSessionTimeCheck(): Boolean {
        LoggerImpl.d(TAG, "lastSendSessionTimeCheck")

        if (lastSession.length() > 0) {
            // lastStopTime comes from saveSessions or loadSessions, so the gap measured is the
            // time since the last stop.
            if (getCurrentTime() - lastStopTime > SESSION_DEFAULT_ONE_LIMIT_TIME) {
                LoggerImpl.d(
                    TAG,
                    "after one session limit time (" + SESSION_DEFAULT_ONE_LIMIT_TIME + "sec)"
                )
                // The closed session moves to the send queue and a new one with length 0 starts
                // now.
                sessions.put(lastSession)
                val newSessions = JSONObject()
                put(newSessions, HiveKeys.KEY_start, getCurrentTime())
                put(newSessions, HiveKeys.KEY_length, 0)
                lastSession = newSessions
                lastStopTime = -1

                // Clearing the stored open session and stop time stops a restart from loading the
                // closed session again; the next loadSessions sets the stop time to now.
                Property.INSTANCE.setValue(AuthKeys.SESSION_DATA, sessions.toString())
                Property.INSTANCE.setValue(AuthKeys.SESSION_LAST_SESSION, "")
                Property.INSTANCE.setValue(AuthKeys.SESSION_LAST_STOP_TIME, "")
                Property.INSTANCE.writeProperties()
            } else {
                LoggerImpl.d(
                    TAG,
                    "before one session limit time (" + SESSION_DEFAULT_ONE_LIMIT_TIME + "sec)"
                )
            }
        }

        // Example: with session_max_time 0, any whole second since the last send gives true, but a
        // start in the same second gives false.
        var retVal = getCurrentTime() - lastSendTime > session_max_time
        if (retVal) {
            LoggerImpl.d(TAG, "after interval time (${session_max_time}sec)")
        } else {
            LoggerImpl.d(TAG, "before interval time (${session_max_time}sec)")
        }
        // check max session over
        if (sessions.length() >= session_max_num) {
            // Reaching the count forces a send whatever the interval. With the default of 1, any
            // single closed session triggers it.
            LoggerImpl.d(TAG, "sessions over : " + sessions.length() + " / " + session_max_num)
            retVal = true
        } else {
            LoggerImpl.d(TAG, "sessions not over : " + sessions.length() + " / " + session_max_num)
        }

        // check did
        if (TextUtils.isEmpty(Property.INSTANCE.getValue(AuthKeys.DID))) {
            // An empty stored DID overrides both earlier checks, so nothing is sent until a DID
            // exists.
            LoggerImpl.d(TAG, "DID is Empty")
            retVal = false
        }

        return retVal
    }

    /**
     * Loads each of the four values from Property only while the in-memory copy is empty or -1, so
     * later starts in the same process keep the values in memory. Unreadable data is replaced by a
     * fresh value instead of being passed on.
     */
    private fun loadSessions() {
        LoggerImpl.d(TAG, "loadSessions")

        // session
        try {
            // The stored queue is read only when the memory queue is empty; invalid JSON falls to
            // the catch, which leaves the queue empty.
            if (sessions.length() <= 0) {
                val sessionData = Property.INSTANCE.getValue(AuthKeys.SESSION_DATA)
                sessions = if (sessionData.isNullOrEmpty()) JSONArray() else JSONArray(sessionData)
            }
            LoggerImpl.d(TAG, "loaded Sessions : $sessions")
        } catch (e: Exception) {
            LoggerImpl.d(TAG, e.toString())
            LoggerImpl.d(TAG, "load Sessions failed")
            sessions = JSONArray()
        }

        // last session
        try {
            // With nothing stored, a new open session starts now with length 0.
            if (lastSession.length() <= 0) {
                val lastSessionData = Property.INSTANCE.getValue(AuthKeys.SESSION_LAST_SESSION)
                val loadedSession: JSONObject
                if (lastSessionData.isNullOrEmpty()) {
                    loadedSession = JSONObject()
                    put(loadedSession, HiveKeys.KEY_start, getCurrentTime())
                    put(loadedSession, HiveKeys.KEY_length, 0)
                } else {
                    loadedSession = JSONObject(lastSessionData)
                }
                lastSession = loadedSession
            }
            LoggerImpl.d(TAG, "loaded lastSession : $lastSession")
        } catch (e: Exception) {
            // If the stored session cannot be parsed, a fresh session starting now replaces it.
            try {
                LoggerImpl.d(TAG, "load lastSession create")
                val newSessions = JSONObject()
                put(newSessions, HiveKeys.KEY_start, getCurrentTime())
                put(newSessions, HiveKeys.KEY_length, 0)
                lastSession = newSessions
            } catch (e1: Exception) {
                e1.printStackTrace()
                LoggerImpl.d(TAG, "load lastSession failed")
            }
        }

        // last stop time
        try {
            // With no stored stop time, now is used and saved, so the gap check that follows sees
            // 0 and keeps the current session open.
            if (lastStopTime == -1L) {
                val stopTimeData = Property.INSTANCE.getValue(AuthKeys.SESSION_LAST_STOP_TIME)
                if (stopTimeData.isNullOrBlank()) {
                    lastStopTime = getCurrentTime()
                    Property.INSTANCE.setValue(AuthKeys.SESSION_LAST_STOP_TIME, getCurrentTime().toString())
                    Property.INSTANCE.writeProperties()
                } else {
                    // toLong() raises on text that is not a number; the catch then uses now and
                    // saves it.
                    lastStopTime = stopTimeData.toLong()
                }
            }
            LoggerImpl.d(TAG, "loaded lastStopTime : $lastStopTime")
        } catch (e: Exception) {
            LoggerImpl.d(TAG, "load lastStopTime failed : $e")
            lastStopTime = getCurrentTime()
            Property.INSTANCE.setValue(AuthKeys.SESSION_LAST_STOP_TIME, lastStopTime.toString())
            Property.INSTANCE.writeProperties()
        }

        // last send time
        try {
            // On a first run the send time becomes now, so a time-based send waits a full
            // session_max_time from this moment.
            if (lastSendTime == -1L) {
                val sendTimeData = Property.INSTANCE.getValue(AuthKeys.SESSION_LAST_SEND_TIME)
                if (sendTimeData.isNullOrBlank()) {
                    lastSendTime = getCurrentTime()
                    Property.INSTANCE.setValue(AuthKeys.SESSION_LAST_SEND_TIME, getCurrentTime().toString())
                    Property.INSTANCE.writeProperties()
                } else {
                    lastSendTime = sendTimeData.toLong()
                }
            }
            LoggerImpl.d(TAG, "loaded lastSendTime : $lastSendTime")
        } catch (e: Exception) {
            LoggerImpl.d(TAG, "load lastSendTime failed : $e")
            lastSendTime = getCurrentTime()
            Property.INSTANCE.setValue(AuthKeys.SESSION_LAST_SEND_TIME, lastSendTime.toString())
            Property.INSTANCE.writeProperties()
        }
    }

    /**
     * Called on stop. It stamps the stop time and stores the open session with its length, so a
     * later start or a restart can either continue that session or close it.
     */
    private fun saveSessions() {
        LoggerImpl.d(TAG, "[AuthVerifier] saveSessions")
        lastStopTime = getCurrentTime()

        try {
            // Length is the stop time minus the start. Example: start 1000, stop 1300 gives 300.
            // If "start" is missing or not a number, getLong raises, the error is only logged and
            // nothing is written to Property.
            put(lastSession, HiveKeys.KEY_length, lastStopTime - lastSession.getLong("start"))
            LoggerImpl.d(TAG, "saved last session : $lastSession")

            Property.INSTANCE.setValue(AuthKeys.SESSION_LAST_SESSION, lastSession.toString())
            Property.INSTANCE.setValue(AuthKeys.SESSION_LAST_STOP_TIME, lastStopTime.toString())
            Property.INSTANCE.writeProperties()
        } catch (e: Exception) {
            LoggerImpl.w(TAG, "[AuthVerifier] save Sessions failed : $e")
        }
    }

    /**
     * Reports every queued session to analytics as a timespan, then removes them either after a
     * successful server request or, for the V4 mode, at once.
     */
    private fun sendSessions() {
        LoggerImpl.d(TAG, "sendSessions")
        if (sessions.length() <= 0) {
            LoggerImpl.d(TAG, "non-exist session data")
            return
        }

        // The count is captured before the request so that sessions queued while the request is in
        // flight are kept. Example: 3 are sent, a 4th is added meanwhile, and only the 4th
        // remains.
        val sentCount = sessions.length()
        for (i in 0 until sessions.length()) {
            try {
                // Entries that are not objects are skipped; a session missing "start" or "length"
                // is logged and the loop moves on to the next one.
                val session = sessions.optJSONObject(i)
                if (session != null) {
                    AnalyticsImpl.sendSessionTimespan(
                        session.getLong("start"),
                        session.getLong("length")
                    )
                }
            } catch (e: JSONException) {
                LoggerImpl.w(TAG, "sendSessions Exception: $e")
            }
        }

        // In the non-V4 mode the queue is cleared only inside the request callback.
        if (!isAuthV4) {
            AuthNetwork.ActiveUser.sessionLog()
                .request {
                    // Both the request result and the response must report success. Otherwise the
                    // queue and lastSendTime stay as they are, so the next start sends the same
                    // sessions again.
                    if (it.response.result.isSuccess) {
                        LoggerImpl.w(TAG, "[AuthVerifier] [sendSessions] request success.")
                        if (it.response.isSuccess) {
                            val remaining = JSONArray()
                            for (i in sentCount until sessions.length()) {
                                remaining.put(sessions.opt(i))
                            }
                            sessions = remaining
                            lastSendTime = getCurrentTime()
                            session_max_num = it.response.session_max_num
                            session_max_time = it.response.session_max_time

                            // When the queue is empty an empty string is stored, which
                            // loadSessions reads as no data.
                            Property.INSTANCE.setValue(
                                AuthKeys.SESSION_DATA,
                                if (sessions.length() > 0) sessions.toString() else ""
                            )
                            Property.INSTANCE.setValue(
                                AuthKeys.SESSION_LAST_SEND_TIME,
                                lastSendTime.toString()
                            )
                            Property.INSTANCE.setValue(AuthKeys.SESSION_LIMIT_NUM, session_max_num.toString())
                            Property.INSTANCE.setValue(
                                AuthKeys.SESSION_LIMIT_TIME,
                                session_max_time.toString()
                            )
                            Property.INSTANCE.writeProperties()
                        }
                    }
                }
        } else {
            // In the V4 mode there is no server request: the queue is cleared and the send time is
            // reset right after the analytics calls.
            sessions = JSONArray()
            lastSendTime = getCurrentTime()

            Property.INSTANCE.setValue(AuthKeys.SESSION_DATA, "")
            Property.INSTANCE.setValue(AuthKeys.SESSION_LAST_SEND_TIME, lastSendTime.toString())
            Property.INSTANCE.writeProperties()
        }
    }

    /**
     * Loads state, then closes a stale session and sends the queue if the check allows it. It does
     * nothing until startSession has run.
     */
    fun onActivityStarted() {
        if (isSessionExecuted) {
            LoggerImpl.d(TAG, "SessionCheck Started")

            // load sessions
            loadSessions()


            if (lastSendSessionTimeCheck()) {
                sendSessions()
            }

        } else {
            LoggerImpl.d(TAG, "SessionCheck not Started : isExecuted false")
        }
    }

    /**
     * Pairs with onActivityStarted: the stop time saved here is the one the next start measures
     * its gap against.
     */
    fun onActivityStoped() {
        if (isSessionExecuted) {
            LoggerImpl.d(TAG, "SessionCheck Stoped")
            // save sessions
            saveSessions()
        } else {
            LoggerImpl.d(TAG, "SessionCheck not Stoped : isExecuted false")
        }
    }

    /**
     * Picks one of three paths. On a first run or after an app update it sends the download
     * request. If the snapshot has changed it sends updateDid. Otherwise it makes no request.
     * Every path ends by calling startSession and posting the listener, even when the response
     * fails; in that case nothing is saved and the next run repeats the same request.
     */
    fun verifier(listener: () -> Unit) {
        LoggerImpl.i(TAG, "[AuthVerifier] verifier()")


        if (checkDownload()) {

            AuthNetwork.ActiveUser.download()
                .request {
                    // Saving the current app version makes checkDownload return false on later
                    // runs of the same version.
                    if (it.response.isSuccess) {
                        Property.INSTANCE.setValue(
                            AuthKeys.DOWNLOAD_CHECK_APP_VERSION,
                            Android.getAppVersion()
                        )

                        val mdn = Android.getMobileDeviceNumber()
                        val androidId = Android.getAndroidId()
                        val osVersion = Android.getOSVersion()
                        val isRooting = Android.isRooting().toString()
                        // Prefers a non-blank DID from the response over the stored one, so the
                        // snapshot holds the DID that is written to AuthKeys.DID further down.
                        val userId = if (!it.response.did.isBlank()) it.response.did else Property.INSTANCE.getValue(AuthKeys.DID)
                        val zone = Configuration.getZone().name
                        val country = Android.getCountry()
                        val language = Android.getLanguage()
                        val gameLanguage = ConfigurationImpl.getHiveLanguage()
                        val deviceModel = Android.getDeviceModel()
                        val osApiLevel = Android.getOSVersionCode().toString()
                        val emulator = Android.isEmulator()
                        val advertisingId = Android.getAdvertisingId()
                        val appVersion = Android.getAppVersion()

                        // This branch writes only non-empty values, so a key for an empty value
                        // keeps its old content or stays absent; isEquals still treats an absent
                        // key as equal to an empty value.
                        if (!TextUtils.isEmpty(mdn)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_MDN, mdn)
                        }
                        if (!TextUtils.isEmpty(androidId)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_ANDROID_ID, androidId)
                        }
                        if (!TextUtils.isEmpty(osVersion)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_OS_VERSION, osVersion)
                        }
                        if (!TextUtils.isEmpty(isRooting)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_IS_ROOTING, isRooting)
                        }
                        if (!TextUtils.isEmpty(userId)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_DID, userId)
                        }
                        if (!TextUtils.isEmpty(zone)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_ZONE, zone)
                        }
                        if (!TextUtils.isEmpty(country)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_COUNTRY, country)
                        }
                        if (!TextUtils.isEmpty(language)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_LANGUAGE, language)
                        }
                        if (!TextUtils.isEmpty(gameLanguage)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_GAME_LANGUAGE, gameLanguage)
                        }
                        if (!TextUtils.isEmpty(deviceModel)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_DEVICE_MODEL, deviceModel)
                        }
                        if (!TextUtils.isEmpty(osApiLevel)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_OS_API_LEVEL, osApiLevel)
                        }
                        if (!TextUtils.isEmpty(emulator)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_EMULATOR, emulator)
                        }
                        if (!TextUtils.isEmpty(advertisingId)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_ADVERTISING_ID, advertisingId)
                        }
                        if (!TextUtils.isEmpty(appVersion)) {
                            Property.INSTANCE.setValue(AuthKeys.DIDCHECK_APP_VERSION, appVersion)
                        }
                        // A blank DID in the response leaves the stored DID as it was.
                        if (!it.response.did.isBlank()) {
                            Property.INSTANCE.setValue(AuthKeys.DID, it.response.did)
                        }

                        // The server's session limits are set before startSession below, which
                        // reads them from Property.
                        Property.INSTANCE.setValue(
                            AuthKeys.SESSION_LIMIT_NUM,
                            it.response.session_max_num.toString()
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.SESSION_LIMIT_TIME,
                            it.response.session_max_time.toString()
                        )
                        Property.INSTANCE.writeProperties()
                    }

                    // Runs whether or not the response succeeded, so session tracking always
                    // starts once the request finishes.
                    startSession()

                    // Posting through the main Looper runs the listener on the main thread,
                    // whichever thread delivers the callback.
                    Handler(Looper.getMainLooper()).post {
                        listener()
                    }
                }
        } else {
            // Not existed first run
            // DID Check
            var isChangedDID = checkDID()

            // With no change the listener is still posted, not called directly, so it always runs
            // later on the main thread.
            if (!isChangedDID) {
                startSession()
                Handler(Looper.getMainLooper()).post {
                    listener()
                }
                return
            }

            // Runs only when at least one snapshot value differs from the current one.
            AuthNetwork.ActiveUser.updateDid()
                .request {
                    if (it.response.isSuccess) {
                        val mdn = Android.getMobileDeviceNumber()
                        val androidId = Android.getAndroidId()
                        val osVersion = Android.getOSVersion()
                        val isRooting = Android.isRooting().toString()
                        val zone = ConfigurationImpl.getZone().name
                        val userId = if (!it.response.did.isBlank()) it.response.did else Property.INSTANCE.getValue(AuthKeys.DID)
                        val country = Android.getCountry()
                        val language = Android.getLanguage()
                        val gameLanguage = ConfigurationImpl.getHiveLanguage()
                        val deviceModel = Android.getDeviceModel()
                        val osApiLevel = Android.getOSVersionCode().toString()
                        val emulator = Android.isEmulator()
                        val advertisingId = Android.getAdvertisingId()
                        val appVersion = Android.getAppVersion()

                        // Unlike the download branch, every key is written here and an empty value
                        // becomes "". Example: an advertising ID that is now empty replaces the
                        // old stored one, so the next checkDID sees no change for it.
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_MDN,
                            if (TextUtils.isEmpty(mdn)) "" else mdn
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_ANDROID_ID,
                            if (TextUtils.isEmpty(androidId)) "" else androidId
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_OS_VERSION,
                            if (TextUtils.isEmpty(osVersion)) "" else osVersion
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_IS_ROOTING,
                            if (TextUtils.isEmpty(isRooting)) "" else isRooting
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_ZONE,
                            if (TextUtils.isEmpty(zone)) "" else zone
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_DID,
                            if (TextUtils.isEmpty(userId)) "" else userId
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_COUNTRY,
                            if (TextUtils.isEmpty(country)) "" else country
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_LANGUAGE,
                            if (TextUtils.isEmpty(language)) "" else language
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_GAME_LANGUAGE,
                            if (TextUtils.isEmpty(gameLanguage)) "" else gameLanguage
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_DEVICE_MODEL,
                            if (TextUtils.isEmpty(deviceModel)) "" else deviceModel
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_OS_API_LEVEL,
                            if (TextUtils.isEmpty(osApiLevel)) "" else osApiLevel
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_EMULATOR,
                            if (TextUtils.isEmpty(emulator)) "" else emulator
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_ADVERTISING_ID,
                            if (TextUtils.isEmpty(advertisingId)) "" else advertisingId
                        )
                        Property.INSTANCE.setValue(
                            AuthKeys.DIDCHECK_APP_VERSION,
                            if (TextUtils.isEmpty(appVersion)) "" else appVersion
                        )
                        if (!it.response.did.isBlank()) {
                            Property.INSTANCE.setValue(AuthKeys.DID, it.response.did)
                        }
                        Property.INSTANCE.writeProperties()
                    }

                    // As in the download branch, the session starts and the listener is posted
                    // even when updateDid fails.
                    startSession()
                    Handler(Looper.getMainLooper()).post {
                        listener()
                    }
                }
        }
    }
}

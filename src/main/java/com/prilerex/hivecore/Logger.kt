/*
 * Each call ends in log, which fills in a default tag and text, prints to Logcat when its caller
 * allows, and then hands the entry to the listeners whether or not it printed. Listeners sit in a
 * copy-on-write list, so adding or removing one while an entry is dispatched leaves that loop
 * unchanged.
 */
package com.prilerex.hivecore

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Logging hub of the core: v/d/i/w/e print when logEnable is on, coreLog/protocolLog when
 * coreLogEnable is on. Every log that is made reaches the registered listeners.
 */
object Logger {
    var logEnable: Boolean = false
    var coreLogEnable: Boolean = false

    enum class LogType { Verbose, Debug, Info, Warning, Error }

    interface OnLoggerListener {
        fun onLogEvent(type: LogType, tag: String, message: String)
    }

    private const val TAG = "HIVE"
    private val listeners = CopyOnWriteArrayList<OnLoggerListener>()

    fun addListener(listener: OnLoggerListener?) {
        // Null is ignored, and a listener already registered isn't added again.
        listener?.let { listeners.addIfAbsent(it) }
    }

    fun removeListener(listener: OnLoggerListener?) {
        listener?.let { listeners.remove(it) }
    }

    fun v(tag: String?, msg: String?) = log(LogType.Verbose, tag, msg, logEnable)
    fun d(tag: String?, msg: String?) = log(LogType.Debug, tag, msg, logEnable)
    fun i(tag: String?, msg: String?) = log(LogType.Info, tag, msg, logEnable)
    fun w(tag: String?, msg: String?) = log(LogType.Warning, tag, msg, logEnable)
    fun e(tag: String?, msg: String?) = log(LogType.Error, tag, msg, logEnable)
    fun i(msg: String?) = i(null, msg)
    fun w(msg: String?) = w(null, msg)
    fun e(msg: String?) = e(null, msg)

    @JvmName("coreLog\$hive_core_release")
    fun coreLog(msg: String, type: LogType = LogType.Debug) {
        // With coreLogEnable off, log isn't called, so unlike v/d/i/w/e the listeners get nothing
        // either.
        if (coreLogEnable) log(type, "HIVECore", msg, true)
    }

    fun protocolLog(msg: String, type: LogType = LogType.Debug) {
        if (coreLogEnable) log(type, "HIVEProtocol", msg, true)
    }

    private fun log(type: LogType, tag: String?, msg: String?, print: Boolean) {
        // A null or blank tag becomes HIVE, so i(msg), w(msg) and e(msg) log under HIVE.
        val logTag = if (tag.isNullOrBlank()) TAG else tag
        val message = msg ?: "(null)"
        if (print) {
            when (type) {
                LogType.Verbose -> Log.v(logTag, message)
                LogType.Debug -> Log.d(logTag, message)
                LogType.Info -> Log.i(logTag, message)
                LogType.Warning -> Log.w(logTag, message)
                LogType.Error -> Log.e(logTag, message)
            }
        }
        // Listeners are called synchronously on the logging thread, after any printing.
        for (listener in listeners) listener.onLogEvent(type, logTag, message)
    }
}

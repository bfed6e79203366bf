package com.prilerex.hivecore

import java.sql.Timestamp
import java.util.Date

/**
 * Server clock: the offset of the server's time (from a response's Date header) to the device
 * clock, applied to every later reading.
 */
object HiveTime {
    @Volatile
    private var offsetMillis: Long? = null

    fun setBaseTime(baseTime: Timestamp) {
        offsetMillis = baseTime.time - System.currentTimeMillis()
    }

    fun isSetBaseTime(): Boolean = offsetMillis != null

    fun getHiveTime(): Date = Date(System.currentTimeMillis() + (offsetMillis ?: 0L))

    fun getHiveTimeTimestamp(): Timestamp = Timestamp(getHiveTime().time)
}

/*
 * Keeps a first-in-first-out queue of purchase log requests and mirrors it into a property file
 * under one key, so it survives restarts. The singleton loads that file once when first used, and
 * each change to the queue rewrites or deletes it. Callers add entries through offer, which then
 * starts IAPV4LogWorker. The worker takes entries with peek and poll and hands the failed ones
 * back as one batch.
 */
package com.galvivo.iapv4

import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.Property
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedList

object IAPV4LogSender {
    private val taskQueue = LinkedList<IAPV4LogRequestData>()
    private val worker = IAPV4LogWorker()
    private val property = Property("hiveiapv4log.dat")

    init {
        LoggerImpl.d("[IAPV4LogSender] create IAPV4LogSender")
        // Set before readFile so that the first read already uses it.
        property.isPrefixFileName = false
        readFile()
    }

    /**
     * Replaces the in-memory queue with the stored one; a missing or blank value leaves the queue
     * as it is, and any exception while deserializing or casting is only printed.
     */
    private fun readFile() {
        LoggerImpl.d("[IAPV4LogSender] readFile")

        val strQueue = property.getValue("iapv4.purchase_log_data")
        if (strQueue == null || strQueue.isBlank()) {
            return
        }

        try {
            val tempQueue = Android.deserialize(strQueue) as? LinkedList<*>

            if (tempQueue != null) {
                synchronized(taskQueue) {
                    taskQueue.clear()
                    for (item in tempQueue) {
                        taskQueue.add(item as IAPV4LogRequestData)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Other methods call this while holding the taskQueue lock; JVM monitors are reentrant, so the
     * nested lock does not block. A blank serialization leaves the stored value unchanged.
     */
    private fun writeFile() {
        LoggerImpl.d("[IAPV4LogSender] writeFile")

        synchronized(taskQueue) {
            val strQueue = Android.serialize(taskQueue)

            if (strQueue.isNullOrBlank()) {
                return
            }

            property.setValue("iapv4.purchase_log_data", strQueue)
            property.writeProperties()
        }
    }

    fun doWork() {
        worker.work()
    }

    fun offer(
        url: String,
        originalJson: String,
        analyticsRevenue: AnalyticsImpl.AnalyticsRevenue? = null
    ): Boolean {
        LoggerImpl.d("[IAPV4LogSender] offerTaskQueue url : $url")

        if (url.isBlank()) {
            LoggerImpl.w("[IAPV4LogSender] offerTaskQueue url is empty")
            return false
        }
        if (originalJson.isBlank()) {
            LoggerImpl.w("[IAPV4LogSender] offerTaskQueue originalJson is empty")
            return false
        }

        synchronized(taskQueue) {
            try {
                // Parsing only checks that the body is a JSON object; the raw string is queued,
                // and a parse failure returns false with nothing queued or written.
                val jsonObj = JSONObject(originalJson)
                LoggerImpl.dL("[IAPV4LogSender] offerTaskQueue originalJson : \n${jsonObj.toString(4)}")
                LoggerImpl.dR("[IAPV4LogSender] offerTaskQueue originalJson : \n")

                taskQueue.offer(IAPV4LogRequestData(url, originalJson, analyticsRevenue))
                writeFile()
            } catch (e: Exception) {
                return false
            }
        }

        // Runs outside the lock and after the entry is queued, so a worker that is about to go
        // idle either sees this entry or lets this call start a new thread.
        doWork()

        return true
    }

    /**
     * Adds the worker's failed entries to the tail and persists once for the whole batch.
     */
    internal fun offer(list: ArrayList<IAPV4LogRequestData>) {
        LoggerImpl.d("[IAPV4LogSender] offer list")

        synchronized(taskQueue) {
            for (item in list) {
                taskQueue.offer(item)
            }

            writeFile()
        }
    }

    internal fun peek(): IAPV4LogRequestData? {
        LoggerImpl.d("[IAPV4LogSender] peekTaskQueue")

        var peek: IAPV4LogRequestData? = null
        synchronized(taskQueue) {
            peek = taskQueue.peek()
        }

        return peek
    }

    /**
     * Rewrites the file after removing the head, so the taken entry is no longer stored while it
     * is being sent.
     */
    internal fun poll(): IAPV4LogRequestData? {
        LoggerImpl.d("[IAPV4LogSender] pollTaskQueue")

        var result: IAPV4LogRequestData? = null
        synchronized(taskQueue) {
            result = taskQueue.poll()
            writeFile()
        }

        return result
    }

    fun reset() {
        LoggerImpl.d("[IAPV4LogSender] reset")

        synchronized(taskQueue) {
            taskQueue.clear()
            property.deletePropertyFile()
        }
    }
}

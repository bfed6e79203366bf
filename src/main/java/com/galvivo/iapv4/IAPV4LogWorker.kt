/*
 * Sends queued purchase logs on at most one background thread at a time. The thread polls
 * IAPV4LogSender until it is empty and posts each body synchronously. An entry counts as sent only
 * when IAPV4Network.sendAnalyticsRevenue returns true for the response's result field. Failures go
 * back into the queue when the worker goes idle.
 */
package com.galvivo.iapv4

import com.prilerex.hivecore.Network
import com.prilerex.hivecore.Request
import com.galvivo.analytics.logger.LoggerImpl
import org.json.JSONObject
import java.util.ArrayList

class IAPV4LogWorker {
    private var isIdle = true
    private val hashCode = this.hashCode()

    @Synchronized
    fun work() {
        // A call made while a thread is running returns at once; the running thread picks up new
        // entries through its final recheck.
        if (!isIdle) {
            LoggerImpl.d("[IAPV4LogWorker]($hashCode) is working")
            return
        }

        LoggerImpl.v("[IAPV4LogWorker]($hashCode) work!")
        isIdle = false

        val thread = Thread(object : Runnable {
            override fun run() {
                val failedList = ArrayList<IAPV4LogRequestData>()
                while (true) {
                while (IAPV4LogSender.peek() != null) {
                    val data = IAPV4LogSender.poll()
                    if (data != null) {
                        val url = data.url
                        val body = data.originalJson
                        val request = Request(url, body.toByteArray())
                        val response = Network.sync(request)
                        var requestSuccess = false
                        try {
                            // Null content, a non-JSON body or a missing integer result all count
                            // as failure.
                            if (response.content != null) {
                                val strCheckError = String(response.content!!)
                                val verifyResult = JSONObject(strCheckError).getInt("result")

                                requestSuccess = IAPV4Network.sendAnalyticsRevenue(verifyResult, data.analyticsRevenue)
                            } else throw Exception("")
                        } catch (e: Exception) {
                            requestSuccess = false
                        }

                        if (requestSuccess == false) {
                            failedList.add(data)
                        }
                    }
                }

                // Uses work's monitor, so stopping and setting isIdle happen atomically. If the
                // queue is not empty, the outer loop drains it again and keeps failedList.
                synchronized(this@IAPV4LogWorker) {
                    if (IAPV4LogSender.peek() == null) {
                        if (failedList.isEmpty() == false) {
                            // This thread does not retry these; they wait for the next work call.
                            IAPV4LogSender.offer(failedList)
                        }

                        isIdle = true
                        return
                    }
                }
                }
            }
        })
        thread.start()
    }
}

/*
 * Builds a binary activity report and posts it on a new thread, trying a second URL once if the
 * first fails. CcuRequest packs the time, app index, vid, did, a session id fixed at first
 * construction, play time and server id into a little-endian body. concurrent sends it
 * synchronously. On HTTP 300–599 or a timeout it tags a header and resends to the standby URL,
 * then hands the final response to the callback on that worker thread.
 */
package com.galvivo.analytics

import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.HiveTime
import com.prilerex.hivecore.Network
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.Result
import com.prilerex.hiveprotocol.UrlManager
import com.galvivo.standalone.HiveLifecycle
import java.nio.ByteBuffer
import java.nio.ByteOrder

object AnalyticsNetwork {

    class CcuRequest(var playTime: Long) {

        val request = Request()

        init {
            val time: Long = HiveTime.getHiveTime().time / 1000
            // sessionId lives in the companion, so every later request reuses the seconds value of
            // the first one.
            if (sessionId == 0L) { // 최초 1회만 설정한다.
                sessionId = time
            }

            val account = HiveLifecycle.account
            val appIndex = Configuration.appindex
            val serverId = Configuration.serverId
            val serverIdLength = serverId.length
            // Six 8-byte longs, one length byte, then the server id; e.g. "ab" gives 48 + 1 + 2 =
            // 51 bytes.
            val contentLength = 8 + 8 + 8 + 8 + 8 + 8 + 1 + serverIdLength

            var byteBuffer = ByteBuffer.allocate(contentLength)
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
            byteBuffer.putLong(time) // current time
            byteBuffer.putLong(appIndex.toLong()) // appindex
            // Ids are parsed as decimal text; null gives 0, and non-numeric text throws
            // NumberFormatException from the constructor.
            byteBuffer.putLong(account.vid?.toLong() ?: 0) // vid
            byteBuffer.putLong(account.did?.toLong() ?: 0) // did
            byteBuffer.putLong(sessionId) // sessionId
            byteBuffer.putLong(playTime) // play time
            byteBuffer.put(serverIdLength.toByte()) // server length
            if (serverId.isNotBlank()) {
                byteBuffer.put(serverId.toByteArray(Charsets.UTF_8))
            }

            request.url = UrlManager.ActiveCcu.getCcu()
            request.method = Request.MethodType.POST
            request.contentType = Request.ContentType.OCTET_STREAM
            // Matches the buffer size, since the body is the whole backing array.
            request.header.put("Content-Length", contentLength.toString())
            request.body = byteBuffer.array()
            request.connectTimeoutSeconds = 15
            request.readTimeoutSeconds = 15
        }

        companion object {
            private var sessionId: Long = 0
        }
    }

    fun concurrent(playTime: Long, callback: ((Response) -> Unit)) {
        val ccuRequest = CcuRequest(playTime)

        Thread(object : Runnable {
            override fun run() {
                var res = Network.sync(ccuRequest.request)
                val retryCode: IntRange = 300..599
                val retryCodeEnable = retryCode.contains(res.httpStatusCode)
                val timeout = res.result.code == Result.Code.Timeout

                // Only one retry is made, and its response is passed on whatever its status.
                if (retryCodeEnable || timeout) {
                    if (retryCodeEnable) {
                        ccuRequest.request.header["X-Ccu-Active-Status"] = res.httpStatusCode.toString()
                    } else if (timeout){
                        ccuRequest.request.header["X-Ccu-Active-Status"] = "timeout"
                    }
                    ccuRequest.request.url = UrlManager.StandByCcu.getCcu()
                    res = Network.sync(ccuRequest.request)
                }
                // The callback runs on the worker thread, not the caller's.
                callback(res)
            }
        }).start()
    }
}

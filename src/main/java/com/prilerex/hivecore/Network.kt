/*
 * Sends one blocking HTTP request and folds its status, headers and body into a Response, so the
 * failures it catches come back as a result code instead of an exception. sync sets up the
 * connection from the Request's url, method, headers and timeouts, writes the body for any method
 * but GET, then reads the status, the first value of each header and the whole body, unpacking
 * gzip or deflate by Content-Encoding. Each caught exception maps to InvalidParameters, Timeout or
 * Unknown, and the connection is disconnected in every case.
 */
package com.prilerex.hivecore

import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.TreeMap
import java.util.zip.GZIPInputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream

/**
 * Blocking HTTP for the core and the protocol (the same algorithm as com.galvivo.ui.cache.Network).
 * It must be called off the main thread.
 */
object Network {
    fun sync(request: Request): Response {
        // Starts as Failed; only an HTTP 200 turns it into Success. Header names are looked up
        // without regard to case, as HTTP defines them.
        val response = Response(header = TreeMap(String.CASE_INSENSITIVE_ORDER), request = request,
            result = Result(Result.Code.Failed))
        Logger.protocolLog("$request")
        var connection: HttpURLConnection? = null
        var logText: String? = null
        try {
            connection = URL(request.url).openConnection() as HttpURLConnection
            connection.requestMethod = request.method.value
            connection.useCaches = false
            connection.instanceFollowRedirects = true
            // Seconds become milliseconds: 30 gives 30000. A value of 0 means HttpURLConnection
            // waits without limit, and a negative one throws IllegalArgumentException, which the
            // first catch turns into InvalidParameters.
            connection.readTimeout = request.readTimeoutSeconds * 1000
            connection.connectTimeout = request.connectTimeoutSeconds * 1000
            // The caller's headers go in first. The three below use addRequestProperty, which adds
            // a value beside any the caller set under the same name rather than replacing it.
            for ((name, value) in request.header) {
                connection.setRequestProperty(name, value)
            }
            connection.addRequestProperty("Content-Type", request.contentType.value)
            connection.addRequestProperty("Connection", "close")
            connection.addRequestProperty("HiveCore-Agent", "HIVE_Core_v${Information.Version}")

            if (request.method == Request.MethodType.GET) {
                connection.doOutput = false
            } else {
                // Declares the exact byte count, so the body is streamed instead of buffered. An
                // empty body sends a length of 0.
                connection.setFixedLengthStreamingMode(request.body.size)
                connection.doOutput = true
                // use closes the output stream after the write, which completes the body before
                // the response is read.
                connection.outputStream.use {
                    it.write(request.body)
                    it.flush()
                }
            }

            // This is a no-op when writing the body has already opened the connection.
            connection.connect()

            // Any status but 200, such as 204, leaves the code Failed while headers and body are
            // still read.
            response.httpStatusCode = connection.responseCode
            response.result.message = connection.responseMessage ?: ""
            if (response.httpStatusCode == 200) {
                response.result.code = Result.Code.Success
            }

            // Only the first value of each header is kept; the null key holds the status line.
            for ((key, value) in connection.headerFields) {
                if (key != null && value.isNotEmpty()) {
                    response.header[key] = value[0]
                }
            }

            // A null Content-Encoding matches neither branch, so the stream is read raw.
            // Inflater(false) expects zlib-wrapped data. For a status of 400 or more,
            // getInputStream throws, so such answers end in the last catch as Unknown and the body
            // goes unread.
            val input = when {
                connection.contentEncoding.equals("gzip", ignoreCase = true) -> GZIPInputStream(connection.inputStream)
                connection.contentEncoding.equals("deflate", ignoreCase = true) ->
                    InflaterInputStream(connection.inputStream, Inflater(false))
                else -> connection.inputStream
            }
            // The whole body is read into memory through an 8 KB buffer before anything else looks
            // at it.
            val contentData = BufferedInputStream(input, 1024 * 8).use { it.readBytes() }
            response.content = contentData

            // The checks match substrings, so "application/json" and "text/plain; charset=utf-8"
            // both count as readable. Any other type, or no type at all, sets logText.
            val contentType = connection.contentType ?: ""
            if (!contentType.contains("text/plain", ignoreCase = true)
                && !contentType.contains("text/html", ignoreCase = true)
                && !contentType.contains("json", ignoreCase = true)) {
                logText = "Can't human-readable content type: $contentType"
            }
        } catch (ie: IllegalArgumentException) {
            // The catch order matters: SocketTimeoutException must come before the Exception
            // catch, or timeouts would be reported as Unknown.
            response.result.code = Result.Code.InvalidParameters
            response.result.message = "IllegalArgumentException : $ie"
        } catch (me: MalformedURLException) {
            response.result.code = Result.Code.InvalidParameters
            response.result.message = "Invalid Url : $me"
        } catch (te: SocketTimeoutException) {
            // This covers both a connect timeout and a read timeout, since both raise
            // SocketTimeoutException.
            response.result.code = Result.Code.Timeout
            response.result.message = "SocketTimeoutException : $te"
        } catch (e: Exception) {
            // Appends, keeping any status message already read from the server.
            response.result.code = Result.Code.Unknown
            response.result.message += "\n Exception : $e"
        } finally {
            try {
                // Errors from disconnect are swallowed so they cannot replace the result already
                // recorded.
                connection?.disconnect()
            } catch (e: Exception) {
            }
        }
        // The first assignment logs the response; null shows the content itself.
        response.logContent = logText
        // The response is returned for every outcome caught above; callers check result.code
        // rather than catching.
        return response
    }
}

/*
 * Performs a blocking HTTP request described by a Request and turns the outcome into a Response.
 * The Response is created up front and filled in step by step: status code, server reason phrase,
 * headers, then body. An exception partway leaves the fields set so far, and the catch blocks
 * choose a result code from the exception type. Connecting, writing and reading all block the
 * calling thread, so callers must run it asynchronously. The connection is disconnected in the
 * finally block whether or not the request succeeded.
 */
package com.galvivo.ui.cache

import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

/**
 * This is the network get function class
 */
object Network {
    /**
     * Sync get network data.
     * Network is current thread, Must be async call this function.
     *
     * @param request the request to send
     * @return the response, with its result code and message set on failure
     */
    fun sync(request: Request): Response {

        // Status 0 and null content remain if the request fails before the status line or body is
        // read; any caught exception replaces the Failed code.
        val response = Response(0, LinkedHashMap(), null, request, Result(Result.Code.Failed))

        request.hashCode()
        val startConnectTime = System.nanoTime()
        var connection: HttpURLConnection? = null
        try {
            connection = URL(request.url).openConnection() as HttpURLConnection
            if (connection is HttpsURLConnection) {
                // The verifier delegates to the platform default, so hostname checks match those
                // of an ordinary HTTPS connection.
                connection.hostnameVerifier = HostnameVerifier { hostname, session ->
                    HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                }
            }

            connection.requestMethod = request.method.value
            connection.useCaches = false
            connection.instanceFollowRedirects = true
            // Timeouts are stored in seconds on Request and converted to milliseconds; for
            // example, 15 becomes 15000.
            connection.readTimeout = request.readTimeoutSeconds * 1000
            connection.connectTimeout = request.connectTimeoutSeconds * 1000
            for ((name, value) in request.header) {
                connection.setRequestProperty(name, value)
            }
            // addRequestProperty appends rather than replaces, so a caller header with the same
            // name is sent alongside these values.
            connection.addRequestProperty("Content-Type", request.contentType.value)
            connection.addRequestProperty("Connection", "close")
            connection.addRequestProperty("HiveCore-Agent", "HIVE_Ui_v15.1.4")

            when (request.method) {
                Request.MethodType.GET -> {
                    connection.doOutput = false
                }

                else -> {
                    // Streaming mode has to be set before the output stream is opened, and the
                    // declared length has to equal the number of bytes written below.
                    connection.setFixedLengthStreamingMode(request.body.size)
                    connection.doOutput = true
                    connection.outputStream.use {
                        it.write(request.body)
                        it.flush()
                    }
                }
            }

            // For GET this opens the connection; otherwise opening the output stream has already
            // connected, and this call has no further effect.
            connection.connect()

            response.httpStatusCode = connection.responseCode
            response.result.message = connection.responseMessage
            // Only exactly 200 counts as success; a 204, for instance, keeps the Failed code, with
            // the reason phrase as its message.
            if (response.httpStatusCode == 200) {
                response.result.code = Result.Code.Success
            }

            val headerLogBuffer = StringBuffer()
            for (entry in connection.headerFields) {
                val key = entry.key
                val value = entry.value
                if (key != null) {
                    // Only the first value of each header is kept; the null key, which holds the
                    // status line, is not stored.
                    response.header[key] = value[0]
                }
                headerLogBuffer.append("\n [$key] = [${value[0]}]")
            }

            //8kb
            val bufferSize = 1024 * 8
            val bufferedInputStream =
                when {
                    // contentEncoding may be null, and the nullable equals then returns false, so
                    // the raw stream is used.
                    connection.contentEncoding.equals("gzip", ignoreCase = true) -> {
                        GZIPInputStream(connection.inputStream)
                    }
                    connection.contentEncoding.equals("deflate", ignoreCase = true) -> {
                        // Inflater(false) expects zlib-wrapped data, which is the format HTTP
                        // deflate encoding uses.
                        InflaterInputStream(connection.inputStream, Inflater(false))
                    }
                    else -> {
                        connection.inputStream
                    }
                }.let {
                    if ((it is BufferedInputStream)) it else BufferedInputStream(
                        it!!,
                        bufferSize
                    )
                }

            // The whole body is read into memory and the stream is closed afterwards.
            val contentData = bufferedInputStream.use { it.readBytes() }

            when {
                connection.contentType != null -> {
                    when {
                        (connection.contentType.contains("text/plain", ignoreCase = true)
                                || connection.contentType.contains("text/html", ignoreCase = true)
                                || connection.contentType.contains("json", ignoreCase = true)) -> {
                            String(contentData)
                        }
                        else -> {
                            "Can't human-readable content type: ${connection.contentType}"
                        }
                    }
                }
            }

            response.content = contentData
            val timeCost = (System.nanoTime() - startConnectTime) / 1000000
        } catch (ie: java.lang.IllegalArgumentException) {
            val exception = "IllegalArgumentException : $ie"
            response.result.code = Result.Code.InvalidParameters
            response.result.message = exception
        } catch (me: MalformedURLException) {
            val exception = "Invalid Url : $me"
            response.result.code = Result.Code.InvalidParameters
            response.result.message = exception
        } catch (te: SocketTimeoutException) {
            val exception = "SocketTimeoutException : $te"
            // Covers both connect and read timeouts.
            response.result.code = Result.Code.Timeout
            response.result.message = exception
        } catch (e: Exception) {
            // Catch order matters: the more specific exceptions above must come first. This branch
            // appends to any reason phrase already stored instead of replacing it.
            val exception = "Exception : $e"
            response.result.code = Result.Code.Unknown
            response.result.message += "\n $exception"
        } finally {
            try {
                // Exceptions from disconnect are swallowed so that they cannot replace the
                // response being returned.
                connection?.disconnect()
            } catch (e: Exception) {
            }
        }

        return response
    }
}

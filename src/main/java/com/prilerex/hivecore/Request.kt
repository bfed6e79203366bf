package com.prilerex.hivecore

import java.net.URLEncoder

/**
 * One HTTP request for [Network.sync]; timeouts are in seconds.
 */
class Request @JvmOverloads constructor(
    var url: String = "",
    var method: MethodType = MethodType.POST,
    var header: MutableMap<String, String> = mutableMapOf(),
    var contentType: ContentType = ContentType.JSON,
    var body: ByteArray = ByteArray(0),
    var readTimeoutSeconds: Int = Configuration.readTimeoutSeconds,
    var connectTimeoutSeconds: Int = Configuration.connectTimeoutSeconds
) {
    constructor(url: String, body: ByteArray) : this(url, MethodType.POST, mutableMapOf(), ContentType.JSON, body)

    /** Human-readable body for the log; when unset the body bytes are shown as text. */
    var logBody: String? = null

    enum class MethodType(val value: String) { GET("GET"), POST("POST") }

    enum class ContentType(val value: String) {
        JSON("application/json"),
        TEXT_PLAIN("text/plain"),
        URL_ENCODING("application/x-www-form-urlencoded"),
        OCTET_STREAM("application/octet-stream")
    }

    /** Appends name=value (URL-encoded) to the query string of the url. */
    fun addUrlParam(name: String, value: String) {
        val separator = if (url.contains('?')) "&" else "?"
        url += separator + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
    }

    override fun toString(): String {
        return "\n\n  [Request] : \n" + "url = $url\n" + "method = ${method.value}\n" +
                "contentType = ${contentType.value}\n" + "header = $header\n" +
                "body = \n${logBody ?: String(body, Charsets.UTF_8)}\n"
    }
}

/*
 * Carries one HTTP request for the loader: its method, headers, a body with its content type (JSON
 * until set) and its timeouts.
 */
package com.galvivo.ui.cache

import com.galvivo.ui.Configuration

/**
 * An HTTP request of the resource loader (see Network.sync).
 */
class Request(var url: String, var method: MethodType = MethodType.GET) {
    enum class MethodType(val value: String) { GET("GET"), POST("POST") }

    enum class ContentType(val value: String) {
        JSON("application/json"),
        OCTET_STREAM("application/octet-stream")
    }

    val header: MutableMap<String, String> = mutableMapOf()
    var contentType: ContentType = ContentType.JSON
    var body: ByteArray = ByteArray(0)
    var connectTimeoutSeconds: Int = Configuration.connectTimeoutSeconds ?: 30
    /**
     * Copies the connect timeout at construction, so setting connectTimeoutSeconds later leaves
     * this value as it was.
     */
    var readTimeoutSeconds: Int = connectTimeoutSeconds
}

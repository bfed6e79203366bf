/*
 * Holds the outcome of one HTTP request: the status, headers, raw body, the originating Request,
 * and a Result that decides success. logContent supplies a readable body for logging. It prefers
 * an explicitly set string and otherwise renders the content bytes as indented JSON or as plain
 * UTF-8 text. The first assignment to logContent writes the whole response to the protocol log
 * through toString. The copy constructor passes along the same header map and content array
 * objects.
 */
package com.prilerex.hivecore

import org.json.JSONObject

open class Response {
    var httpStatusCode: Int = 0

    var header: MutableMap<String, String> = mutableMapOf()

    var content: ByteArray? = null

    var request: Request

    var result: Result

    var logContent: String? = null
        get() {
            // A null or blank set value falls back to the body. For example, bytes {"a":1} come
            // back as JSON indented by four spaces, non-JSON bytes come back as raw text, and null
            // content gives null.
            if (!field.isNullOrBlank()) {
                return field
            } else {
                val content = content ?: return null
                try {
                    return JSONObject(content.toString(Charsets.UTF_8)).toString(4)
                } catch (e: Exception) {
                    return content.toString(Charsets.UTF_8)
                }
            }
        }
        set(value) {
            field = value
            // toString reads logContent through the getter above, so the just-assigned value, or
            // the body fallback if it was blank, is what gets printed.
            if (!isPrintedLogContent) {
                Logger.protocolLog("$this")
                isPrintedLogContent = true
            }
        }
    /**
     * Ensures the protocol log fires at most once per instance.
     */
    private var isPrintedLogContent = false

    constructor(httpStatusCode: Int = 0, header: MutableMap<String, String> = mutableMapOf(),
                content: ByteArray? = null, request: Request, result: Result) {
        this.httpStatusCode = httpStatusCode
        this.header = header
        this.content = content
        this.request = request
        this.result = result
    }

    constructor(response: Response) :
        this(response.httpStatusCode, response.header, response.content, response.request, response.result)

    /**
     * Success depends only on result, not on httpStatusCode, and subclasses may override it.
     */
    open val isSuccess: Boolean get() = result.isSuccess

    open val isFailure: Boolean get() = !isSuccess

    override fun toString(): String {
        return "\n\n  [Response] : \n" + "url = ${request.url}\n" + "result = $result\n" +
                "httpStatusCode = $httpStatusCode\n" + "header = $header\n" + "human readable content = \n${logContent}\n"
    }
}

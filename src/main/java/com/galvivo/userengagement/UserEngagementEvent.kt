package com.galvivo.userengagement

import android.net.Uri
import org.json.JSONObject

/**
 * A user-engagement link ("interwork://hive/promotioncoupon?couponid=…", "scheme://game/api?…") split into its parts.
 * The query of the event being handled is kept (setQueryParameters) and added to the requests made meanwhile.
 */
class UserEngagementEvent(uri: String) {
    enum class ValidationResult { OK, INVALID_URI }

    var validationResult = ValidationResult.INVALID_URI
        private set
    var scheme: String? = null
        private set
    var host: String? = null
        private set
    var path: String? = null
        private set
    var query: String? = null
        private set
    val hashMapQuery = HashMap<String, String?>()

    init {
        val parsed = Uri.parse(uri)
        if (parsed.isHierarchical && !parsed.scheme.isNullOrBlank() && !parsed.host.isNullOrBlank()) {
            scheme = parsed.scheme
            host = parsed.host
            path = parsed.path
            query = parsed.query
            parsed.queryParameterNames.forEach { hashMapQuery[it] = parsed.getQueryParameter(it) }
            validationResult = ValidationResult.OK
        }
    }

    /** The query parameters as a JSON text. */
    fun toEventsString(): String = JSONObject(hashMapQuery as Map<*, *>).toString()

    fun toJson(): JSONObject = JSONObject()
        .put("validationResult", validationResult.name)
        .put("scheme", scheme)
        .put("host", host)
        .put("path", path)
        .put("query", query)

    companion object {
        private val queryParameters = HashMap<String, String>()

        fun setQueryParameters(parameters: HashMap<String, String?>) {
            synchronized(queryParameters) {
                queryParameters.clear()
                parameters.forEach { (key, value) -> if (value != null) queryParameters[key] = value }
            }
        }

        fun clearQueryParameters() {
            synchronized(queryParameters) { queryParameters.clear() }
        }

        /** json with the kept query parameters added (those it doesn't hold already); null stays null. */
        fun appendQueryParameters(json: JSONObject?): JSONObject? {
            json ?: return null
            synchronized(queryParameters) {
                queryParameters.forEach { (key, value) -> if (!json.has(key)) json.put(key, value) }
            }
            return json
        }

        /** The kept query parameters, which are then forgotten. */
        fun getQueryParametersThenClear(): HashMap<String, String> = synchronized(queryParameters) {
            HashMap(queryParameters).also { queryParameters.clear() }
        }
    }
}

/*
 * Holds one local push as PushResourceHandler stores it; toJSON and fromJSON convert it to and
 * from one JSON object under the same field names, and PushResourceHandler.putIntentExtra turns it
 * into the extras a received push carries.
 */
package com.galvivo.push.local

import org.json.JSONObject

/**
 * A registered local push as it is stored: its content, and when it was armed ([elapsedRealtime] and [timeNow]) and
 * how long after that it fires ([triggerAtTime], in ms).
 */
data class PushResource(
    val pushID: String,
    val title: String,
    val message: String,
    val bigmessage: String,
    val ticker: String,
    val noticeID: String,
    val type: String,
    val icon: String,
    val sound: String,
    val active: String,
    val intent: String,
    val elapsedRealtime: Long,
    val timeNow: Long,
    val triggerAtTime: Long,
    val broadcastAction: String,
    val bucketType: Int,
    val bucketSize: Int,
    val bigPicture: String,
    val iconColor: String
) {
    /**
     * Writes every field under its own property name, with the numbers as JSON numbers, so
     * fromJSON reads the same values back.
     */
    fun toJSON(): JSONObject = JSONObject()
        .put("pushID", pushID).put("title", title).put("message", message).put("bigmessage", bigmessage)
        .put("ticker", ticker).put("noticeID", noticeID).put("type", type).put("icon", icon).put("sound", sound)
        .put("active", active).put("intent", intent).put("elapsedRealtime", elapsedRealtime).put("timeNow", timeNow)
        .put("triggerAtTime", triggerAtTime).put("broadcastAction", broadcastAction).put("bucketType", bucketType)
        .put("bucketSize", bucketSize).put("bigPicture", bigPicture).put("iconColor", iconColor)

    companion object {
        // Missing keys become empty strings and 0, except bucketSize, which defaults to 1; a value
        // that cannot be read as a number under a numeric key also gives the default.
        fun fromJSON(json: JSONObject) = PushResource(
            json.optString("pushID"), json.optString("title"), json.optString("message"), json.optString("bigmessage"),
            json.optString("ticker"), json.optString("noticeID"), json.optString("type"), json.optString("icon"),
            json.optString("sound"), json.optString("active"), json.optString("intent"), json.optLong("elapsedRealtime"),
            json.optLong("timeNow"), json.optLong("triggerAtTime"), json.optString("broadcastAction"),
            json.optInt("bucketType"), json.optInt("bucketSize", 1), json.optString("bigPicture"), json.optString("iconColor")
        )
    }
}

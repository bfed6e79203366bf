/*
 * Keeps the whole set of stored local pushes as one JSON object in a file under filesDir, each key
 * mapping to a PushResource's JSON; callers load the map, change it and save it back whole, as
 * LocalPushReceiver does, and putIntentExtra turns one entry into the extras
 * PushConfig.setPushType reads.
 */
package com.galvivo.push.local

import android.content.Context
import android.content.Intent
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.push.PushConfig
import org.json.JSONObject
import java.io.File

/**
 * Keeps the registered local pushes in a file of the app, keyed by noticeID, so that they can be armed again.
 */
object PushResourceHandler {

    private const val FILE_NAME = "hive_local_push.json"

    @Synchronized
    fun load(context: Context): MutableMap<String, PushResource> {
        // LinkedHashMap keeps the file's key order; a missing file gives an empty map.
        val resources = LinkedHashMap<String, PushResource>()
        val file = File(context.filesDir, FILE_NAME)
        if (!file.exists()) return resources
        // A bad file or entry is logged, keeping the entries read before it.
        try {
            val json = JSONObject(file.readText())
            for (key in json.keys()) resources[key] = PushResource.fromJSON(json.getJSONObject(key))
        } catch (e: Exception) {
            LoggerImpl.w(PushConfig.TAG, "[PushResourceHandler] load : $e")
        }
        return resources
    }

    @Synchronized
    fun save(context: Context, resources: Map<String, PushResource>) {
        val json = JSONObject()
        for ((key, resource) in resources) json.put(key, resource.toJSON())
        // Overwrites the whole file, so keys absent from resources are dropped.
        File(context.filesDir, FILE_NAME).writeText(json.toString())
    }

    /**
     * Puts the stored push of this noticeID on the intent, as the extras a received push carries.
     */
    fun putIntentExtra(intent: Intent, noticeID: String, resources: Map<String, PushResource>): Intent {
        val res = resources[noticeID] ?: return intent
        // An unknown noticeID returns the intent unchanged; the stored noticeID must be an integer
        // string for toInt, and isRemotePush false marks the push as local for PushConfig.
        return intent.putExtra("noticeID", res.noticeID.toInt()).putExtra("title", res.title).putExtra("msg", res.message)
            .putExtra("bigmsg", res.bigmessage).putExtra("ticker", res.ticker).putExtra("type", res.type)
            .putExtra("icon", res.icon).putExtra("sound", res.sound).putExtra("active", res.active)
            .putExtra("broadcastAction", res.broadcastAction).putExtra("buckettype", res.bucketType)
            .putExtra("bucketsize", res.bucketSize).putExtra("bigpicture", res.bigPicture)
            .putExtra("icon_color", res.iconColor).putExtra("isRemotePush", false)
    }
}

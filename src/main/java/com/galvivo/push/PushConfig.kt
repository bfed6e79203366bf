package com.galvivo.push

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import com.galvivo.service.R

/**
 * What the providers and the local push receiver share: the stored sender ids, the checks on a received push, the
 * notification it shows, the badge count and the received-push callback.
 */
object PushConfig {

    val TAG = "PushConfig"

    private const val PREFERENCES = "hive_push"
    private const val SENDER_IDS = "senderIDs"
    private const val BADGE = "badge"
    private const val CHANNEL_ID = "hive_push"

    /** Pushes received before a callback was given: noticeID and whether it came from the server. */
    private val receivedPushes = ArrayList<Pair<Int, Boolean>>()
    private var pushCallback: PushImpl.PushCallback? = null

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun loadSenderIDs(context: Context): Array<String>? =
        preferences(context).getString(SENDER_IDS, null)?.split(',')?.filter { it.isNotEmpty() }?.toTypedArray()

    fun saveSenderIDs(context: Context, senderIDs: Array<String>) {
        preferences(context).edit().putString(SENDER_IDS, senderIDs.joinToString(",")).apply()
    }

    /**
     * Hands the received push to the callback, or keeps it for the next one that is given.
     */
    fun setReceiveDataNew(context: Context, intent: Intent): Intent {
        val push = Pair(intent.getIntExtra("noticeID", 0), intent.getBooleanExtra("isRemotePush", false))
        val callback = synchronized(this) {
            if (pushCallback == null) receivedPushes.add(push)
            pushCallback
        }
        callback?.let { send(it, push, 0) }
        return intent
    }

    /**
     * Null when pushes are turned off (setPush). Otherwise the intent, with "isRemotePushOperation" false when the app
     * is in the foreground and pushes of its kind are not to be shown while it runs.
     */
    fun setReceiveData(context: Context, intent: Intent): Intent? {
        if (!isOn(PushKeys.USE_PUSH)) {
            LoggerImpl.i(TAG, "[setReceiveData] push is off")
            return null
        }
        val key = if (intent.getBooleanExtra("isRemotePush", false)) PushKeys.IS_REMOTE_ENABLED_ON_RUNNING
            else PushKeys.IS_LOCAL_ENABLED_ON_RUNNING
        val process = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(process)
        val foreground = process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        val onRunning = Property.INSTANCE.getValue(key, "").let { it.isEmpty() || it.contains("true") }
        return intent.putExtra("isRemotePushOperation", !foreground || onRunning)
    }

    /**
     * Shows the push as a notification: sound and vibration as the push asks and the settings allow, the badge count
     * as its number, a tap opening the app with the push's extras.
     */
    fun setPushType(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val noticeID = intent.getIntExtra("noticeID", 0)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                context.getString(R.string.hive_push_channel), NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(context)
        }
        val icon = context.resources.getIdentifier(extra(intent, "icon"), "drawable", context.packageName)
        val open = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()).putExtras(intent)
        val badge = preferences(context).getInt(BADGE, 0) + 1
        preferences(context).edit().putInt(BADGE, badge).apply()
        builder.setSmallIcon(if (icon != 0) icon else R.drawable.hive_push_icon)
            .setContentTitle(extra(intent, "title").ifBlank { context.applicationInfo.loadLabel(context.packageManager) })
            .setContentText(extra(intent, "msg"))
            .setTicker(extra(intent, "ticker"))
            .setNumber(badge)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, noticeID, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        if (extra(intent, "bigmsg").isNotBlank()) builder.setStyle(Notification.BigTextStyle().bigText(extra(intent, "bigmsg")))
        if (intent.getIntExtra("buckettype", 0) > 0) builder.setGroup("bucket" + intent.getIntExtra("buckettype", 0))
        try {
            if (extra(intent, "icon_color").isNotBlank()) builder.setColor(Color.parseColor(extra(intent, "icon_color")))
        } catch (e: IllegalArgumentException) {
            LoggerImpl.w(TAG, "[setPushType] icon_color : $e")
        }
        var defaults = 0
        val sound = extra(intent, "sound")
        if (isOn(PushKeys.USE_SOUND) && sound != "none") {
            if (sound.isBlank()) defaults = Notification.DEFAULT_SOUND else builder.setSound(Uri.parse(sound))
        }
        if (isOn(PushKeys.USE_VIB) && extra(intent, "type") == "vib") defaults = defaults or Notification.DEFAULT_VIBRATE
        builder.setDefaults(defaults)
        manager.notify(noticeID, builder.build())
    }

    /**
     * The count starts again from the next push.
     */
    fun clearBadge(context: Context) {
        preferences(context).edit().putInt(BADGE, 0).apply()
    }

    /**
     * Hands the pushes received so far to the callback, and each later one as it arrives; null stops that.
     */
    fun sendReceivedPushWithCallback(callback: PushImpl.PushCallback?) {
        val pushes = synchronized(this) {
            pushCallback = callback
            ArrayList(receivedPushes).also { if (callback != null) receivedPushes.clear() }
        }
        if (callback != null) pushes.forEachIndexed { i, push -> send(callback, push, pushes.size - 1 - i) }
    }

    private fun send(callback: PushImpl.PushCallback, push: Pair<Int, Boolean>, remain: Int) {
        if (push.second) callback.onReceivedGCMPush(push.first, remain) else callback.onReceivedLocalPush(push.first, remain)
    }

    private fun extra(intent: Intent, name: String) = intent.getStringExtra(name).orEmpty()

    /** As PushImpl reads them: unset or 1 is on. */
    private fun isOn(key: String) = Property.INSTANCE.getValue(key, "").let { it.isEmpty() || it == "1" }
}

/*
 * Schedules local notifications with AlarmManager and keeps their data in a file-backed store so
 * that the schedule can be rebuilt. Registration records the payload together with two clock
 * readings, saves it, and arms a broadcast to LocalPushReceiver keyed by the notice ID. The first
 * use of the object re-arms every stored entry from its wall-clock time. Unregistering drops the
 * entry from the store and cancels the matching broadcast. Every method edits the store by loading
 * it, changing the map and saving it back, and all the methods that change the store are
 * synchronized on the object.
 */
package com.galvivo.push.local

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import com.galvivo.Configuration
import com.galvivo.Push
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.push.PushConfig
import org.json.JSONException
import org.json.JSONObject

object LocalMessaging {

    /**
     * Kotlin runs this once, when the object is first accessed, so the first register or
     * unregister call re-arms all stored alarms before doing its own work.
     */
    init {
        loadConfig()
    }

    /**
     *  datasource 에 있는 푸시데이터를 모두 재등록한다.
     */
    private fun loadConfig() {
        LoggerImpl.i(PushConfig.TAG, "loadConfig")
        val context = Configuration.getContext()
        val resources = PushResourceHandler.load(context.applicationContext)

        for (res in resources.values) {
            val intent = Intent(context.applicationContext, LocalPushReceiver::class.java)
            val tmpIntent = PushResourceHandler.putIntentExtra(intent, res.noticeID, resources)
            // The request code is the same notice ID that was used at registration, so this
            // PendingIntent matches the earlier one. Setting it again replaces that alarm rather
            // than adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, res.noticeID.toInt(), tmpIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = context.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The target is the stored wall-clock base plus the offset, the same instant set at
            // registration even after the elapsed clock has restarted. A target already in the
            // past fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, res.timeNow + res.triggerAtTime, pendingIntent)
        }

        PushResourceHandler.save(context.applicationContext, resources)
    }

    /**
     *  로컬푸시 등록
     */
    @Synchronized
    private fun registerLocalpush(
        noticeID:Int,
        title:String,
        msg:String,
        bigmsg:String,
        ticker:String,
        type:String,
        icon:String,
        sound:String,
        active:String,
        after:Long,
        broadcastAction: String,
        buckettype: Int,
        bucketsize: Int,
        bigpicture: String,
        iconColor: String) {
        LoggerImpl.i(Push.TAG, "registerLocalPush start : $noticeID")

        val context = Configuration.getContext()

        val intent = Intent(context.applicationContext, LocalPushReceiver::class.java)

        // Two clocks are read: the elapsed time since boot arms the alarm now, and the wall-clock
        // time is stored so loadConfig can rebuild the alarm after the elapsed clock has reset.
        // For after = 60, trigger is 60000 ms, the alarm is set for es + 60000, and a later reload
        // targets now + 60000.
        val es = SystemClock.elapsedRealtime()
        val now = System.currentTimeMillis()

        val trigger = after * 1000   // in ms

        // The store is keyed by the notice ID as a string, so registering an ID that already
        // exists overwrites its entry and keeps one record per ID.
        val resource = PushResourceHandler.load(context.applicationContext)
        // 로컬 푸시 데이터 등록
        resource[noticeID.toString()] =  PushResource(
                                                    pushID = noticeID.toString(),
                                                    title = title,
                                                    message = msg,
                                                    bigmessage = bigmsg,
                                                    ticker = ticker,
                                                    noticeID = noticeID.toString(),
                                                    type = type,
                                                    icon = icon,
                                                    sound = sound,
                                                    active = active,
                                                    intent = context.packageName,
                                                    elapsedRealtime = es,
                                                    timeNow = now,
                                                    triggerAtTime = trigger,
                                                    broadcastAction = broadcastAction,
                                                    bucketType = buckettype,
                                                    bucketSize = bucketsize,
                                                    bigPicture = bigpicture,
                                                    iconColor = iconColor
                                                )
        // 푸시 데이터 파일로 write
        PushResourceHandler.save(context.applicationContext, resource)

        // The extras are put onto the intent after the save, using the map that was just updated,
        // so the receiver gets the new payload.
        var tmpIntent = PushResourceHandler.putIntentExtra(intent, noticeID.toString(), resource)
        // FLAG_UPDATE_CURRENT replaces the extras of any pending broadcast with the same ID, and
        // setting an alarm with that PendingIntent moves the alarm that was already scheduled.
        val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, noticeID, tmpIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // From Android M on, setExactAndAllowWhileIdle fires at the exact time even in Doze;
        // before M, plain set is used, and the system may deliver it late.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, es + trigger, pendingIntent)
        else
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, es + trigger, pendingIntent)
    }

    /**
     * This overload is not synchronized itself, but the private method it calls is, so writes to
     * the store still run one at a time.
     */
    fun registerLocalpush(localPush: Push.LocalPush) {
        LoggerImpl.i(Push.TAG, "registerLocalPush (localPush) : $localPush")

        registerLocalpush(
            localPush.noticeID,
            localPush.title,
            localPush.msg,
            localPush.bigmsg,
            localPush.ticker,
            localPush.type,
            localPush.icon,
            localPush.sound,
            localPush.active,
            localPush.after,
            localPush.broadcastAction,
            localPush.buckettype,
            localPush.bucketsize,
            localPush.bigpicture,
            localPush.icon_color
        )
    }


    /**
     * The lock is re-entrant, so the synchronized private call inside this method does not block.
     */
    @Synchronized
    fun registerLocalpush(jsonObj: JSONObject) {
        LoggerImpl.i(Push.TAG, "registerLocalPush (jsonPushData) : $jsonObj")

        // A missing or non-integer noticeID falls back to 1, so such payloads all share one slot
        // and overwrite each other.
        val noticeID = try {
            jsonObj.getInt("noticeID")
        } catch (e: JSONException) {
            LoggerImpl.i(Push.TAG, "registerLocalPush JSONObject param Exception : $jsonObj")
            LoggerImpl.i(Push.TAG, e.toString())
            1
        }

        val title = jsonObj.optString("title")
        val msg = jsonObj.optString("msg")
        val bigmsg = jsonObj.optString("bigmsg")
        val ticker = jsonObj.optString("ticker")
        val type = jsonObj.optString("type")
        val icon = jsonObj.optString("icon")
        val sound = jsonObj.optString("sound")
        val active = jsonObj.optString("active")
        // Missing fields take defaults: strings become empty, after is 0 so the alarm fires almost
        // at once, buckettype is 0 and bucketsize is 1.
        val after = jsonObj.optLong("after", 0)
        val broadcastAction = jsonObj.optString("broadcastAction")
        val buckettype = jsonObj.optInt("buckettype", 0)
        val bucketsize = jsonObj.optInt("bucketsize", 1)
        val bigpicture = jsonObj.optString("bigpicture")
        val icon_color = jsonObj.optString("icon_color")

        registerLocalpush(
            noticeID,
            title,
            msg,
            bigmsg,
            ticker,
            type,
            icon,
            sound,
            active,
            after,
            broadcastAction,
            buckettype,
            bucketsize,
            bigpicture,
            icon_color
        )
    }

    /**
     * 로컬푸시 모두 해제
     */
    @Synchronized
    fun unRegisterAllLocalpush() {
        LoggerImpl.i(Push.TAG, "unRegisterAllLocalPush start")
        val context = Configuration.getContext()
        val resources = PushResourceHandler.load(context.applicationContext)

        // Each loop step calls unRegisterLocalpush, which loads and saves the store again, so
        // clearing n entries rewrites the file n times.
        for (res in resources.values) {
            val pushId = Integer.valueOf(res.pushID)
            unRegisterLocalpush(pushId)
        }
    }

    /**
     *  특정 로컬푸시 해제
     */
    @Synchronized
    fun unRegisterLocalpush(pushId: Int) {
        LoggerImpl.i(Push.TAG, "unRegisterLocalPush start : $pushId")

        val context = Configuration.getContext()

        // Alarm matching compares the component and the request code but not the extras, so this
        // plain intent with the same ID targets the alarm that was registered.
        val intent = Intent(context.applicationContext, LocalPushReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // datasource 에서 pushId 에 해당하는 데이터 삭제
        val resource = PushResourceHandler.load(context.applicationContext)
        // Removing an ID that is not stored changes nothing, but the store is still saved and the
        // cancel still runs.
        resource.remove(pushId.toString())

        // 갱신된 push 데이터로 파일 재저장.
        PushResourceHandler.save(context.applicationContext, resource)

        // The store is updated before the cancel, so an alarm that was already delivered or never
        // set still ends with no entry left in the store.
        alarmManager.cancel(pendingIntent)

    }
}

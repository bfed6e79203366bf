/*
 * Receives an intent carrying a "referrer" extra, saves that value to persisted properties, then
 * sends it to the server through the Hive protocol. On Android O and later, onCreate first
 * promotes the service to the foreground with a silent notification. onHandleIntent must write
 * "auth.referrer" before calling SendToReferrer, because referrer() reads the value back from
 * Property rather than taking it as an argument. A successful response stores
 * "auth.is_sent_referrer" as "true".
 */
package com.galvivo.installreferrer

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.prilerex.hivecore.HiveKeys
import com.prilerex.hiveprotocol.Protocol
import com.prilerex.hiveprotocol.activeuser.Referrer
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.Property

class ReferrerService : IntentService {

    constructor() : super("HiveReferrerService")
    constructor(name : String) : super(name)

    override fun onCreate() {
        super.onCreate()

        // The channel uses IMPORTANCE_NONE, so the required foreground notification stays silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(NotificationChannel("HIVE_SERVICE","HIVE_SERVICE",NotificationManager.IMPORTANCE_NONE))

            // The icon falls back in order: two named drawables, then the app icon, then the
            // system default. getIdentifier returns 0 when a name is not found, which is what the
            // checks test for.
            var iconid = 0
            applicationContext.resources.run {
                iconid = getIdentifier("ic_c2s_notification_small_icon", "drawable", applicationContext.packageName)
                if (iconid == 0)
                    iconid = getIdentifier("ic_stat_ic_notification", "drawable", applicationContext.packageName)
                if (iconid == 0) {
                    var appinfo = applicationContext.applicationInfo
                    if (appinfo.icon == 0)
                        iconid = android.R.drawable.sym_def_app_icon
                    else
                        iconid = appinfo.icon
                }
            }

            var builder = NotificationCompat.Builder(this,"HIVE_SERVICE")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setAutoCancel(true)
                .setSmallIcon(iconid)
            // Hashing the class's simple name gives a notification id that stays the same on every
            // start.
            startForeground(ReferrerService::class.java.simpleName.hashCode(), builder.build())
        }
    }

    /**
     * activated on intentService.
     */
    override fun onHandleIntent(intent: Intent?) {
        Log.i("Hive","ReferrerService onHandleIntent")
        var referrer = intent?.getStringExtra("referrer")
        // A null intent or a blank extra returns early, so the stored referrer is left unchanged.
        if (referrer.isNullOrBlank()) {
            Log.w("Hive","ReferrerService - referrer is empty")
            return
        }

        referrer?.also {
            var context = applicationContext
            Property.INSTANCE.setValue("auth.referrer", it)
            Property.INSTANCE.writeProperties()
            SendToReferrer(context)
        }
    }

    companion object {

        /**
         * get referrer
         */
        private fun referrer() : Protocol<Referrer> {
            // The lambda builds the response object through Referrer's no-argument constructor.
            var proto = Protocol<Referrer> { Referrer::class.java.newInstance() }
            var referrer = Property.INSTANCE.getValue("auth.referrer")
            try {
                proto.setParam(HiveKeys.KEY_api,"referrer")
                proto.setParam(HiveKeys.KEY_appid, Android.getPackageName() ?: "")
                proto.setParam(HiveKeys.KEY_appversion, Android.getAppVersion())
                proto.setParam(HiveKeys.KEY_referrer, referrer)
            } catch (e : Exception) {
                LoggerImpl.w("[ReferrerService Network] referrer Exception: $e")
            }
            return proto
        }

        /**
         * Send Referrer Info
         */
        fun SendToReferrer(context: Context) {
            Log.i("Hive","request Send Referrer")
            referrer().request { param : Referrer ->
                if (param.response.isSuccess)
                {
                    Property.INSTANCE.setValue("auth.is_sent_referrer", "true")
                    Property.INSTANCE.writeProperties()
                    Log.i("Hive","Send Referrer success")
                } else {
                    Log.w("Hive", "Send Referrer failed")
                }
            }
        }
    }
}

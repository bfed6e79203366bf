package com.galvivo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.galvivo.push.PushImpl
import com.galvivo.ui.OnActivityLifecycle
import com.prilerex.hivecore.HiveCoreInitProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Joins the game's Activity to the SDK: the game calls these from its own lifecycle methods. The activity is kept
 * as the recent one, and each call is handed on to every lifecycle listener registered here.
 */
object HiveActivity {
    private val lifecycleListeners = CopyOnWriteArrayList<OnActivityLifecycle>()

    @JvmStatic
    @get:JvmName("recentActivityValue")
    lateinit var recentActivity: Activity
        private set

    @JvmStatic
    fun getRecentActivity(): Activity = recentActivity

    @JvmStatic
    fun registerHiveActivityLifecycleListeners(listener: OnActivityLifecycle) {
        lifecycleListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun attachBaseContext(newBase: Context): Context = newBase

    private inline fun forward(activity: Activity, call: OnActivityLifecycle.() -> Unit) {
        recentActivity = activity
        lifecycleListeners.forEach { it.call() }
    }

    @JvmStatic
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        if (!HiveCoreInitProvider.isInitContextInitialized()) HiveCoreInitProvider.setInitContext(activity.applicationContext)
        com.galvivo.Configuration.context = activity
        forward(activity) { onCreate(activity, savedInstanceState) }
        PushImpl.onCreate(activity, savedInstanceState)
    }

    @JvmStatic
    fun onStart(activity: Activity) {
        forward(activity) { onStart(activity) }
        PushImpl.onStart(activity)
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        forward(activity) { onResume(activity) }
        PushImpl.onResume(activity)
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        forward(activity) { onPause(activity) }
        PushImpl.onPause(activity)
    }

    @JvmStatic
    fun onStop(activity: Activity) {
        forward(activity) { onStop(activity) }
        PushImpl.onStop(activity)
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
        forward(activity) { onDestroy(activity) }
        PushImpl.onDestroy(activity)
    }

    @JvmStatic
    fun onNewIntent(activity: Activity, intent: Intent?) {
        forward(activity) { onNewIntent(activity, intent) }
        PushImpl.onNewIntent(activity, intent)
    }

    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        forward(activity) { onActivityResult(activity, requestCode, resultCode, data) }

    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        forward(activity) { onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }

    @JvmStatic
    fun onConfigurationChanged(activity: Activity, newConfig: Configuration) =
        forward(activity) { onConfigurationChanged(activity, newConfig) }

    @JvmStatic
    fun onMultiWindowModeChanged(activity: Activity, isInMultiWindowMode: Boolean, newConfig: Configuration?) =
        forward(activity) { onMultiWindowModeChanged(activity, isInMultiWindowMode, newConfig) }

    @JvmStatic
    fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) = forward(activity) { onWindowFocusChanged(activity, hasFocus) }
}

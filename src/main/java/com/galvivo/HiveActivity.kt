/*
 * Each lifecycle call from the game first feeds the SDK parts that need it. It then goes through
 * forward, which records the activity as recentActivity and calls the same method on each
 * registered listener, in the order they were registered. Where PushImpl takes part, it is called
 * after the listeners. onCreate has to come first: it points Configuration.context at the
 * activity, sets the core's init context to the application context and starts the shared image
 * loader. Until some forwarded call has run, recentActivity holds nothing.
 */
package com.galvivo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.galvivo.analytics.AnalyticsCCUSender
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.auth.AuthVerifier
import com.galvivo.analytics.logger.RemoteLoggerV2
import com.galvivo.platformhelper.PlatformHelperImpl
import com.galvivo.promotion.PromotionImpl
import com.galvivo.push.PushImpl
import com.galvivo.ui.OnActivityLifecycle
import com.prilerex.hivecore.HiveCoreInitProvider
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Joins the game's Activity to the SDK: the game calls these from its own lifecycle methods. The activity is kept
 * as the recent one, handed to the SDK's parts that follow it (settings context, remote logging, concurrent-user
 * heartbeat, platform helper, promotion and its image loader), and each call is handed on to every lifecycle listener registered here.
 */
object HiveActivity {
    /**
     * The list is copy-on-write, so forward iterates a snapshot: a listener registered while an
     * event is being dispatched is first called on the next event, and registering needs no lock.
     */
    private val lifecycleListeners = CopyOnWriteArrayList<OnActivityLifecycle>()

    /**
     * Only forward sets this; reading it before the first forwarded call throws
     * UninitializedPropertyAccessException. The getter is renamed on the JVM so it does not clash
     * with the explicit getRecentActivity below.
     */
    @JvmStatic
    @get:JvmName("recentActivityValue")
    lateinit var recentActivity: Activity
        private set

    @JvmStatic
    fun getRecentActivity(): Activity = recentActivity

    @JvmStatic
    fun registerHiveActivityLifecycleListeners(listener: OnActivityLifecycle) {
        // addIfAbsent compares by equals, so a listener registered twice is still called once per
        // event.
        lifecycleListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun attachBaseContext(newBase: Context): Context = newBase

    /**
     * The activity is stored before any listener runs, so a listener that reads getRecentActivity
     * sees the activity of the call in progress. The call block runs with each listener as its
     * receiver.
     */
    private inline fun forward(activity: Activity, call: OnActivityLifecycle.() -> Unit) {
        recentActivity = activity
        lifecycleListeners.forEach { it.call() }
    }

    @JvmStatic
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        // The name is fully qualified because the imported android Configuration shadows the SDK's
        // own. Once this is set, Configuration.context stops falling back to the core's init
        // context.
        com.galvivo.Configuration.context = activity
        HiveCoreInitProvider.initContext = activity.applicationContext
        // The check keeps a re-created activity from starting the shared loader a second time; the
        // loader is given the application context, not the activity.
        if (!ImageLoader.getInstance().isInited) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity.applicationContext))
        forward(activity) { onCreate(activity, savedInstanceState) }
        PushImpl.onCreate(activity, savedInstanceState)
    }

    @JvmStatic
    fun onStart(activity: Activity) {
        // The concurrent-user sender starts only while this analytics flag is on; onStop checks
        // the same flag before stopping it.
        if (AnalyticsImpl.isConCurrentUserLogActivated) AnalyticsCCUSender.INSTANCE.onStart()
        AuthVerifier.onActivityStarted()
        forward(activity) { onStart(activity) }
        PushImpl.onStart(activity)
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        RemoteLoggerV2.onResume(activity)
        PromotionImpl.onResume(activity)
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
        if (AnalyticsImpl.isConCurrentUserLogActivated) AnalyticsCCUSender.INSTANCE.onStop()
        AuthVerifier.onActivityStoped()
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
        RemoteLoggerV2.onNewIntent(activity, intent)
        forward(activity) { onNewIntent(activity, intent) }
        PushImpl.onNewIntent(activity, intent)
    }

    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // The platform helper and promotion see the result before any listener; PushImpl is not
        // called for results.
        PlatformHelperImpl.onActivityResult(activity, requestCode, resultCode, data)
        PromotionImpl.onActivityResult(activity, requestCode, resultCode, data)
        forward(activity) { onActivityResult(activity, requestCode, resultCode, data) }
    }

    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PlatformHelperImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        forward(activity) { onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }
    }

    @JvmStatic
    fun onConfigurationChanged(activity: Activity, newConfig: Configuration) =
        forward(activity) { onConfigurationChanged(activity, newConfig) }

    @JvmStatic
    fun onMultiWindowModeChanged(activity: Activity, isInMultiWindowMode: Boolean, newConfig: Configuration?) =
        forward(activity) { onMultiWindowModeChanged(activity, isInMultiWindowMode, newConfig) }

    @JvmStatic
    fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) = forward(activity) { onWindowFocusChanged(activity, hasFocus) }
}

package com.galvivo.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle

/**
 * Activity lifecycle callbacks handed on by HiveUiActivity (for the activity it hosts) and by HiveActivity
 * (for the game's activity). Each callback does nothing unless overridden.
 */
abstract class OnActivityLifecycle {
    open fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}
    open fun onStart(activity: Activity) {}
    open fun onRestart(activity: Activity) {}
    open fun onResume(activity: Activity) {}
    open fun onPause(activity: Activity) {}
    open fun onStop(activity: Activity) {}
    open fun onDestroy(activity: Activity) {}
    open fun onNewIntent(activity: Activity, intent: Intent?) {}
    open fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    open fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    open fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}
    open fun onMultiWindowModeChanged(activity: Activity, isInMultiWindowMode: Boolean, newConfig: Configuration?) {}
    open fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {}
    open fun onSaveInstanceState(activity: Activity, outState: Bundle) {}
    open fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {}
}

package com.galvivo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * Activity lifecycle callbacks handed on by HiveUiActivity (for the activity it hosts) and by HiveActivity
 * (for the game's activity). Each callback does nothing unless overridden. The finish flag is set by the hosting
 * activity when finish() was called, before its last callbacks arrive.
 */
public abstract class OnActivityLifecycle {
    private boolean calledFinish = false;

    public boolean isCalledFinish() {
        return calledFinish;
    }

    public void setCalledFinish(boolean calledFinish) {
        this.calledFinish = calledFinish;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {}

    public void onStart(Activity activity) {}

    public void onRestart(Activity activity) {}

    public void onResume(Activity activity) {}

    public void onPause(Activity activity) {}

    public void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {}

    public void onNewIntent(Activity activity, Intent intent) {}

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {}

    public void onMultiWindowModeChanged(Activity activity, boolean isInMultiWindowMode, Configuration newConfig) {}

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {}

    public void onSaveInstanceState(Activity activity, Bundle outState) {}

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {}
}

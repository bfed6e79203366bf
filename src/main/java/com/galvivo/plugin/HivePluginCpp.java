package com.galvivo.plugin;

import android.app.Activity;

/** The bridge the game's native code reaches the SDK through; the game hands it its Activity. */
public final class HivePluginCpp {
    private static final HivePluginCpp INSTANCE = new HivePluginCpp();
    private Activity activity;

    private HivePluginCpp() {
    }

    public static HivePluginCpp getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}

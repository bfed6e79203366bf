package com.daldavel.module.activeuser;

import android.content.Context;

import com.daldavel.module.manager.ModuleDataProperties;

import java.io.File;
import java.util.Properties;

/**
 * The active-user (auth) settings file of SDK v1 ("active_user.properties" in the app's files folder), read once
 * more when ConfigurationImpl migrates them. Only what that migration uses so far.
 */
public final class ActiveUserProperties {
    static final String FILE_NAME = "active_user.properties";
    private static final Properties properties = new Properties();

    private ActiveUserProperties() {
    }

    public static void loadProperties(Context context) {
        ModuleDataProperties.load(new File(context.getFilesDir(), FILE_NAME), properties);
    }

    public static String getProperty(String key) {
        return properties.getProperty(key);
    }
}

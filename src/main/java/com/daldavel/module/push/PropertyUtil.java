package com.daldavel.module.push;

import android.content.Context;

import com.daldavel.module.manager.ModuleDataProperties;

import java.io.File;
import java.util.Properties;

/**
 * The push settings file of SDK v1 ("push.properties" in the app's files folder), read once more when
 * ConfigurationImpl migrates them. Only what that migration uses so far.
 */
public final class PropertyUtil {
    static final String FILE_NAME = "push.properties";
    private static PropertyUtil instance;
    private static final Properties properties = new Properties();
    private final Context context;

    private PropertyUtil(Context context) {
        this.context = context;
    }

    public static PropertyUtil getInstance(Context context) {
        if (instance == null || instance.context != context) instance = new PropertyUtil(context);
        return instance;
    }

    public static void loadProperty() {
        ModuleDataProperties.load(new File(instance.context.getFilesDir(), FILE_NAME), properties);
    }

    public static String getProperty(String key) {
        return properties.getProperty(key);
    }
}

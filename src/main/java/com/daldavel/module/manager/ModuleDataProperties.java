package com.daldavel.module.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The module manager's settings file of SDK v1 ("module_data.properties" in the app's files folder), read once more
 * when ConfigurationImpl migrates them. Only what that migration uses so far.
 */
public final class ModuleDataProperties {
    static final String FILE_NAME = "module_data.properties";
    private static Context context;
    private static final Properties properties = new Properties();

    private ModuleDataProperties() {
    }

    public static void setContext(Context context) {
        ModuleDataProperties.context = context;
    }

    /** Reads the file; a missing file leaves no values. */
    public static void loadProperties() {
        load(new File(context.getFilesDir(), FILE_NAME), properties);
    }

    public static String getProperty(String key) {
        return properties.getProperty(key);
    }

    /** Loads file into properties, replacing what they held; nothing when there is no file. */
    public static void load(File file, Properties properties) {
        properties.clear();
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.prilerex.hivecore

import android.content.Context

/**
 * One [Property] per file name, shared by all callers, so a set followed by a write from another
 * call site reaches the same map.
 */
object PropertyManager {
    private val properties = mutableMapOf<String, Property>()

    // Keyed by the file's folder too, so a new application context gets its own files.
    @Synchronized
    fun getInstance(fileName: String): Property =
        properties.getOrPut("${HiveCoreInitProvider.initContext.filesDir}/$fileName") { Property(fileName) }

    fun getInstance(context: Context, fileName: String): Property {
        if (!HiveCoreInitProvider.isInitContextInitialized()) {
            HiveCoreInitProvider.initContext = context.applicationContext ?: context
        }
        return getInstance(fileName)
    }
}

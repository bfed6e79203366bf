/*
 * Keeps an in-memory key/value store tied to the current configuration zone, and reloads it
 * whenever the zone differs from the one it was last loaded for. Every accessor locks the instance
 * and calls checkZoneAndLoad before reading or changing the store. Changes stay in memory until
 * writeProperties saves them. Each load merges in values from an encrypted legacy file, which is
 * deleted once the merged store is written.
 */
package com.galvivo.base

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.Crypto.HashType
import com.prilerex.hivecore.HiveCoreInitProvider
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.PropertyManager
import com.prilerex.hivecore.Property as HiveCoreProperty
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.ui.Resource
import java.io.File
import java.util.Properties

class Property {

    /**
     * Zone the store was last loaded for; null means nothing is loaded yet or the file was
     * deleted, so the next access reloads.
     */
    var lastZoneType: Configuration.ZoneType? = null
        private set

    private val sdkFileName = "hivesdkv4config.dat"

    private var propertiesFileName: String = "hivesdkv4config.dat"
        private set

    /**
     * Only read during a load, so a change takes effect at the next zone change or file deletion,
     * not at once.
     */
    var isPrefixFileName = true

    private lateinit var properties: HiveCoreProperty

    private constructor() {
        properties = loadProperties(null)
    }

    /**
     * Loading is deferred: properties stays uninitialized until the first accessor runs
     * checkZoneAndLoad.
     */
    constructor(propertiesFileName: String) {
        this.propertiesFileName = propertiesFileName
    }

    private fun checkZoneAndLoad() {
        if (!isPropertiesInitialized() || lastZoneType != Configuration.zone) {
            properties = loadProperties(null)
        }
    }

    private fun isPropertiesInitialized(): Boolean = ::properties.isInitialized

    @Synchronized
    private fun loadProperties(context: Context?): HiveCoreProperty {
        lastZoneType = Configuration.zone

        // With the prefix on, a zone whose value is Z and the default name give
        // "Z_hivesdkv4config.dat", so each zone keeps its own file.
        val fileName = if (isPrefixFileName) {
            "${Configuration.zone.value}_$propertiesFileName"
        } else {
            propertiesFileName
        }

        val property = if (context == null) {
            PropertyManager.getInstance(fileName)
        } else {
            // The init provider gets the application context of an Activity, while PropertyManager
            // still gets the context as passed.
            val applicationContext = if (context is Activity) context.applicationContext else context
            HiveCoreInitProvider.setInitContext(applicationContext)
            PropertyManager.getInstance(context, fileName)
        }

        return migration(property, fileName)
    }

    // Copies the values of a legacy encrypted property file into the given property and deletes that file.
    private fun migration(property: HiveCoreProperty, fileName: String): HiveCoreProperty {
        val context = HiveCoreInitProvider.getInitContext()
        // The default SDK file migrates from a legacy file whose name carries the zone prefix; any
        // other name is looked up under the same file name.
        val file = if (fileName.contains(sdkFileName)) {
            "${Configuration.zone.value}_Hivev2Prop.dat"
        } else {
            fileName
        }

        if (!Resource.isExistFile(context, file)) return property

        Properties().run {
            try {
                val propFile = File(context.filesDir, file)
                var content: String? = Resource.readFile(propFile)?.let { String(it, Charsets.UTF_8) }
                if (content.isNullOrBlank()) return property

                Logger.i("[Property Migration] : $file")

                // Falls back to the file name as key material when no Android ID is returned.
                val encKey = Android.internalGetAndroidId() ?: file
                val hashedKey = Crypto.createHash(HashType.MD5, encKey.toByteArray(Charsets.UTF_8))
                content = Crypto.decryptAES(HashType.MD5, hashedKey, content)

                content!!.byteInputStream().let {
                    load(it)
                }

                for (key in stringPropertyNames()) {
                    val value = getProperty(key)
                    // Blank legacy values are skipped; non-blank ones overwrite keys already in
                    // the store.
                    if (!value.isNullOrBlank()) {
                        property[key] = value
                        Logger.i("[Property Migration] [$file]: $key")
                    }
                }

                // The legacy file is deleted only after a successful write, so a failed write
                // leaves it in place for another try at the next load.
                if (property.write()) {
                    clear()
                    propFile.delete()
                    Logger.i("[Property Migration] Complete.")
                } else {
                    Logger.e("[Property Migration] Failed.")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return property
        }
    }

    fun deletePropertyFile(): Boolean {
        synchronized(this) {
            checkZoneAndLoad()
            if (properties.delete()) {
                lastZoneType = null
                return true
            }
            return false
        }
    }

    fun getValue(name: String) : String? {
        synchronized(this) {
            checkZoneAndLoad()
            // Once the lifecycle is set up, the default SDK file answers "auth.did" with the value
            // stored under "authv4.did".
            return if (HiveLifecycle.isSetup() && TextUtils.equals(propertiesFileName, sdkFileName) && TextUtils.equals("auth.did", name)) {
                properties["authv4.did"]
            } else {
                properties[name]
            }
        }
    }

    fun getValue(name: String, defValue: String) : String {
        synchronized(this) {
            checkZoneAndLoad()
            return if (HiveLifecycle.isSetup() && TextUtils.equals(propertiesFileName, sdkFileName) && TextUtils.equals("auth.did", name)) {
                properties["authv4.did"] ?: defValue
            } else {
                properties[name] ?: defValue
            }
        }
    }

    @Synchronized
    fun removeValue(name: String): Boolean {
        checkZoneAndLoad()
        // Removal happens only for the default SDK file after setup, and the result is true either
        // way.
        if (HiveLifecycle.isSetup() && TextUtils.equals(propertiesFileName, sdkFileName)) {
            properties.remove(name)
        }
        return true
    }

    fun setValue(name: String, value: String?, saveOption: PropertySaveOption = PropertySaveOption.SaveEmptyString) : Boolean {
        synchronized(this) {
            checkZoneAndLoad()
            // A null value stores an empty string by default; with NotSave the store is left
            // unchanged and false is returned.
            return if (value == null) {
                when (saveOption) {
                    PropertySaveOption.SaveEmptyString -> {
                        properties[name] = ""
                        true
                    }
                    PropertySaveOption.NotSave -> false
                }
            } else {
                properties[name] = value
                true
            }
        }
    }

    fun writeProperties() : Boolean {
        synchronized(this) {
            checkZoneAndLoad()
            return properties.write()
        }
    }

    enum class PropertySaveOption {
        NotSave,
        SaveEmptyString
    }

    companion object {
        /** The same companion, under the name the decompiled Java files use. */
        @JvmField
        val Companion_2: Companion = this

        /**
         * Built on first use with the private constructor, which loads the default SDK file at
         * once.
         */
        val INSTANCE: Property by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Property()
        }
    }
}

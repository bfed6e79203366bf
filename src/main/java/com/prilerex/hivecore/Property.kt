/*
 * Keeps a string-to-string map in one file in the app files directory's hive folder. The
 * constructor loads and decrypts the file once, and the map is saved only when write is called.
 * Loading and saving derive the same AES256 key from the Android ID, or from sId when that is
 * null, and the map is stored as a Java-serialized object. Reads and edits change only the
 * in-memory map under the instance lock. delete clears both the map and the file.
 */
package com.prilerex.hivecore

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class Property {
    /**
     * Any failure here, including the missing-file case, is caught and logged. The map stays
     * empty, so the instance can still be used.
     */
    constructor(fileName: String) {
        this.fileName = fileName
        parentFile = File("${HiveCoreInitProvider.initContext.filesDir.path}/hive")
        file = File(parentFile, fileName)

        try {
            if (!parentFile.exists()) parentFile.mkdirs()

            // On first use an empty file is created, and the thrown exception then ends loading
            // early, so the instance starts with an empty map.
            if (!FileStorage.INSTANCE.isExistFile(file)) {
                file.createNewFile()
                throw FileNotFoundException("[${fileName}] Property File not Found.")
            }

            FileStorage.INSTANCE.read(file)?.let { cipherdata ->
                // Key: first 32 hex chars of SHA-256 over the Android ID (or the fallback id)
                val key = Crypto.sha256((Platform.getAndroidId() ?: sId).toByteArray())
                    ?.let { StringUtil.toHexString(it) }?.substring(0, 32)?.toByteArray()
                Crypto.decrypt(Crypto.CryptoType.AES256, key, cipherdata)?.let { prbStream ->
                    ObjectInputStream(ByteArrayInputStream(prbStream)).use { stream ->
                        val prbData = stream.readObject()

                        // A decrypted object that is not a map is ignored, and the empty map is
                        // kept.
                        if (prbData is MutableMap<*, *>) {
                            @Suppress("UNCHECKED_CAST")
                            map = prbData as MutableMap<String, String>
                            Logger.coreLog("[${fileName}] Property init success : ${map}")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.coreLog("[${fileName}] Property init failed. ${e}", Logger.LogType.Warning)
        }
    }

    /**
     * These initializers run before the secondary constructor's body, so sId and the empty map are
     * ready before loading uses them.
     */
    private val sId = "YOUR_DEFAULT_DEVICE_ID"
    private var map: MutableMap<String, String> = mutableMapOf()
    val fileName: String
    private val parentFile: File
    private val file: File

    @Synchronized
    operator fun get(key: String): String? {
        return map[key].also {
            Logger.coreLog("[${fileName}] Property.get : ${key}, ${it}", Logger.LogType.Debug)
        }
    }

    @Synchronized
    fun get(key: String, defValue: String): String {
        // defValue is returned only when get gives null, that is, when the key has no entry.
        return (get(key) ?: defValue).also {
            Logger.coreLog("[${fileName}] Property.get(def) : ${key}, ${it}", Logger.LogType.Debug)
        }
    }

    @Synchronized
    operator fun set(key: String, value: String) {
        map[key] = value.also {
            Logger.coreLog("[${fileName}] Property.set : ${key}, ${value}", Logger.LogType.Debug)
        }
    }

    @Synchronized
    fun remove(key: String) {
        map.remove(key).also {
            Logger.coreLog("[${fileName}] Property.remove : ${key}", Logger.LogType.Error)
        }
    }

    /**
     * Serializes the whole map, encrypts it and overwrites the file. It returns false if
     * encryption yields null, if the storage write reports failure, or if any exception is thrown.
     */
    @Synchronized
    fun write(): Boolean = try {
        // Key: first 32 hex chars of SHA-256 over the Android ID (or the fallback id)
        val key = Crypto.sha256((Platform.getAndroidId() ?: sId).toByteArray())
            ?.let { StringUtil.toHexString(it) }?.substring(0, 32)?.toByteArray()
        ByteArrayOutputStream().let { array ->
            ObjectOutputStream(array).use { it.writeObject(map) }
            Crypto.encrypt(Crypto.CryptoType.AES256, key, array.toByteArray())
        }?.let { ciphertext ->
            FileStorage.INSTANCE.write(file, ciphertext).also {
                if (!it) Logger.coreLog("[${fileName}] Property.write = $it", Logger.LogType.Error)
            }
        } ?: run {
            Logger.coreLog("[${fileName}] Property.write failed.", Logger.LogType.Error)
            false
        }
    } catch (e: Exception) {
        Logger.coreLog("[${fileName}] Property.write Exception. $e", Logger.LogType.Error)
        false
    }

    @Synchronized
    fun delete(): Boolean {
        // Memory is cleared first, so the map is empty even if removing the file fails.
        map.clear()
        return FileStorage.INSTANCE.delete(file).also {
            Logger.coreLog("[${fileName}] Property.delete = $it", Logger.LogType.Error)
        }
    }

    /**
     * The lock covers only fetching the key set; iterating it afterwards happens outside the lock.
     */
    @Synchronized
    fun keys() = map.keys
}

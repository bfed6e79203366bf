/*
 * Tracks process-wide SDK lifecycle state (standalone, initialized, set-up flags, config
 * providers) and the current account, and relays each lifecycle event to registered listeners.
 * Every event method first updates the shared state, then calls listeners in registration order,
 * so listeners see the new state. Sign-in also stores the account serialized in Property, and
 * getRecentHiveAccount reads it back. The vidType advances to "v1" on initialize and to "v4" on
 * setup, and returns to "v0" only through onReset.
 */
package com.galvivo.standalone

import com.galvivo.base.Android
import com.galvivo.base.DataModel
import com.galvivo.base.Property
import org.json.JSONObject
import java.io.Serializable

object HiveLifecycle {
    /**
     * Renamed JVM getters keep the property accessors from clashing with the same-named functions
     * below, which would otherwise share their JVM signature.
     */
    @get:JvmName("isStandAloneValue")
    var isStandAlone = true
    /**
     * Plain list: a listener registered twice is called twice per event, and unregistering removes
     * one occurrence.
     */
    private val hiveLifecycleList = mutableListOf<HiveLifecycleListener>()
    @get:JvmName("isInitializeValue")
    var isInitialize = false
    @get:JvmName("isSetupValue")
    var isSetup = false
    @get:JvmName("hiveConfigProvidersValue")
    var hiveConfigProviders: JSONObject? = null

    // The same states in call form, as the SDK's Kotlin and Java callers read them.
    fun isStandAlone() = isStandAlone
    fun isInitialize() = isInitialize
    fun isSetup() = isSetup
    fun getHiveConfigProviders() = hiveConfigProviders
    fun getAccount() = account
    private const val hlcKey_recentHiveAccount = "hlc.recent_hive_account"

    /**
     * Builds a fresh HiveAccount from the loose fields and passes it to the overload; vidType
     * defaults to "v0", as in a new account.
     */
    fun onSignIn(
        vid: String? = null,
        uid: String? = null,
        did: String? = null,
        accessToken: String? = null,
        vidType: String? = "v0",
        uidSession: String? = null
    ) {
        onSignIn(
            HiveAccount().also {
                it.vid = vid
                it.uid = uid
                it.did = did
                it.accessToken = accessToken
                it.vidType = vidType
                it.uidSession = uidSession
            }
        )
    }

    /**
     * Returns null when nothing is stored, when deserializing throws, or when the stored object is
     * not a HiveAccount.
     */
    internal fun getRecentHiveAccount(): HiveAccount? {
        return try {
            val value = Property.INSTANCE.getValue(hlcKey_recentHiveAccount) ?: return null
            val deserialize = Android.deserialize(value)
            return deserialize as? HiveAccount
        } catch (e: Exception) {
            null
        }
    }

    fun onInitializeFinished(hiveConfigProviders: JSONObject) {
        isInitialize = true
        this.hiveConfigProviders = hiveConfigProviders
        account.vidType = "v1"
        hiveLifecycleList.forEach { it.onInitializeFinished() }
    }

    fun onInitializeFinishedJavaSdkV1() {
        account.vidType = "v1"
        hiveLifecycleList.forEach { it.onInitializeFinishedJavaSdkV1() }
    }

    fun onProcessUri(uri: String) {
        hiveLifecycleList.forEach { it.onProcessUri(uri) }
    }

    /**
     * Clears every account field but leaves isInitialize, isSetup and hiveConfigProviders
     * unchanged.
     */
    fun onReset() {
        account.reset()
        hiveLifecycleList.forEach { it.onReset() }
    }

    fun onSetupFinished(hiveConfigProviders: JSONObject) {
        isSetup = true
        this.hiveConfigProviders = hiveConfigProviders
        account.vidType = "v4"
        hiveLifecycleList.forEach { it.onSetupFinished() }
    }

    /**
     * Replaces the account object outright, so earlier references held elsewhere keep the old
     * instance, and writes it to storage before listeners run.
     */
    fun onSignIn(hiveAccount: HiveAccount) {
        account = hiveAccount
        Property.INSTANCE.setValue(hlcKey_recentHiveAccount, Android.serialize(account))
        Property.INSTANCE.writeProperties()
        hiveLifecycleList.forEach { it.onSignIn(hiveAccount) }
    }

    /**
     * Unlike reset, keeps did and vidType, so a later sign-in on the same device keeps them.
     */
    fun onSignOut() {
        account.vid = null
        account.uid = null
        account.accessToken = null
        account.uidSession = null
        hiveLifecycleList.forEach { it.onSignOut() }
    }

    fun registerHiveLifecycleListeners(listener: HiveLifecycleListener) {
        hiveLifecycleList.add(listener)
    }

    fun unregisterActivityLifecycleListeners(listener: HiveLifecycleListener) {
        hiveLifecycleList.remove(listener)
    }

    @get:JvmName("accountValue")
    var account = HiveAccount()

    open class HiveAccount : DataModel(), Serializable {
        companion object {
            /**
             * A fixed ID lets accounts stored by onSignIn still deserialize after compatible class
             * changes.
             */
            private const val serialVersionUID = 35228372852124L
        }

        open var vid: String? = null
        open var uid: String? = null
        open var did: String? = null
        open var accessToken: String? = null
        open var vidType: String? = "v0"
        open var uidSession: String? = null

        internal fun reset() {
            vid = null
            uid = null
            did = null
            accessToken = null
            vidType = "v0"
            uidSession = null
        }
    }

    /**
     * Every method has an empty default body, so a listener overrides only the events it handles.
     */
    interface HiveLifecycleListener {
        fun onInitializeFinished() {
        }

        fun onInitializeFinishedJavaSdkV1() {
        }

        fun onProcessUri(uri: String) {
        }

        fun onSetupFinished() {
        }

        fun onReset() {
        }

        fun onSignIn(hiveAccount: HiveAccount) {
        }

        fun onSignOut() {
        }
    }
}

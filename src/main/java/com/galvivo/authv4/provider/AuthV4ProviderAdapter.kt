package com.galvivo.authv4.provider

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.configuration.ConfigurationImpl
import org.json.JSONObject

/**
 * A sign-in provider: it logs the user in to the provider's own service and keeps the provider account
 * ([myProviderInfo], [userToken]) that sign-in sends to the server. Each provider is a singleton got by [getInstance].
 */
abstract class AuthV4ProviderAdapter(val idpType: AuthV4.ProviderType) {

    interface ProviderLoginListener {
        fun onProviderLoginListener(result: ResultAPI)
    }

    interface ProviderLogoutListener {
        fun onProviderLogoutListener(result: ResultAPI)
    }

    interface ProviderGetProfileListener {
        fun onProviderGetProfileListener(result: ResultAPI)
    }

    interface ProviderFriendsListener {
        fun onProviderFriendsListener(result: ResultAPI, uidList: ArrayList<String>?)
    }

    val myProviderInfo: AuthV4.ProviderInfo = AuthV4.ProviderInfo(idpType, "")

    open var userToken: String? = null

    val userId: String
        get() = myProviderInfo.providerUserId

    val idpAppId: String?
        get() = myProviderInfo.providerAppId

    open var isLogIn: Boolean = false
        internal set

    var userName: String? = null
        internal set

    var userProfileImage: String? = null
        internal set

    /** Set while a provider check (checkProvider) watches this provider's account for changes. */
    var isSetCheckProviderListener: Boolean = false

    /** This provider's entry of the hive_config providers ("@id", "@channelId", "@playAppId", …). */
    val providerJsonObject: JSONObject
        get() = ConfigurationImpl.getProviderFromHiveConfig(idpType.getValue())

    fun setLogIn(logIn: Boolean) {
        isLogIn = logIn
    }

    fun setUserName(name: String?) {
        userName = name
    }

    fun setUserProfileImage(url: String?) {
        userProfileImage = url
    }

    internal abstract fun login(listener: ProviderLoginListener)

    internal abstract fun logout(listener: ProviderLogoutListener)

    internal abstract fun logout(listener: ProviderLogoutListener, bRemoveProviderAlso: Boolean)

    internal abstract fun getFriends(listener: ProviderFriendsListener)

    internal abstract fun getProfile()

    /** Reports the profile (userName, userProfileImage, set by the provider) as read. */
    internal open fun getProfile(listener: ProviderGetProfileListener?) {
        mainThreadHandler.post(`AuthV4ProviderAdapter$getProfile$1`(listener, ResultAPI()))
    }

    internal open fun onResult(requestCode: Int, responseCode: Int, intent: Intent?) {}

    internal open fun onStart() {}

    internal open fun onStop() {}

    /** The provider account on the device changed or was signed out. */
    fun notifyChangedProviderInfo() {
        LoggerImpl.i(AuthV4.TAG, "[Provider $idpType] provider account changed: $myProviderInfo")
    }

    companion object {
        /** The same companion, under the name the decompiled Java providers use. */
        @JvmField
        val Companion_2: Companion = this

        internal val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

        private val providers = LinkedHashMap<AuthV4.ProviderType, AuthV4ProviderAdapter>()

        /** The provider of that type, or null for GUEST, AUTO and a type without one. */
        @Synchronized
        fun getInstance(type: AuthV4.ProviderType): AuthV4ProviderAdapter? {
            providers[type]?.let { return it }
            val provider: AuthV4ProviderAdapter = when (`AuthV4ProviderAdapter$Companion$WhenMappings`.`$EnumSwitchMapping$0`[type.ordinal]) {
                1 -> AuthV4ProviderHive
                2 -> AuthV4ProviderFacebook.INSTANCE
                3 -> AuthV4ProviderGoogle
                4 -> AuthV4ProviderQQ
                5 -> AuthV4ProviderWeibo.INSTANCE
                6 -> AuthV4ProviderVK
                7 -> AuthV4ProviderWeChat.INSTANCE
                8 -> AuthV4ProviderApple.INSTANCE
                9 -> AuthV4ProviderSignInApple.INSTANCE
                10 -> AuthV4ProviderLine.INSTANCE
                11 -> AuthV4ProviderTwitter.INSTANCE
                else -> return null
            }
            providers[type] = provider
            return provider
        }

        /** The providers got so far. */
        @Synchronized
        internal fun instances(): List<AuthV4ProviderAdapter> = providers.values.toList()

        internal fun toMainThread(result: ResultAPI, listener: ProviderLoginListener?) =
            mainThreadHandler.post(`AuthV4ProviderAdapter$Companion$toMainThread$1`(listener, result, null))

        internal fun toMainThread(result: ResultAPI, listener: ProviderLogoutListener?) =
            mainThreadHandler.post(`AuthV4ProviderAdapter$Companion$toMainThread$1`(null, result, listener))

        /** Logs in to the provider of that type; the listener hears on the main thread. */
        fun login(type: AuthV4.ProviderType, listener: ProviderLoginListener) {
            val provider = getInstance(type) ?: return invalidType(type, listener, null)
            provider.login(`AuthV4ProviderAdapter$Companion$login$1`(listener))
        }

        /** Logs out of the provider of that type; the listener hears on the main thread. */
        fun logout(type: AuthV4.ProviderType, listener: ProviderLogoutListener) {
            val provider = getInstance(type) ?: return invalidType(type, null, listener)
            provider.logout(`AuthV4ProviderAdapter$Companion$logout$1`(listener))
        }

        /** Logs out of every provider got so far, then reports success. */
        fun allLogout(listener: ProviderLogoutListener) {
            for (provider in instances()) provider.logout(`AuthV4ProviderAdapter$Companion$allLogout$1`())
            toMainThread(ResultAPI(), listener)
        }

        private fun invalidType(type: AuthV4.ProviderType, login: ProviderLoginListener?, logout: ProviderLogoutListener?) {
            val result = ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, "this provider type is invalid. : $type")
            mainThreadHandler.post(`AuthV4ProviderAdapter$Companion$toMainThread$1`(login, result, logout))
        }
    }
}

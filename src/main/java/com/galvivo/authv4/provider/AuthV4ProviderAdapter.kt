package com.galvivo.authv4.provider

import android.os.Handler
import android.os.Looper
import com.galvivo.AuthV4
import com.galvivo.ResultAPI

/**
 * A sign-in provider, each a singleton got by [getInstance]. Only what social's files use so far: the authv4 area
 * writes the rest and the providers; until then no type has a provider, and login and logout answer that the type is
 * invalid.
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

    open var userToken: String? = null

    var userId: String = ""
        internal set

    open var isLogIn: Boolean = false
        internal set

    var userName: String? = null
        internal set

    var userProfileImage: String? = null
        internal set

    internal abstract fun login(listener: ProviderLoginListener)

    internal abstract fun logout(listener: ProviderLogoutListener)

    /** Reports the profile (userName, userProfileImage, set by the provider) as read. */
    internal open fun getProfile(listener: ProviderGetProfileListener?) {
        mainThreadHandler.post { listener?.onProviderGetProfileListener(ResultAPI()) }
    }

    companion object {
        internal val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

        private val providers = LinkedHashMap<AuthV4.ProviderType, AuthV4ProviderAdapter>()

        /** The provider of that type, or null for a type without one. */
        @Synchronized
        fun getInstance(type: AuthV4.ProviderType): AuthV4ProviderAdapter? = providers[type]

        /** Logs in to the provider of that type; the listener hears on the main thread. */
        fun login(type: AuthV4.ProviderType, listener: ProviderLoginListener) {
            val provider = getInstance(type) ?: return invalidType(type) { listener.onProviderLoginListener(it) }
            provider.login(listener)
        }

        /** Logs out of the provider of that type; the listener hears on the main thread. */
        fun logout(type: AuthV4.ProviderType, listener: ProviderLogoutListener) {
            val provider = getInstance(type) ?: return invalidType(type) { listener.onProviderLogoutListener(it) }
            provider.logout(listener)
        }

        private fun invalidType(type: AuthV4.ProviderType, listener: (ResultAPI) -> Unit) {
            val result = ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, "this provider type is invalid. : $type")
            mainThreadHandler.post { listener(result) }
        }
    }
}

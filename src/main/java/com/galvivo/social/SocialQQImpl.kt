/*
 * Bridges the social pages to the QQ provider kept by the sign-in. Each call looks the provider up
 * again from AuthV4ProviderAdapter, and the login and logout results go straight to the caller's
 * listener.
 */
package com.galvivo.social

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import org.json.JSONObject

/** QQ for the social pages, through the sign-in's QQ provider: connect (log in, answering token and openId), disconnect. */
object SocialQQImpl {
    interface SocialQQListener {
        fun onComplete(result: ResultAPI, response: JSONObject?)
    }

    private fun provider() = AuthV4ProviderAdapter.getInstance(AuthV4.ProviderType.QQ)

    fun isConnected(): Boolean = provider()?.isLogIn == true

    fun connect(listener: SocialQQListener) = AuthV4ProviderAdapter.login(AuthV4.ProviderType.QQ, object : AuthV4ProviderAdapter.ProviderLoginListener {
        // Token and openId are read from the provider only after a successful login. A null value
        // leaves its key out of the object, and a failed login answers null.
        override fun onProviderLoginListener(result: ResultAPI) = listener.onComplete(result,
            if (result.isSuccess) JSONObject().put("token", provider()?.userToken).put("openId", provider()?.userId) else null)
    })

    fun disconnect(listener: SocialQQListener) = AuthV4ProviderAdapter.logout(AuthV4.ProviderType.QQ, object : AuthV4ProviderAdapter.ProviderLogoutListener {
        override fun onProviderLogoutListener(result: ResultAPI) = listener.onComplete(result, null)
    })
}

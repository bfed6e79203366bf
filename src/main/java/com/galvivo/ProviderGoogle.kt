package com.galvivo

import com.galvivo.authv4.provider.AuthV4ProviderAdapter

/** Google Play Games for the game. Only what social's files use so far; the authv4 area writes the rest. */
object ProviderGoogle {
    fun isConnected(): Boolean = AuthV4ProviderAdapter.getInstance(AuthV4.ProviderType.GOOGLE)?.isLogIn == true
}

package com.galvivo.authv4.provider

internal object GoogleServerClientIdProvider : () -> String {

    private const val KEY_SERVER_CLIENT_ID = "@serverClientId"

    override fun invoke(): String {
        // A missing key gives an empty string, never null.
        return AuthV4ProviderGoogle.providerJsonObject.optString(KEY_SERVER_CLIENT_ID, "")
    }
}

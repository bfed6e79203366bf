package com.galvivo.authv4.provider

internal object GooglePlayAppIdProvider : () -> String {

    override fun invoke(): String {
        // A missing key gives an empty string, which is also stored as providerAppId.
        return AuthV4ProviderGoogle.providerJsonObject.optString("@playAppId", "").also {
            AuthV4ProviderGoogle.myProviderInfo.providerAppId = it
        }
    }
}

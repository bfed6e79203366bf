package com.galvivo.authv4.provider;

import com.galvivo.ResultAPI;

import kotlin.Metadata;

@Metadata(d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "run"}, mv = {1, 1, 16})
final class AuthV4ProviderAdapter$Companion$toMainThread$1 implements Runnable {
    final AuthV4ProviderAdapter.ProviderLoginListener $loginListener;
    final AuthV4ProviderAdapter.ProviderLogoutListener $logoutListener;
    final ResultAPI $result;

    AuthV4ProviderAdapter$Companion$toMainThread$1(AuthV4ProviderAdapter.ProviderLoginListener providerLoginListener, ResultAPI resultAPI, AuthV4ProviderAdapter.ProviderLogoutListener providerLogoutListener) {
        this.$loginListener = providerLoginListener;
        this.$result = resultAPI;
        this.$logoutListener = providerLogoutListener;
    }

    @Override
    public final void run() {
        // The login listener takes precedence; the logout listener is only used when there is none
        AuthV4ProviderAdapter.ProviderLoginListener providerLoginListener = this.$loginListener;
        if (providerLoginListener != null) {
            providerLoginListener.onProviderLoginListener(this.$result);
            return;
        }
        AuthV4ProviderAdapter.ProviderLogoutListener providerLogoutListener = this.$logoutListener;
        if (providerLogoutListener != null) {
            providerLogoutListener.onProviderLogoutListener(this.$result);
        }
    }
}

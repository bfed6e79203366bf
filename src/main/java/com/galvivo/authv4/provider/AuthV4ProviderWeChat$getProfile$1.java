/*
 * Runnable that fails a profile request with NEED_INITIALIZE and code AuthV4WechatResponseError,
 * using the message "need WX initialize".
 */
package com.galvivo.authv4.provider;

import com.galvivo.ResultAPI;

final class AuthV4ProviderWeChat$getProfile$1 implements Runnable {
    final /* synthetic */ AuthV4ProviderAdapter.ProviderGetProfileListener $listener;

    AuthV4ProviderWeChat$getProfile$1(AuthV4ProviderAdapter.ProviderGetProfileListener providerGetProfileListener) {
        this.$listener = providerGetProfileListener;
    }

    public final void run() {
        AuthV4ProviderAdapter.ProviderGetProfileListener providerGetProfileListener = this.$listener;
        // The listener may be null, and in that case the run does nothing.
        if (providerGetProfileListener != null) {
            providerGetProfileListener.onProviderGetProfileListener(new ResultAPI(ResultAPI.Companion.getNEED_INITIALIZE(), ResultAPI.Code.AuthV4WechatResponseError, "need WX initialize"));
        }
    }
}

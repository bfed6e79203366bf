/*
 * Runnable that reports friend lists as unsupported for this provider. It calls the friends
 * listener with a NOT_SUPPORTED result, code AuthV4NotSupportedProviderType, carrying the caller's
 * log message, and a null friend list.
 */
package com.galvivo.authv4.provider;

import com.galvivo.ResultAPI;

final class AuthV4ProviderWeChat$getFriends$1 implements Runnable {
    final /* synthetic */ AuthV4ProviderAdapter.ProviderFriendsListener $listener;
    final /* synthetic */ String $logMsg;

    AuthV4ProviderWeChat$getFriends$1(AuthV4ProviderAdapter.ProviderFriendsListener providerFriendsListener, String str) {
        this.$listener = providerFriendsListener;
        this.$logMsg = str;
    }

    public final void run() {
        this.$listener.onProviderFriendsListener(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.AuthV4NotSupportedProviderType, this.$logMsg), null);
    }
}

/*
 * Handles the result of exchanging a WeChat login code for an access token, and completes the
 * pending provider login. On success it copies the open ID and app ID into the provider info and
 * marks the provider logged in. On failure it builds an AuthV4WechatResponseFailLogin result. In
 * both cases the result is delivered on the main thread and the stored login listener is cleared.
 */
package com.galvivo.authv4.provider;

import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;

import kotlin.jvm.internal.Intrinsics;

public final class AuthV4ProviderWeChat$getAccessTokenListener$2$1 implements AuthV4ProviderWeChat.AccessTokenListener {
    AuthV4ProviderWeChat$getAccessTokenListener$2$1() {
    }

    public void onGetAccessToken(ResultAPI resultApi) {
        Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
        AuthV4ProviderAdapter.ProviderLoginListener listener = AuthV4ProviderWeChat.access$getProviderLoginListener$p(AuthV4ProviderWeChat.INSTANCE);
        // With no pending login listener nothing is recorded at all, not even the logged-in flag.
        if (listener != null) {
            ResultAPI api;
            if (resultApi.isSuccess()) {
                AuthV4.ProviderInfo myProviderInfo = AuthV4ProviderWeChat.INSTANCE.getMyProviderInfo();
                String str = "";
                String openId = AuthV4ProviderWeChat.INSTANCE.getMWeChatAccessToken().getMOpenId();
                // A null open ID is stored as an empty provider user ID.
                if (openId == null) {
                    openId = str;
                }
                myProviderInfo.setProviderUserId(openId);
                AuthV4ProviderWeChat.INSTANCE.getMyProviderInfo().setProviderAppId(AuthV4ProviderWeChat.INSTANCE.getWECHAT_ID());
                AuthV4ProviderWeChat.INSTANCE.setLogIn$hive_service_release(true);
                api = new ResultAPI();
            } else {
                api = new ResultAPI(ResultAPI.Companion.getUNKNOWN(), ResultAPI.Code.AuthV4WechatResponseFailLogin, "");
            }
            AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(api, listener);
            // Clearing the listener means a later callback finds none and does nothing.
            AuthV4ProviderWeChat.INSTANCE.setProviderLoginListener(null);
        }
    }

    public void onRefreshAccessToken(ResultAPI resultApi) {
        Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
    }
}

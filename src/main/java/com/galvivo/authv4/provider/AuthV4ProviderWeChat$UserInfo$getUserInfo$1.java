/*
 * Token listener used by UserInfo.getUserInfo. It waits for the access-token refresh and, on
 * success, starts a new HandlerThread and posts the userinfo request onto it, so the blocking
 * network call stays off the caller's thread. A failed refresh reports
 * AuthV4WechatResponseFailUserInfo straight to the UserInfoListener.
 */
package com.galvivo.authv4.provider;

import android.os.Handler;
import android.os.HandlerThread;

import com.galvivo.ResultAPI;

import kotlin.jvm.internal.Intrinsics;

public final class AuthV4ProviderWeChat$UserInfo$getUserInfo$1 implements AuthV4ProviderWeChat.AccessTokenListener {
    final /* synthetic */ AuthV4ProviderWeChat.WeChatAccessToken $accessToken;
    final /* synthetic */ AuthV4ProviderWeChat.UserInfoListener $listener;
    final /* synthetic */ AuthV4ProviderWeChat.UserInfo this$0;

    public void onGetAccessToken(ResultAPI resultApi) {
        // Only refresh results matter here, so a get-token result is checked for null and
        // otherwise ignored.
        Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
    }

    AuthV4ProviderWeChat$UserInfo$getUserInfo$1(AuthV4ProviderWeChat.UserInfo userInfo, AuthV4ProviderWeChat.WeChatAccessToken weChatAccessToken, AuthV4ProviderWeChat.UserInfoListener userInfoListener) {
        this.this$0 = userInfo;
        this.$accessToken = weChatAccessToken;
        this.$listener = userInfoListener;
    }

    public void onRefreshAccessToken(ResultAPI resultApi) {
        Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
        if (resultApi.isSuccess()) {
            HandlerThread weChatRequestHandler = new HandlerThread("WeChatGetUserInfo");
            weChatRequestHandler.start();
            // The runnable gets the thread as well, so it can quit that thread after it calls the
            // listener.
            new Handler(weChatRequestHandler.getLooper()).post(new AuthV4ProviderWeChat$UserInfo$getUserInfo$1$onRefreshAccessToken$1(this, weChatRequestHandler));
            return;
        }
        this.$listener.onGetUserInfo(new ResultAPI(ResultAPI.Companion.getUNKNOWN(), ResultAPI.Code.AuthV4WechatResponseFailUserInfo, ""));
    }
}

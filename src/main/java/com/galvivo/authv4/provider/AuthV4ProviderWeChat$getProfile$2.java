/*
 * Receives the outcome of the WeChat user-info fetch for a profile request. A failure goes to the
 * profile listener as AuthV4WechatResponseFailLogin. On success it copies the head image URL and
 * nickname from the provider's stored user info into its profile fields, putting empty strings in
 * place of nulls. It then passes the listener back to the provider's profile routine to finish.
 */
package com.galvivo.authv4.provider;

import com.galvivo.ResultAPI;

import kotlin.jvm.internal.Intrinsics;

public final class AuthV4ProviderWeChat$getProfile$2 implements AuthV4ProviderWeChat.UserInfoListener {
    final /* synthetic */ AuthV4ProviderAdapter.ProviderGetProfileListener $listener;

    AuthV4ProviderWeChat$getProfile$2(AuthV4ProviderAdapter.ProviderGetProfileListener providerGetProfileListener) {
        this.$listener = providerGetProfileListener;
    }

    public void onGetUserInfo(ResultAPI resultApi) {
        Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
        String str = "";
        // With a null profile listener the failure is dropped and the profile fields are left as
        // they are.
        if (resultApi.isFailure()) {
            AuthV4ProviderAdapter.ProviderGetProfileListener providerGetProfileListener = this.$listener;
            if (providerGetProfileListener != null) {
                providerGetProfileListener.onProviderGetProfileListener(new ResultAPI(ResultAPI.Code.AuthV4WechatResponseFailLogin, str));
            }
            return;
        }
        AuthV4ProviderWeChat authV4ProviderWeChat = AuthV4ProviderWeChat.INSTANCE;
        String headImgUrl = authV4ProviderWeChat.getMyInfo().getMHeadimgurl$hive_service_release();
        if (headImgUrl == null) {
            headImgUrl = "";
        }
        authV4ProviderWeChat.setUserProfileImage$hive_service_release(headImgUrl);
        AuthV4ProviderWeChat authV4ProviderWeChat2 = AuthV4ProviderWeChat.INSTANCE;
        String mNickname = authV4ProviderWeChat2.getMyInfo().getMNickname$hive_service_release();
        if (mNickname != null) {
            str = mNickname;
        }
        authV4ProviderWeChat2.setUserName$hive_service_release(str);
        // Both profile fields are set first, and only then does control return to the provider's
        // profile routine with the same listener.
        AuthV4ProviderWeChat._access$getProfile$s_1306876771(AuthV4ProviderWeChat.INSTANCE, this.$listener);
    }
}

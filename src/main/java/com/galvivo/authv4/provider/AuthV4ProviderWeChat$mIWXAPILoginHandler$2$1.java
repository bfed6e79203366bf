/*
 * Receives WeChat SDK callbacks after an authorization request and turns each one into either the
 * next login step or a final login result. A successful SendAuth response whose state is "login"
 * passes its code to the stored access-token object, whose listener finishes the login. Every
 * other outcome builds a failure ResultAPI, which is delivered on the main thread only when a
 * provider login listener is pending; the listener is then cleared.
 */
package com.galvivo.authv4.provider;

import com.galvivo.ResultAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import kotlin.jvm.internal.Intrinsics;

public final class AuthV4ProviderWeChat$mIWXAPILoginHandler$2$1 implements IWXAPIEventHandler {
    AuthV4ProviderWeChat$mIWXAPILoginHandler$2$1() {
    }

    public void onReq(BaseReq baseReq) {
        Intrinsics.checkParameterIsNotNull(baseReq, "baseReq");
    }

    public void onResp(BaseResp baseResp) {
        Intrinsics.checkParameterIsNotNull(baseResp, "baseResp");
        ResultAPI api;
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            String code = authResp.code;
            String state = authResp.state;
            // An errCode of -2 becomes a "User Canceled" failure, 0 continues the login, and any
            // other value becomes a login failure with an empty message.
            switch (baseResp.errCode) {
                case -2:
                    // Each failure branch returns early when no login is pending, so responses
                    // that arrive with no listener are ignored.
                    if (AuthV4ProviderWeChat.access$getProviderLoginListener$p(AuthV4ProviderWeChat.INSTANCE) == null) {
                        return;
                    }
                    api = new ResultAPI(ResultAPI.Companion.getUNKNOWN(), ResultAPI.Code.AuthV4WechatResponseFailLogin, "User Canceled");
                    break;
                case 0:
                    // Only a state of exactly "login" continues; a null or different state is
                    // reported as a state error.
                    if (state != null && Intrinsics.areEqual(state, "login")) {
                        AuthV4ProviderWeChat.WeChatAccessToken mWeChatAccessToken = AuthV4ProviderWeChat.INSTANCE.getMWeChatAccessToken();
                        Intrinsics.checkExpressionValueIsNotNull(code, "code");
                        // Returning here leaves the login listener in place; the access-token
                        // listener later delivers the result and clears it.
                        mWeChatAccessToken.getAccessToken(code, AuthV4ProviderWeChat.INSTANCE.getGetAccessTokenListener());
                        return;
                    }
                    if (AuthV4ProviderWeChat.access$getProviderLoginListener$p(AuthV4ProviderWeChat.INSTANCE) == null) {
                        return;
                    }
                    api = new ResultAPI(ResultAPI.Companion.getUNKNOWN(), ResultAPI.Code.AuthV4WechatResponseFailLogin, "Response's state error");
                    break;
                default:
                    if (AuthV4ProviderWeChat.access$getProviderLoginListener$p(AuthV4ProviderWeChat.INSTANCE) == null) {
                        return;
                    }
                    api = new ResultAPI(ResultAPI.Companion.getUNKNOWN(), ResultAPI.Code.AuthV4WechatResponseFailLogin, "");
                    break;
            }
        } else {
            if (AuthV4ProviderWeChat.access$getProviderLoginListener$p(AuthV4ProviderWeChat.INSTANCE) == null) {
                return;
            }
            // A response that isn't a SendAuth.Resp gets the AuthV4WechatNotSupportedRequest code
            // instead of a login failure.
            api = new ResultAPI(ResultAPI.Code.AuthV4WechatNotSupportedRequest, "Response is Not a member of SendAuth.");
        }
        AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(api, AuthV4ProviderWeChat.access$getProviderLoginListener$p(AuthV4ProviderWeChat.INSTANCE));
        // Clearing after delivery means a repeated or late response finds no listener and returns
        // early.
        AuthV4ProviderWeChat.INSTANCE.setProviderLoginListener(null);
    }
}

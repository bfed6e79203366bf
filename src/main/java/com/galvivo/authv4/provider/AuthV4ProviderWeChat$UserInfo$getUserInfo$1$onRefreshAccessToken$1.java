/*
 * Runs on its own HandlerThread to fetch the WeChat user profile with a blocking GET to the
 * sns/userinfo endpoint. It uses the access token and open ID held by the enclosing listener's
 * token object. A successful, parseable response is passed to UserInfo.updateUserInfo. The
 * listener then gets either an empty ResultAPI for success or an AuthV4WechatResponseFailUserInfo
 * failure, and finally the thread is stopped.
 */
package com.galvivo.authv4.provider;

import android.os.HandlerThread;

import com.prilerex.hivecore.Network;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.galvivo.ResultAPI;

import kotlin.text.Charsets;

import org.json.JSONObject;

final class AuthV4ProviderWeChat$UserInfo$getUserInfo$1$onRefreshAccessToken$1 implements Runnable {
    final /* synthetic */ AuthV4ProviderWeChat$UserInfo$getUserInfo$1 this$0;
    final /* synthetic */ HandlerThread $thread;

    AuthV4ProviderWeChat$UserInfo$getUserInfo$1$onRefreshAccessToken$1(AuthV4ProviderWeChat$UserInfo$getUserInfo$1 getUserInfoListener, HandlerThread handlerThread) {
        this.this$0 = getUserInfoListener;
        this.$thread = handlerThread;
    }

    public final void run() {
        Request request = new Request("https://api.weixin.qq.com/sns/userinfo", Request.MethodType.GET, new java.util.LinkedHashMap<>(), Request.ContentType.URL_ENCODING);
        String accessToken = this.this$0.$accessToken.getMAccessToken();
        // A missing token or open ID is sent as an empty parameter instead of being left out, so
        // the request is still made and the outcome depends on the response check below.
        request.addUrlParam("access_token", accessToken == null ? "" : accessToken);
        String openId = this.this$0.$accessToken.getMOpenId();
        request.addUrlParam("openid", openId == null ? "" : openId);
        Response response = Network.INSTANCE.sync(request);
        ResultAPI api = null;
        if (response.isSuccess() && response.getContent() != null) {
            try {
                byte[] content = response.getContent();
                if (content != null) {
                    AuthV4ProviderWeChat.UserInfo userInfo = this.this$0.this$0;
                    String body = new String(content, Charsets.UTF_8);
                    // Success needs updateUserInfo to return true; a false return, a JSON parse
                    // error or any other exception all leave api null.
                    if (userInfo.updateUserInfo(new JSONObject(body))) {
                        api = new ResultAPI();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null api covers every failure path, including a non-success response and an empty
        // body, and maps to the single user-info failure code.
        this.this$0.$listener.onGetUserInfo(api == null
                ? new ResultAPI(ResultAPI.Companion.getUNKNOWN(), ResultAPI.Code.AuthV4WechatResponseFailUserInfo, "")
                : api);
        // Quitting after the callback ends the looper thread started for this one request; without
        // it, each call would leave a thread running.
        this.$thread.quit();
    }
}

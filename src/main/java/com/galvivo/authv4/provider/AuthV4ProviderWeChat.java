/*
 * Runs WeChat sign-in as one process-wide provider object. login keeps the caller's listener and
 * sends an authorisation request to the WeChat app, and the app's answer has to come back through
 * handleIntent to a lazily built event handler. The token holder mWeChatAccessToken and the
 * profile holder myInfo are shared by the login exchange and later profile reads. getProfile only
 * goes to the network once the provider is marked logged in. Token requests run on a short-lived
 * background thread, so their listeners are not called on the main thread.
 */
package com.galvivo.authv4.provider;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.prilerex.hivecore.Network;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * WeChat sign-in: the WeChat app authorises (SendAuth, state "login"), its answer reaches mIWXAPILoginHandler through
 * handleIntent, and the code is exchanged for the access token and open id (the provider user id).
 */
public final class AuthV4ProviderWeChat extends AuthV4ProviderAdapter {
    public static final AuthV4ProviderWeChat INSTANCE = new AuthV4ProviderWeChat();

    /**
     * The app id, secret, API object and the two handlers are each built on first use and then
     * reused for the rest of the process.
     */
    private static final Lazy<String> WECHAT_ID = LazyKt.lazy(AuthV4ProviderWeChat$WECHAT_ID$2.INSTANCE);
    private static final Lazy<String> WECHAT_SECRET = LazyKt.lazy(AuthV4ProviderWeChat$WECHAT_SECRET$2.INSTANCE);
    private static final Lazy<IWXAPI> iwxApi = LazyKt.lazy(AuthV4ProviderWeChat$iwxApi$2.INSTANCE);
    private static final Lazy<AuthV4ProviderWeChat$mIWXAPILoginHandler$2$1> mIWXAPILoginHandler = LazyKt.lazy(AuthV4ProviderWeChat$mIWXAPILoginHandler$2.INSTANCE);
    private static final Lazy<AuthV4ProviderWeChat$getAccessTokenListener$2$1> getAccessTokenListener = LazyKt.lazy(AuthV4ProviderWeChat$getAccessTokenListener$2.INSTANCE);

    /**
     * Set by login or setProviderLoginListener and read through access$getProviderLoginListener$p.
     * A second login before the first answer arrives replaces it.
     */
    private ProviderLoginListener providerLoginListener;
    private final WeChatAccessToken mWeChatAccessToken = new WeChatAccessToken();
    private final UserInfo myInfo = new UserInfo();

    private AuthV4ProviderWeChat() {
        super(AuthV4.ProviderType.WECHAT);
    }

    public interface AccessTokenListener {
        void onGetAccessToken(ResultAPI resultApi);

        void onRefreshAccessToken(ResultAPI resultApi);
    }

    public interface UserInfoListener {
        void onGetUserInfo(ResultAPI resultApi);
    }

    /** The token of the authorised user: got from the login code, then refreshed before use. */
    public static final class WeChatAccessToken {
        private String mAccessToken;
        private String mRefreshToken;
        private String mOpenId;

        public String getMAccessToken() {
            return mAccessToken;
        }

        public String getMOpenId() {
            return mOpenId;
        }

        /**
         * Returns true only for a successful response whose body parses as JSON with an
         * access_token. The refresh token and open id keep their earlier values when the body
         * omits them; for example, a refresh answer without openid leaves mOpenId as the login
         * exchange set it. A parse failure is logged and counts as false.
         */
        private boolean update(Response response) {
            try {
                byte[] content = response.getContent();
                if (!response.isSuccess() || content == null) return false;
                JSONObject json = new JSONObject(new String(content, StandardCharsets.UTF_8));
                if (!json.has("access_token")) return false;
                mAccessToken = json.getString("access_token");
                mRefreshToken = json.optString("refresh_token", mRefreshToken);
                mOpenId = json.optString("openid", mOpenId);
                return true;
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[Provider WeChat] token: " + e);
                return false;
            }
        }

        private void request(String url, java.util.Map<String, String> params, boolean refresh, AccessTokenListener listener) {
            // Each call starts its own HandlerThread and quits it once the listener returns. The
            // network call therefore never blocks the caller, and the listener runs on that
            // thread.
            HandlerThread thread = new HandlerThread("WeChatAccessToken");
            thread.start();
            new Handler(thread.getLooper()).post(() -> {
                Request request = new Request(url, Request.MethodType.GET, new LinkedHashMap<>(), Request.ContentType.URL_ENCODING);
                params.forEach(request::addUrlParam);
                // Network.sync blocks this worker thread. Any failed or unusable answer becomes
                // AuthV4WechatResponseFailLogin, for a refresh as well as for the first exchange.
                ResultAPI result = update(Network.INSTANCE.sync(request)) ? new ResultAPI()
                        : new ResultAPI(ResultAPI.Companion.getUNKNOWN(), ResultAPI.Code.AuthV4WechatResponseFailLogin, "");
                if (refresh) listener.onRefreshAccessToken(result);
                else listener.onGetAccessToken(result);
                thread.quit();
            });
        }

        /** Exchanges the login code for the token. */
        public void getAccessToken(String code, AccessTokenListener listener) {
            java.util.Map<String, String> params = new LinkedHashMap<>();
            params.put("appid", INSTANCE.getWECHAT_ID());
            params.put("secret", INSTANCE.getWECHAT_SECRET());
            params.put("code", code);
            params.put("grant_type", "authorization_code");
            request("https://api.weixin.qq.com/sns/oauth2/access_token", params, false, listener);
        }

        public void refreshAccessToken(AccessTokenListener listener) {
            java.util.Map<String, String> params = new LinkedHashMap<>();
            params.put("appid", INSTANCE.getWECHAT_ID());
            params.put("grant_type", "refresh_token");
            // Before any successful exchange mRefreshToken is null, and it is then sent as an
            // empty value.
            params.put("refresh_token", mRefreshToken == null ? "" : mRefreshToken);
            request("https://api.weixin.qq.com/sns/oauth2/refresh_token", params, true, listener);
        }
    }

    /** The user's WeChat profile (nickname, picture). */
    public static final class UserInfo {
        private String mNickname;
        private String mHeadimgurl;

        public String getMNickname$hive_service_release() {
            return mNickname;
        }

        public String getMHeadimgurl$hive_service_release() {
            return mHeadimgurl;
        }

        /**
         * Accepts a profile only when it carries openid. A missing nickname or headimgurl is then
         * stored as the empty string that optString returns.
         */
        public boolean updateUserInfo(JSONObject json) {
            if (!json.has("openid")) return false;
            mNickname = json.optString("nickname");
            mHeadimgurl = json.optString("headimgurl");
            return true;
        }

        /** Refreshes the token, then reads the profile with it. */
        public void getUserInfo(WeChatAccessToken accessToken, UserInfoListener listener) {
            // getUserInfo itself sends no profile request. The callback built here receives the
            // refresh result together with this holder, the token holder and the listener.
            accessToken.refreshAccessToken(new AuthV4ProviderWeChat$UserInfo$getUserInfo$1(this, accessToken, listener));
        }
    }

    public String getWECHAT_ID() {
        return WECHAT_ID.getValue();
    }

    public String getWECHAT_SECRET() {
        return WECHAT_SECRET.getValue();
    }

    public IWXAPI getIwxApi() {
        return iwxApi.getValue();
    }

    public IWXAPIEventHandler getMIWXAPILoginHandler() {
        return mIWXAPILoginHandler.getValue();
    }

    public AccessTokenListener getGetAccessTokenListener() {
        return getAccessTokenListener.getValue();
    }

    public WeChatAccessToken getMWeChatAccessToken() {
        return mWeChatAccessToken;
    }

    public UserInfo getMyInfo() {
        return myInfo;
    }

    public void setProviderLoginListener(ProviderLoginListener listener) {
        providerLoginListener = listener;
    }

    public static ProviderLoginListener access$getProviderLoginListener$p(AuthV4ProviderWeChat provider) {
        return provider.providerLoginListener;
    }

    /**
     * Lets other classes run the adapter's base getProfile, which posts a default ResultAPI to the
     * listener, bypassing this class's override.
     */
    public static void _access$getProfile$s_1306876771(AuthV4ProviderWeChat provider, ProviderGetProfileListener listener) {
        provider.superGetProfile(listener);
    }

    private void superGetProfile(ProviderGetProfileListener listener) {
        super.getProfile$hive_service_release(listener);
    }

    /** The WeChat app's answer (its entry activity's Intent) for the login in progress. */
    public boolean handleIntent(Intent intent) {
        // Returns what IWXAPI.handleIntent returns for the Intent. The login event handler is
        // built here on first use if nothing has built it before.
        return getIwxApi().handleIntent(intent, getMIWXAPILoginHandler());
    }

    @Override
    public void login$hive_service_release(ProviderLoginListener listener) {
        LoggerImpl.INSTANCE.d(AuthV4.INSTANCE.getTAG(), "[Provider WeChat] Login");
        // Without the WeChat app installed, the listener hears NOT_SUPPORTED on the main thread
        // and is not stored.
        if (!getIwxApi().isWXAppInstalled()) {
            AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(),
                    ResultAPI.Code.AuthV4WechatResponseError, "WeChat is not installed."), listener);
            return;
        }
        // Stored before sendReq because the answer arrives later through handleIntent, not through
        // this call.
        providerLoginListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The scope asks for user-info access, and the state travels with the request and comes
        // back in the app's answer.
        req.state = "login";
        getIwxApi().sendReq(req);
    }

    @Override
    public void logout$hive_service_release(ProviderLogoutListener listener) {
        // Clears only local state: the provider user id and the logged-in flag. The stored tokens
        // and profile stay, and no request goes to WeChat.
        getMyProviderInfo().setProviderUserId("");
        setLogIn$hive_service_release(false);
        AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(new ResultAPI(), listener);
    }

    @Override
    public void logout$hive_service_release(ProviderLogoutListener listener, boolean bRemoveProviderAlso) {
        logout$hive_service_release(listener);
    }

    @Override
    public void getFriends$hive_service_release(ProviderFriendsListener listener) {
        // Friends are not offered for WeChat, so the answer is posted on the main thread with a
        // not-supported message.
        getMainThreadHandler().post(new AuthV4ProviderWeChat$getFriends$1(listener, "[getFriends] WeChat is not supported provider."));
    }

    @Override
    public void getProfile$hive_service_release() {
        getProfile$hive_service_release(null);
    }

    @Override
    public void getProfile$hive_service_release(ProviderGetProfileListener listener) {
        // Before login there is no token to refresh, so the listener is answered on the main
        // thread without any network call.
        if (!isLogIn()) {
            getMainThreadHandler().post(new AuthV4ProviderWeChat$getProfile$1(listener));
            return;
        }
        // Goes through getUserInfo, which starts with a token refresh, so the read depends on the
        // shared token holder filled at login.
        myInfo.getUserInfo(mWeChatAccessToken, new AuthV4ProviderWeChat$getProfile$2(listener));
    }

    private static Handler getMainThreadHandler() {
        return AuthV4ProviderAdapter.Companion.getMainThreadHandler$hive_service_release();
    }
}

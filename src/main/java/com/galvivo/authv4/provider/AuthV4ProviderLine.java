/*
 * Connects the host login framework to the LINE SDK through one shared singleton. login either
 * reuses a stored LINE session, checking it with verifyToken and then getProfile on a background
 * thread, or opens the LINE login screen under a request code picked at random. onResult accepts
 * only results carrying that same request code, records the token, user id and channel id, and
 * reports to the listener kept in loginListener. The channel id, API client and request code are
 * each computed lazily on first use and then reused, and lineProfile caches the last profile for
 * the login shortcut, getProfile and logout.
 */
package com.galvivo.authv4.provider;

import android.content.Intent;
import android.net.Uri;

import com.galvivo.AuthV4;
import com.galvivo.Configuration;
import com.galvivo.HiveActivity;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.security.SecureRandom;
import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AuthV4ProviderLine extends AuthV4ProviderAdapter {

    /**
     * The only instance, because the constructor is private; every lazy delegate and background
     * thread below works through it.
     */
    public static final AuthV4ProviderLine INSTANCE = new AuthV4ProviderLine();

    private static final String KEY_channelId = "@channelId";
    private final static Lazy channelIdDelegate = LazyKt.lazy(new Function0<String>() {

        @Override
        public final String invoke() {
            String cid = AuthV4ProviderLine.INSTANCE.getProviderJsonObject().optString(KEY_channelId, "");
            AuthV4ProviderLine.INSTANCE.getMyProviderInfo().setProviderAppId(cid);
            return cid;
        }
    });

    final String getCHANNEL_ID() {
        return (String)channelIdDelegate.getValue();
    }

    /**
     * The client is built once from the application context and the channel id, so the first call
     * here also triggers the channel id lookup above.
     */
    private final static Lazy lineApiClientDelegate = LazyKt.lazy(new Function0<LineApiClient>() {

        @Override
        public final LineApiClient invoke() {
            return new LineApiClientBuilder(Configuration.INSTANCE.getContext(), AuthV4ProviderLine.INSTANCE.getCHANNEL_ID()).build();
        }
    });

    final LineApiClient getLineApiClient() {
        return (LineApiClient)lineApiClientDelegate.getValue();
    }

    private final static Lazy requestCodeDelegate = LazyKt.lazy(new Function0<Integer>() {

        @Override
        public Integer invoke() {
            // nextInt(65500) gives a value from 0 to 65499, drawn once per process, which onResult
            // compares against to pick out results meant for this provider.
            int reqCode = new SecureRandom().nextInt(65500);
            return (reqCode < 0) ? -reqCode : reqCode;
        }
    });

    final int getREQUEST_CODE() {
        return ((Number)requestCodeDelegate.getValue()).intValue();
    }

    private AuthV4ProviderLine()  {
        super(AuthV4.ProviderType.LINE);
    }

    /**
     * Results whose request code differs from getREQUEST_CODE() go to the adapter. Matching
     * results are mapped to a ResultAPI and posted to the saved loginListener on the main thread.
     */
    public void onResult$hive_service_release(int requestCode, int resultCode, Intent intent) {
        int reqCode = requestCode;
        if(reqCode == this.getREQUEST_CODE()) {
            // The login activity returns its outcome inside the intent, and the SDK parses it here
            // into a response code plus an optional credential and profile.
            LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(intent);
            Intrinsics.checkExpressionValueIsNotNull(loginResult, "LineLoginApi.getLoginResultFromIntent(intent)");
            ResultAPI result = null;
            LoggerImpl.INSTANCE.i(AuthV4.INSTANCE.getTAG(), "[Provider Line] Login - ResponseCode : " + loginResult.getResponseCode());
            switch (loginResult.getResponseCode())
            {
                case CANCEL:

                    // ##### 로그인 취소 처리.
                    result = new ResultAPI(ResultAPI.Companion.getCANCELED(), ResultAPI.Code.AuthV4LineCancel, "LINE Login Canceled by user.");
                    AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(result, loginListener);

                    return;

                case SUCCESS:

                    // ##### 로그인 성공 처리.
                    LineCredential lineCredential = loginResult.getLineCredential();
                    // A missing credential or token leaves the user token null, yet the login is
                    // still reported as successful below.
                    LineAccessToken accessToken = lineCredential != null ? lineCredential.getAccessToken() : null;
                    this.setUserToken(accessToken != null ? accessToken.getTokenString() : null);
                    LineProfile lineProfile = loginResult.getLineProfile();

                    // User id and app id are stored only when a profile came back, and the cached
                    // profile is what lets a later login call return at once.
                    if (lineProfile != null) {
                        INSTANCE.getMyProviderInfo().setProviderUserId(lineProfile.getUserId());
                        INSTANCE.getMyProviderInfo().setProviderAppId(INSTANCE.getCHANNEL_ID());

                        AuthV4ProviderLine.lineProfile = lineProfile;
                        LoggerImpl.INSTANCE.dL(AuthV4.INSTANCE.getTAG(), "[Provider Line] Login - lineProfile : " + lineProfile);
                    }

                    this.setLogIn$hive_service_release(true);
                    AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(new ResultAPI(), loginListener);

                    return;

                // A connection failure to the LINE Platform is reported with the NETWORK category,
                // so callers can tell it apart from other failures.
                case NETWORK_ERROR:

                    result = new ResultAPI(
                            ResultAPI.Companion.getNETWORK(),
                            ResultAPI.Code.AuthV4LineNetworkError,
                            "LINE login failed because the SDK could not connect to the LINE Platform.");
                    break;

                // Any other response code becomes RESPONSE_FAIL, with the code name added to the
                // message to help diagnosis.
                default:

                    result = new ResultAPI(
                            ResultAPI.Companion.getRESPONSE_FAIL(),
                            ResultAPI.Code.AuthV4LineResponseError,
                            "LINE Login canceled due to other error. - " + loginResult.getResponseCode());
                    break;
            }

            // ##### 로그인 실패 처리.
            AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(result, loginListener);

            return;

        } else {
            // Another component's request code is handed to the adapter unchanged.
            super.onResult$hive_service_release(requestCode, resultCode, intent);
            return;
        }
    }

    /**
     * Callers get the outcome through listener, always delivered on the main thread. The LINE
     * screen path finishes later, in onResult.
     */
    public void login$hive_service_release(final ProviderLoginListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.i(AuthV4.INSTANCE.getTAG(), "[Provider Line] Login - channel_id : " + this.getCHANNEL_ID());
        // Kept in a static field because the activity result arrives in onResult, which has no
        // other way to reach this listener.
        loginListener = listener;

        // Returns at once only when both the logged-in flag and a cached profile exist; otherwise
        // the session is checked again over the network.
        if (this.isLogIn() && lineProfile != null) {
            AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(new ResultAPI(), listener);
            loginListener = null;
            return;
        }

        // verifyToken and getProfile block on network I/O, so they run on a new thread, and each
        // result is posted back through toMainThread.
        Thread loginThread = new Thread(new Runnable() {
            public final void run() {
                try {
                    // Reuse the stored LINE session if its token is still valid, otherwise start the LINE login screen.
                    LineApiResponse<LineCredential> verifyTokenResponse = AuthV4ProviderLine.INSTANCE.getLineApiClient().verifyToken();
                    Intrinsics.checkExpressionValueIsNotNull(verifyTokenResponse, "verifyTokenResponse");

                    // If either the token check or the profile fetch fails, control falls through
                    // to the interactive login below instead of reporting an error.
                    if (verifyTokenResponse.getResponseCode() == LineApiResponseCode.SUCCESS) {
                        LineApiResponse<LineProfile> profileResponse =  AuthV4ProviderLine.INSTANCE.getLineApiClient().getProfile();
                        Intrinsics.checkExpressionValueIsNotNull(profileResponse, "profileResponse");

                        if (profileResponse.getResponseCode() == LineApiResponseCode.SUCCESS) {

                            LineAccessToken accessToken = verifyTokenResponse.getResponseData().getAccessToken();
                            Intrinsics.checkExpressionValueIsNotNull(accessToken, "verifyTokenResponse.responseData.accessToken");
                            AuthV4ProviderLine.INSTANCE.setUserToken(accessToken.getTokenString());
                            AuthV4.ProviderInfo providerInfo = AuthV4ProviderLine.INSTANCE.getMyProviderInfo();
                            String userId = profileResponse.getResponseData().getUserId();
                            Intrinsics.checkExpressionValueIsNotNull(userId, "profileResponse.responseData.userId");
                            providerInfo.setProviderUserId(userId);
                            AuthV4ProviderLine.INSTANCE.getMyProviderInfo().setProviderAppId(AuthV4ProviderLine.INSTANCE.getCHANNEL_ID());

                            lineProfile = profileResponse.getResponseData();
                            LoggerImpl.INSTANCE.dL(AuthV4.INSTANCE.getTAG(), "[Provider Line] Login - lineProfile : " + lineProfile);
                            AuthV4ProviderLine.INSTANCE.setLogIn$hive_service_release(true);
                            AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(new ResultAPI(), listener);
                            loginListener = null;

                            return;
                        }
                    }

                    // Asks only for the PROFILE scope and passes the aggressive bot prompt,
                    // launching from the most recently recorded activity.
                    Intent loginIntent = LineLoginApi.getLoginIntent(
                            HiveActivity.INSTANCE.getRecentActivity(),
                            AuthV4ProviderLine.INSTANCE.getCHANNEL_ID(),
                            (new LineAuthenticationParams.Builder())
                                    .botPrompt(LineAuthenticationParams.BotPrompt.aggressive)
                                    .scopes(Arrays.asList(Scope.PROFILE))
                                    .build()
                    );

                    Intrinsics.checkExpressionValueIsNotNull(loginIntent, "LineLoginApi.getLoginInt…                .build())");

                    // No callback is made here; loginListener stays set, so onResult can answer
                    // when the activity returns with this request code.
                    HiveActivity.INSTANCE.getRecentActivity().startActivityForResult(
                            loginIntent, AuthV4ProviderLine.INSTANCE.getREQUEST_CODE());

                } catch (Exception ex) {
                    // Any exception from the SDK calls or from starting the activity ends the
                    // attempt with RESPONSE_FAIL, and the exception text is used as the message.
                    String message = "[Provider Line] login failed - " + ex;
                    LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), message);

                    ResultAPI result = new ResultAPI(
                            ResultAPI.Companion.getRESPONSE_FAIL(),
                            ResultAPI.Code.AuthV4LineInvalidParam,
                            message
                    );

                    AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(result, listener);
                    loginListener = null;
                    return;
                }
            }
        });
        loginThread.start();
    }

    /**
     * Clears local session state on a background thread after calling the LINE logout, then
     * reports success on the main thread.
     */
    public void logout$hive_service_release(final ProviderLogoutListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.i(AuthV4.INSTANCE.getTAG(), "[Provider Line] Line logout.");

        Thread logoutThread = new Thread(new Runnable() {
            public final void run() {
                try {
                    AuthV4ProviderLine.INSTANCE.getLineApiClient().logout();
                } catch (Exception ex) {
                    // A failed LINE logout is ignored; local state is cleared regardless.
                }

                // The token, user id, cached profile and login flag are reset so the next login
                // cannot take the shortcut, while the provider app id is kept.
                AuthV4ProviderLine.INSTANCE.setUserToken((String)null);
                AuthV4ProviderLine.INSTANCE.getMyProviderInfo().setProviderUserId("");
                lineProfile = (LineProfile)null;
                AuthV4ProviderLine.INSTANCE.setLogIn$hive_service_release(false);
                AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(new ResultAPI(), listener);
            }
        });
        logoutThread.start();
    }

    /**
     * bRemoveProviderAlso has no effect here; both overloads do the same logout.
     */
    public void logout$hive_service_release(ProviderLogoutListener logoutListener, boolean bRemoveProviderAlso) {
        Intrinsics.checkParameterIsNotNull(logoutListener, "logoutListener");
        this.logout$hive_service_release(logoutListener);
    }

    /**
     * Copies the display name and picture URL from the cached profile before the adapter reports.
     * With no cached profile the name becomes an empty string and the image becomes null.
     */
    public void getProfile$hive_service_release(ProviderGetProfileListener listener) {
        LoggerImpl.INSTANCE.i(AuthV4.INSTANCE.getTAG(), "[Provider " + this.getIdpType() + "] getProfile.");
        LineProfile profile = lineProfile;
        String displayName = profile != null ? profile.getDisplayName() : null;
        setUserName$hive_service_release(displayName != null ? displayName : "");
        profile = lineProfile;
        Uri pictureUrl = profile != null ? profile.getPictureUrl() : null;
        setUserProfileImage$hive_service_release(pictureUrl != null ? pictureUrl.toString() : null);
        super.getProfile$hive_service_release(listener);
    }

    /**
     * Refreshes the stored name and image without a callback by passing a null listener.
     */
    public void getProfile$hive_service_release() {
        this.getProfile$hive_service_release((ProviderGetProfileListener)null);
    }

    /**
     * Friends lists are not offered for LINE, so this always posts NOT_SUPPORTED with a null list
     * to the main thread handler.
     */
    public void getFriends$hive_service_release(final ProviderFriendsListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[Provider Line] getFriends() - not supported.");
        AuthV4ProviderAdapter.Companion.getMainThreadHandler$hive_service_release().post(new Runnable() {
            public final void run() {
                listener.onProviderFriendsListener(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.AuthV4NotSupportedProviderType, "[Provider Line] getFriends() - not supported."), null);
            }
        });
    }

    // ##### 클레스 변수.
    static LineProfile lineProfile;
    /**
     * Shared between login and onResult. It is cleared after the shortcut, session-reuse and
     * exception paths, but onResult does not clear it.
     */
    static AuthV4ProviderAdapter.ProviderLoginListener loginListener;
}

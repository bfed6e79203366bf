package com.galvivo.authv4.provider;

import android.text.TextUtils;

import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.SocialFacebook;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.social.SocialFacebookImpl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.ArrayList;
import java.util.List;

@Metadata(d1 = "\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u0014H\u0016J\r\u0010\u0015\u001a\u00020\u0012H\u0010\u00a2\u0006\u0002\b\u0016J\u0017\u0010\u0015\u001a\u00020\u00122\b\u0010\u0013\u001a\u0004\u0018\u00010\u0017H\u0010\u00a2\u0006\u0002\b\u0016J\u0015\u0010\u0018\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u0019H\u0010\u00a2\u0006\u0002\b\u001aJ\u0015\u0010\u001b\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u001cH\u0010\u00a2\u0006\u0002\b\u001dJ\u001d\u0010\u001b\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u001c2\u0006\u0010\u001e\u001a\u00020\u0004H\u0010\u00a2\u0006\u0002\b\u001dR&\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u00048V@PX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001e\u0010\u000b\u001a\u0004\u0018\u00010\f8VX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010\u00a8\u0006\u001f", d2 = {"Lcom/galvivo/authv4/provider/AuthV4ProviderFacebook;",
        "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter;", "()V", "<set-?>", "", "isLogIn", "()Z",
        "setLogIn$hive_service_release", "(Z)V", "profileFacebook", "Lcom/galvivo/SocialFacebook$ProfileFacebook;",
        "userToken", "", "getUserToken", "()Ljava/lang/String;", "setUserToken", "(Ljava/lang/String;)V", "getFriends",
        "", "listener", "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter$ProviderFriendsListener;", "getProfile",
        "getProfile$hive_service_release",
        "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter$ProviderGetProfileListener;", "login",
        "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter$ProviderLoginListener;", "login$hive_service_release",
        "logout", "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter$ProviderLogoutListener;",
        "logout$hive_service_release", "bRemoveProviderAlso", "hive-service_release"}, mv = {1, 1, 16})
public final class AuthV4ProviderFacebook extends AuthV4ProviderAdapter {
    public static final AuthV4ProviderFacebook INSTANCE = new AuthV4ProviderFacebook();
    private static boolean isLogIn;
    static SocialFacebook.ProfileFacebook profileFacebook;
    private static String userToken;

    private AuthV4ProviderFacebook() {
        super(AuthV4.ProviderType.FACEBOOK);
    }

    public void getFriends(final ProviderFriendsListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.d(AuthV4.INSTANCE.getTAG(), "[Provider Facebook] getFriends");
        SocialFacebookImpl.getInstance().getFriends(new SocialFacebook.ProfileListener() {
            public final void onProfile(ResultAPI resultAPI, List<SocialFacebook.ProfileFacebook> list) {
                ArrayList uidList;
                ResultAPI result;
                if (resultAPI.isSuccess()) {
                    uidList = new ArrayList();
                    if (list.size() > 0) {
                        List profileList = list;
                        Intrinsics.checkExpressionValueIsNotNull(profileList, "profileList");
                        int size = profileList.size();
                        for (int i = 0; i < size; i++) {
                            uidList.add(list.get(i).uid);
                        }
                        result = new ResultAPI();
                    } else {
                        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[Provider Facebook] getFriends Friend : 0.");
                        result = new ResultAPI(ResultAPI.Companion.getSUCCESS(), ResultAPI.Code.Success, "[Provider Facebook] getFriends Friend : 0.");
                    }
                } else {
                    uidList = null;
                    LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[Provider Facebook] getFriends Fail.");
                    result = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.AuthV4FacebookResponseFailGetFriends, "[Provider Facebook] getFriends Fail.");
                }
                final ArrayList finalUidList = uidList;
                final ResultAPI finalResult = result;
                Companion_2.getMainThreadHandler$hive_service_release().post(new Runnable() {
                    public final void run() {
                        listener.onProviderFriendsListener(finalResult, finalUidList);
                    }
                });
            }
        });
    }

    public void getFriends$hive_service_release(ProviderFriendsListener providerFriendsListener) {
        getFriends(providerFriendsListener);
    }

    public void getProfile$hive_service_release() {
        getProfile$hive_service_release(null);
    }

    public void getProfile$hive_service_release(ProviderGetProfileListener providerGetProfileListener) {
        LoggerImpl.INSTANCE.i(AuthV4.INSTANCE.getTAG(), "[Provider " + getIdpType() + "] getProfile.");
        SocialFacebook.ProfileFacebook profileFacebook = AuthV4ProviderFacebook.profileFacebook;
        setUserProfileImage$hive_service_release(profileFacebook != null ? profileFacebook.profileImageUrl : null);
        SocialFacebook.ProfileFacebook currentProfile = AuthV4ProviderFacebook.profileFacebook;
        setUserName$hive_service_release(currentProfile != null ? currentProfile.username : null);
        super.getProfile$hive_service_release(providerGetProfileListener);
    }

    public String getUserToken() {
        SocialFacebookImpl instance = SocialFacebookImpl.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "com.galvivo.social.SocialFacebookImpl.getInstance()");
        userToken = instance.getAccessToken();
        return userToken;
    }

    public boolean isLogIn() {
        SocialFacebookImpl instance = SocialFacebookImpl.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "com.galvivo.social.SocialFacebookImpl.getInstance()");
        isLogIn = instance.isConnected();
        return isLogIn;
    }

    public void login$hive_service_release(final ProviderLoginListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.d(AuthV4.INSTANCE.getTAG(), "[Provider Facebook] Login");
        SocialFacebookImpl.getInstance().getMyProfile(new SocialFacebook.ProfileListener() {
            public final void onProfile(ResultAPI resultAPI, List<SocialFacebook.ProfileFacebook> list) {
                ResultAPI resultApi;
                LoggerImpl.INSTANCE.d(AuthV4.INSTANCE.getTAG(), "[Provider Facebook] Login" + resultAPI);
                if (!resultAPI.isSuccess() || list == null) {
                    switch (resultAPI.getCode()) {
                        case SocialFacebookCancelGetProfile:
                            resultApi = new ResultAPI(ResultAPI.Companion.getCANCELED(), ResultAPI.Code.AuthV4FacebookCancel, "Login is canceled!");
                            break;
                        case SocialFacebookResponseFailGetProfile:
                            resultApi = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.AuthV4FacebookResponseError, resultAPI.getErrorMessage());
                            break;
                        default:
                            resultApi = resultAPI;
                            break;
                    }
                } else {
                    if (!list.isEmpty() && list.size() == 1) {
                        SocialFacebook.ProfileFacebook profileFacebook = list.get(0);
                        AuthV4.ProviderInfo myProviderInfo = AuthV4ProviderFacebook.this.getMyProviderInfo();
                        String uid = profileFacebook.uid;
                        Intrinsics.checkExpressionValueIsNotNull(uid, "it.uid");
                        myProviderInfo.setProviderUserId(uid);
                        AuthV4ProviderFacebook.this.setLogIn$hive_service_release(true);
                        AuthV4ProviderFacebook.profileFacebook = profileFacebook;
                    }
                    if (TextUtils.isEmpty(AuthV4ProviderFacebook.this.getMyProviderInfo().getProviderUserId())) {
                        resultAPI = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.AuthV4FacebookInvalidResponseData, "facebook profile uid is empty.");
                    }
                    resultApi = resultAPI;
                }
                LoggerImpl.INSTANCE.d(AuthV4.INSTANCE.getTAG(), "[Provider Facebook] providerInfo: " + AuthV4ProviderFacebook.this.getMyProviderInfo());
                AuthV4ProviderAdapter.Companion companion = Companion_2;
                Intrinsics.checkExpressionValueIsNotNull(resultApi, "resultApi");
                companion.toMainThread$hive_service_release(resultApi, listener);
            }
        });
    }

    public void logout$hive_service_release(ProviderLogoutListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.d(AuthV4.INSTANCE.getTAG(), "[Provider Facebook] Logout");
        SocialFacebookImpl.getInstance().disconnect();
        getMyProviderInfo().setProviderUserId("");
        setLogIn$hive_service_release(false);
        Companion_2.toMainThread$hive_service_release(new ResultAPI(), listener);
    }

    public void logout$hive_service_release(ProviderLogoutListener providerLogoutListener, boolean bRemoveProviderAlso) {
        Intrinsics.checkParameterIsNotNull(providerLogoutListener, "listener");
        // When the provider is removed as well, only disconnect without notifying the listener
        if (bRemoveProviderAlso) {
            SocialFacebookImpl.getInstance().disconnect();
        } else {
            logout$hive_service_release(providerLogoutListener);
        }
    }

    public void setLogIn$hive_service_release(boolean logIn) {
        isLogIn = logIn;
    }

    public void setUserToken(String token) {
        userToken = token;
    }
}

package com.galvivo.authv4.provider;

import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(d1 = { "\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0015\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0010\u00a2\u0006\u0002\b\u0007J\r\u0010\b\u001a\u00020\u0004H\u0010\u00a2\u0006\u0002\b\tJ\u0017\u0010\b\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\nH\u0010\u00a2\u0006\u0002\b\tJ\u0015\u0010\u000b\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\fH\u0010\u00a2\u0006\u0002\b\rJ\u0015\u0010\u000e\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u000fH\u0010\u00a2\u0006\u0002\b\u0010J\u001d\u0010\u000e\u001a\u00020\u00042\u0006\u0010\u0011\u001a\u00020\u000f2\u0006\u0010\u0012\u001a\u00020\u0013H\u0010\u00a2\u0006\u0002\b\u0010\u00a8\u0006\u0014" }, d2 = { "Lcom/galvivo/authv4/provider/AuthV4ProviderWeibo;", "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter;", "()V", "getFriends", "", "listener", "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter$ProviderFriendsListener;", "getFriends$hive_service_release", "getProfile", "getProfile$hive_service_release", "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter$ProviderGetProfileListener;", "login", "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter$ProviderLoginListener;", "login$hive_service_release", "logout", "Lcom/galvivo/authv4/provider/AuthV4ProviderAdapter$ProviderLogoutListener;", "logout$hive_service_release", "logoutLstener", "bRemoveProviderAlso", "", "hive-service_release" }, mv = { 1, 1, 16 })
public final class AuthV4ProviderWeibo extends AuthV4ProviderAdapter
{
    public static final AuthV4ProviderWeibo INSTANCE = new AuthV4ProviderWeibo();

    private AuthV4ProviderWeibo() {
        super(AuthV4.ProviderType.WEIBO);
    }
    
    @Override
    public void getFriends$hive_service_release(final ProviderFriendsListener providerFriendsListener) {
        Intrinsics.checkParameterIsNotNull(providerFriendsListener, "listener");
        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[getFriends] Weibo is not supported provider.");
        AuthV4ProviderAdapter.Companion_2.getMainThreadHandler$hive_service_release().post(new AuthV4ProviderWeibo$getFriends$1(providerFriendsListener, "[getFriends] Weibo is not supported provider."));
    }
    
    @Override
    public void getProfile$hive_service_release() {
        this.getProfile$hive_service_release(null);
    }
    
    @Override
    public void getProfile$hive_service_release(final ProviderGetProfileListener providerGetProfileListener) {
        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[getProfile] Weibo is not supported provider.");
        if (providerGetProfileListener != null) {
            AuthV4ProviderAdapter.Companion_2.getMainThreadHandler$hive_service_release().post(new AuthV4ProviderWeibo$getProfile$1(providerGetProfileListener, "[getProfile] Weibo is not supported provider."));
        }
    }
    
    @Override
    public void login$hive_service_release(final ProviderLoginListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[Login] Weibo is not supported provider.");
        AuthV4ProviderAdapter.Companion_2.toMainThread$hive_service_release(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.AuthV4NotSupportedProviderType, "[Login] Weibo is not supported provider."), listener);
    }
    
    @Override
    public void logout$hive_service_release(final ProviderLogoutListener providerLogoutListener) {
        Intrinsics.checkParameterIsNotNull(providerLogoutListener, "listener");
        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[Logout] Weibo is not supported provider.");
        AuthV4ProviderAdapter.Companion_2.toMainThread$hive_service_release(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.AuthV4NotSupportedProviderType, "[Logout] Weibo is not supported provider."), providerLogoutListener);
    }
    
    @Override
    public void logout$hive_service_release(final ProviderLogoutListener providerLogoutListener, final boolean bRemoveProviderAlso) {
        Intrinsics.checkParameterIsNotNull(providerLogoutListener, "logoutLstener");
        this.logout$hive_service_release(providerLogoutListener);
    }
}

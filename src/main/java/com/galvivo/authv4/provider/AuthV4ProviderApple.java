/*
 * Apple sign-in provider that supports nothing. One shared instance answers the login, logout,
 * friends and profile requests by logging a warning. It also builds a NOT_SUPPORTED result with
 * code AuthV4NotSupportedProviderType. The friends and profile results are posted to the
 * main-thread handler, so those listeners run later from its queue rather than inside the call.
 */
package com.galvivo.authv4.provider;

import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

public final class AuthV4ProviderApple extends AuthV4ProviderAdapter {
    /**
     * Single instance; the private constructor prevents others from being created.
     */
    public static final AuthV4ProviderApple INSTANCE = new AuthV4ProviderApple();

    private AuthV4ProviderApple() {
        // Registers this adapter under the APPLE provider type.
        super(AuthV4.ProviderType.APPLE);
    }

    @Override
    public void login$hive_service_release(ProviderLoginListener listener) {
        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[Login] Apple is not supported provider.");
        // The adapter helper delivers the result, so the listener is not called directly on the
        // caller's thread.
        AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(
                new ResultAPI(
                        ResultAPI.Companion.getNOT_SUPPORTED(),
                        ResultAPI.Code.AuthV4NotSupportedProviderType,
                        "[Login] Apple is not supported provider."
                ),
                listener
        );
    }

    @Override
    public void logout$hive_service_release(ProviderLogoutListener listener) {
        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[Logout] Apple is not supported provider.");
        AuthV4ProviderAdapter.Companion.toMainThread$hive_service_release(
                new ResultAPI(
                        ResultAPI.Companion.getNOT_SUPPORTED(),
                        ResultAPI.Code.AuthV4NotSupportedProviderType,
                        "[Logout] Apple is not supported provider."
                ),
                listener
        );
    }

    @Override
    public void logout$hive_service_release(ProviderLogoutListener listener, boolean bRemoveProviderAlso) {
    }

    @Override
    public void getFriends$hive_service_release(ProviderFriendsListener listener) {
        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[getFriends] Apple is not supported provider.");
        // No friend list exists, so the listener receives null alongside the failure result.
        AuthV4ProviderAdapter.Companion.getMainThreadHandler$hive_service_release().post(() ->
            listener.onProviderFriendsListener(
                    new ResultAPI(
                            ResultAPI.Companion.getNOT_SUPPORTED(),
                            ResultAPI.Code.AuthV4NotSupportedProviderType,
                            "[getFriends] Apple is not supported provider."
                    ), null
            )
        );
    }

    @Override
    public void getProfile$hive_service_release() {
        // Passes a null listener, so this overload only logs the warning and posts a task that
        // does nothing.
        getProfile$hive_service_release(null);
    }

    @Override
    public void getProfile$hive_service_release(ProviderGetProfileListener listener) {
        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[getProfile] Apple is not supported provider.");
        AuthV4ProviderAdapter.Companion.getMainThreadHandler$hive_service_release().post(() -> {
            // Needed because the no-argument overload passes null here.
            if (listener != null) {
                listener.onProviderGetProfileListener(
                        new ResultAPI(
                                ResultAPI.Companion.getNOT_SUPPORTED(),
                                ResultAPI.Code.AuthV4NotSupportedProviderType,
                                "[getProfile] Apple is not supported provider."
                        )
                );
            }
        });
    }
}

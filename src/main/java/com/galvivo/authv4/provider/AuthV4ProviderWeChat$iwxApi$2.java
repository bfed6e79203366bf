/*
 * Lazily creates the WeChat IWXAPI from the application context and the app ID, with signature
 * checking turned off by the false argument. It registers the app with the API before returning
 * it, so callers get an API that is ready for requests.
 */
package com.galvivo.authv4.provider;

import com.galvivo.Configuration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthV4ProviderWeChat$iwxApi$2 extends Lambda<IWXAPI> implements Function0<IWXAPI> {
    public static final AuthV4ProviderWeChat$iwxApi$2 INSTANCE = new AuthV4ProviderWeChat$iwxApi$2();

    AuthV4ProviderWeChat$iwxApi$2() {
        super(0);
    }

    public final IWXAPI invoke() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(Configuration.INSTANCE.getContext(), AuthV4ProviderWeChat.INSTANCE.getWECHAT_ID(), false);
        wxApi.registerApp(AuthV4ProviderWeChat.INSTANCE.getWECHAT_ID());
        return wxApi;
    }
}

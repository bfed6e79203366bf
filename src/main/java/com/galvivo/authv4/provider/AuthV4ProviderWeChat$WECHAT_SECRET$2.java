package com.galvivo.authv4.provider;

import j.g0.c.a;
import j.g0.d.k;

final class AuthV4ProviderWeChat$WECHAT_SECRET$2 extends k implements a<String> {
    public static final AuthV4ProviderWeChat$WECHAT_SECRET$2 INSTANCE = new AuthV4ProviderWeChat$WECHAT_SECRET$2();

    AuthV4ProviderWeChat$WECHAT_SECRET$2() {
        super(0);
    }

    public final String invoke() {
        // Returns the "@secret" config value, or an empty string when the key is absent.
        return AuthV4ProviderWeChat.INSTANCE.getProviderJsonObject().optString("@secret", "");
    }
}

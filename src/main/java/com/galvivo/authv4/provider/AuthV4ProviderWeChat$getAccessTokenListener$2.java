package com.galvivo.authv4.provider;

import j.g0.c.a;
import j.g0.d.k;

final class AuthV4ProviderWeChat$getAccessTokenListener$2 extends k implements a<AuthV4ProviderWeChat$getAccessTokenListener$2$1> {
    public static final AuthV4ProviderWeChat$getAccessTokenListener$2 INSTANCE = new AuthV4ProviderWeChat$getAccessTokenListener$2();

    AuthV4ProviderWeChat$getAccessTokenListener$2() {
        super(0);
    }

    /**
     * Creates a new token listener on each call; it finishes whichever provider login is pending.
     */
    public final AuthV4ProviderWeChat$getAccessTokenListener$2$1 invoke() {
        return new AuthV4ProviderWeChat$getAccessTokenListener$2$1();
    }
}

/*
 * Creates and returns the access-token listener that completes a pending WeChat login. Each invoke
 * makes a new instance.
 */
package com.galvivo.authv4.provider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthV4ProviderWeChat$getAccessTokenListener$2 extends Lambda<AuthV4ProviderWeChat$getAccessTokenListener$2$1> implements Function0<AuthV4ProviderWeChat$getAccessTokenListener$2$1> {
    public static final AuthV4ProviderWeChat$getAccessTokenListener$2 INSTANCE = new AuthV4ProviderWeChat$getAccessTokenListener$2();

    AuthV4ProviderWeChat$getAccessTokenListener$2() {
        super(0);
    }

    public final AuthV4ProviderWeChat$getAccessTokenListener$2$1 invoke() {
        return new AuthV4ProviderWeChat$getAccessTokenListener$2$1();
    }
}

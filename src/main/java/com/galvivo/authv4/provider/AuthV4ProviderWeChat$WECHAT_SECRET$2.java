/*
 * Lazily yields the WeChat app secret from the provider JSON's "@secret" field, or an empty string
 * when the field is absent.
 */
package com.galvivo.authv4.provider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthV4ProviderWeChat$WECHAT_SECRET$2 extends Lambda<String> implements Function0<String> {
    public static final AuthV4ProviderWeChat$WECHAT_SECRET$2 INSTANCE = new AuthV4ProviderWeChat$WECHAT_SECRET$2();

    AuthV4ProviderWeChat$WECHAT_SECRET$2() {
        super(0);
    }

    public final String invoke() {
        return AuthV4ProviderWeChat.INSTANCE.getProviderJsonObject().optString("@secret", "");
    }
}

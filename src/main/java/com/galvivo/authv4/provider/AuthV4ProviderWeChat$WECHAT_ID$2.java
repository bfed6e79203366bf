/*
 * Lazily yields the WeChat app ID from the provider JSON's "@id" field, or an empty string when
 * the field is absent. As a side effect it records that value as the provider app ID.
 */
package com.galvivo.authv4.provider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthV4ProviderWeChat$WECHAT_ID$2 extends Lambda<String> implements Function0<String> {
    public static final AuthV4ProviderWeChat$WECHAT_ID$2 INSTANCE = new AuthV4ProviderWeChat$WECHAT_ID$2();

    AuthV4ProviderWeChat$WECHAT_ID$2() {
        super(0);
    }

    public final String invoke() {
        String id = AuthV4ProviderWeChat.INSTANCE.getProviderJsonObject().optString("@id", "");
        AuthV4ProviderWeChat.INSTANCE.getMyProviderInfo().setProviderAppId(id);
        return id;
    }
}

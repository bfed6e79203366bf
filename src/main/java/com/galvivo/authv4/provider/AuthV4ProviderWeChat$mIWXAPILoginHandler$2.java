/*
 * Creates the IWXAPIEventHandler that handles WeChat authorization responses during login. Each
 * invoke returns a new handler instance.
 */
package com.galvivo.authv4.provider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthV4ProviderWeChat$mIWXAPILoginHandler$2 extends Lambda<AuthV4ProviderWeChat$mIWXAPILoginHandler$2$1> implements Function0<AuthV4ProviderWeChat$mIWXAPILoginHandler$2$1> {
    public static final AuthV4ProviderWeChat$mIWXAPILoginHandler$2 INSTANCE = new AuthV4ProviderWeChat$mIWXAPILoginHandler$2();

    AuthV4ProviderWeChat$mIWXAPILoginHandler$2() {
        super(0);
    }

    public final AuthV4ProviderWeChat$mIWXAPILoginHandler$2$1 invoke() {
        return new AuthV4ProviderWeChat$mIWXAPILoginHandler$2$1();
    }
}

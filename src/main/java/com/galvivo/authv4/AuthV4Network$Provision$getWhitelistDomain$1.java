/*
 * Adapts the whitelist-domain answer to a two-argument callback: invoke unwraps the protocol
 * object, derives a ResultAPI from its response through AuthV4Network.toResultAPI, and passes that
 * result onward together with the untouched object.
 */
package com.galvivo.authv4;

import com.prilerex.hiveprotocol.provision.GetWhitelistDomain;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Hands the whitelist answer to the callback with its result. */
final class AuthV4Network$Provision$getWhitelistDomain$1 extends Lambda implements Function1 {
    final Function2 callback;

    AuthV4Network$Provision$getWhitelistDomain$1(Function2 callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((GetWhitelistDomain) obj);
        // Returns Unit because the generic Function1 invoke must return an Object; the typed
        // overload below does the work.
        return Unit.INSTANCE;
    }

    public final void invoke(GetWhitelistDomain it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        this.callback.invoke(AuthV4Network.INSTANCE.toResultAPI(it.getResponse()), it);
    }
}

package com.galvivo.authv4;

import com.prilerex.hiveprotocol.authv4.Blacklist;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** Hands the blacklist answer to the callback with its result and the block notice it carries (or null). */
final class AuthV4Network$blacklist$1 extends Lambda implements Function1 {
    final Function3 callback;

    AuthV4Network$blacklist$1(Function3 callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((Blacklist) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(Blacklist it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        this.callback.invoke(AuthV4Network.INSTANCE.toResultAPI(it.getResponse()), it,
                AuthV4Network.INSTANCE.getBlacklistData(it.getResponse()));
    }
}

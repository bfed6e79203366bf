package com.galvivo.authv4;

import com.prilerex.hiveprotocol.authv4.SelectIdp;
import com.galvivo.AuthV4;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

@Metadata(d1 = { "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004" }, d2 = { "<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/authv4/SelectIdp;", "invoke" }, mv = { 1, 1, 16 })
final class AuthV4Network$selectIdp$1 extends Lambda implements Function1
{
    final Function3 callback;
    final AuthV4.PlayerInfo playerInfo;
    
    AuthV4Network$selectIdp$1(final Function3 callback, final AuthV4.PlayerInfo playerInfo) {
        super(1);
        this.callback = callback;
        this.playerInfo = playerInfo;
    }
    
    @Override
    public Object invoke(final Object argument) {
        invoke((SelectIdp)argument);
        return Unit.INSTANCE;
    }
    
    public final void invoke(final SelectIdp selectIdp) {
        Intrinsics.checkParameterIsNotNull(selectIdp, "it");
        this.callback.invoke(AuthV4Network.INSTANCE.toResultAPI(selectIdp.getResponse()), selectIdp, this.playerInfo);
    }
}

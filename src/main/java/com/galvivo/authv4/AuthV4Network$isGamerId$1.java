package com.galvivo.authv4;

import com.prilerex.hiveprotocol.authv4.IsGamerId;
import com.galvivo.ResultAPI;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

@Metadata(d1 = { "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004" }, d2 = { "<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/authv4/IsGamerId;", "invoke" }, mv = { 1, 1, 16 })
final class AuthV4Network$isGamerId$1 extends Lambda implements Function1
{
    final Function4 callback;
    
    AuthV4Network$isGamerId$1(final Function4 callback) {
        super(1);
        this.callback = callback;
    }
    
    @Override
    public Object invoke(final Object argument) {
        invoke((IsGamerId)argument);
        return Unit.INSTANCE;
    }
    
    public final void invoke(final IsGamerId obj) {
        Intrinsics.checkParameterIsNotNull(obj, "it");
        ResultAPI resultAPI = AuthV4Network.INSTANCE.toResultAPI(obj.getResponse());
        if (obj.getResponse().getResult().isSuccess() && obj.getResponse().isSuccess()) {
            if (kotlin.text.StringsKt.isBlank(obj.getResponse().getSignature()) || kotlin.text.StringsKt.isBlank(obj.getResponse().getUrl())) {
                resultAPI = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.AuthV4InvalidResponseData);
            }
            else {
                this.callback.invoke(resultAPI, true, obj.getResponse().getSignature(), obj.getResponse().getUrl());
                return;
            }
        }
        this.callback.invoke(resultAPI, false, obj.getResponse().getSignature(), obj.getResponse().getUrl());
    }
}

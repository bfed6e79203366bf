package com.galvivo.push;

import com.prilerex.hiveprotocol.pushv4.SenderId;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

@Metadata(d1 = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/pushv4/SenderId;", "invoke"}, mv = {1, 1, 16})
final class PushNetwork$senderId$1 extends Lambda implements Function1 {
    @Override
    public Object invoke(Object result) {
        invoke((SenderId) result);
        return Unit.INSTANCE;
    }
    
    public final void invoke(SenderId it) {
        callback.invoke(it, it.getResponse().getSenderIds());
    }
    
    final Function2 callback;
    
    PushNetwork$senderId$1(Function2 callback) {
        super(1);
        this.callback = callback;
    }
}

package com.galvivo.social;

import com.prilerex.hiveprotocol.socialapi.GuestStatusSaveData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

@Metadata(d1 = "\u0000\u000e\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n¢\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/socialapi/GuestStatusSaveData;", "invoke"}, mv = {1, 1, 16})
final class HiveGraph$guestStatusSaveData$1 extends Lambda implements Function1 {
    final /* synthetic */ Function2 $callback;

    HiveGraph$guestStatusSaveData$1(Function2 callback) {
        super(1);
        this.$callback = callback;
    }

    @Override
    public Object invoke(Object o) {
        invoke((GuestStatusSaveData) o);
        return Unit.INSTANCE;
    }

    public final void invoke(GuestStatusSaveData guestStatusSaveData) {
        this.$callback.invoke(HiveGraph.INSTANCE.toResultAPI(guestStatusSaveData.getResponse()), guestStatusSaveData);
    }
}

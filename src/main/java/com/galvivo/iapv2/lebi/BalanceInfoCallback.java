package com.galvivo.iapv2.lebi;

import android.os.Handler;

import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.iapv4.lebi.LebiStoreBalance;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata(d1 = "\0\u0014\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H\n\u00a2\u0006\u0002\b\u0006", d2 = {"<anonymous>", "", "result", "Lcom/galvivo/ResultAPI;", "lebiBalance", "Lcom/galvivo/iapv4/lebi/LebiStoreBalance;", "invoke"}, mv = {1, 1, 16})
final class BalanceInfoCallback extends Lambda implements Function2 {
    final Handler $handler;
    final IAP.IAPBalanceInfoListener $listener;

    BalanceInfoCallback(Handler handler, IAP.IAPBalanceInfoListener listener) {
        super(2);
        this.$handler = handler;
        this.$listener = listener;
    }

    @Override
    public Object invoke(Object result, Object lebiBalance) {
        invoke((ResultAPI) result, (LebiStoreBalance) lebiBalance);
        return Unit.INSTANCE;
    }

    public final void invoke(final ResultAPI result, final LebiStoreBalance lebiBalance) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        this.$handler.post(new Runnable() {
            @Override
            public final void run() {
                IAP.IAPBalanceInfoListener listener = BalanceInfoCallback.this.$listener;
                int total;
                if (result.isSuccess() && lebiBalance != null) {
                    total = lebiBalance.getTotal();
                } else {
                    total = 0;
                }
                listener.onIAPBalance(result, total);
            }
        });
    }
}

package com.galvivo.iapv4;

import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.ArrayList;

@Metadata(d1 = {"\u0000\u001d\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000*\u0001\u0000\b\n\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H\u0016¨\u0006\b"}, d2 = {"com/galvivo/iapv4/BaseMarketAPI$internalProductInfo$2$2", "Lcom/galvivo/IAPV4$IAPV4BalanceInfoListener;", "onIAPV4Balance", "", "result", "Lcom/galvivo/ResultAPI;", "balance", "", "hive-iapv4_release"}, mv = {1, 1, 16})
public final class InternalProductInfoBalanceListener implements IAPV4.IAPV4BalanceInfoListener {
    final InternalProductInfoHandler parent;
    final ResultAPI resultApi;
    final ArrayList productList;

    InternalProductInfoBalanceListener(InternalProductInfoHandler parent, ResultAPI resultApi, ArrayList productList) {
        this.parent = parent;
        this.resultApi = resultApi;
        this.productList = productList;
    }

    public void onIAPV4Balance(final ResultAPI result, final int balance) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        this.parent.handler.post(new Runnable() {
            public final void run() {
                parent.listener.onIAPV4ProductInfo(resultApi, productList, balance);
            }
        });
    }
}

package com.galvivo.iapv2.lebi;

import android.os.Handler;

import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv2.IAPV2BaseMarketAPI;
import com.galvivo.iapv4.lebi.LebiStoreItemList;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

@Metadata(d1 = "\0\u0014\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H\n\u00a2\u0006\u0002\b\u0006", d2 = {"<anonymous>", "", "result", "Lcom/galvivo/ResultAPI;", "itemList", "Lcom/galvivo/iapv4/lebi/LebiStoreItemList;", "invoke"}, mv = {1, 1, 16})
final class InitializeCallback extends Lambda implements Function2 {
    final ArrayList $iapTypeList;
    final Handler $handler;
    final IAP.IAPMarketInfoListener $listener;

    InitializeCallback(Handler handler, IAP.IAPMarketInfoListener listener, ArrayList iapTypeList) {
        super(2);
        this.$handler = handler;
        this.$listener = listener;
        this.$iapTypeList = iapTypeList;
    }

    @Override
    public Object invoke(Object result, Object itemList) {
        invoke((ResultAPI) result, (LebiStoreItemList) itemList);
        return Unit.INSTANCE;
    }

    public final void invoke(final ResultAPI result, LebiStoreItemList itemList) {
        IAPV2BaseMarketAPI marketApi;
        boolean initialized;
        Intrinsics.checkParameterIsNotNull(result, "result");
        LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore onLebiStoreInitializeListener: " + result + ", itemList: " + itemList);
        if (!result.isSuccess() || itemList == null) {
            LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore initialize failed");
            marketApi = LebiStore.INSTANCE;
            initialized = false;
        } else {
            LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore initialize success");
            LebiStore.access$setLebiStoreProducts$p(LebiStore.INSTANCE, itemList.getLebiStoreProductList());
            marketApi = LebiStore.INSTANCE;
            initialized = true;
        }
        marketApi.setInitialized$hive_service_release(initialized);
        this.$handler.post(new Runnable() {
            @Override
            public final void run() {
                InitializeCallback.this.$listener.onIAPMarketInfo(result, InitializeCallback.this.$iapTypeList);
            }
        });
    }
}

package com.galvivo.iapv4.huawei;

import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.IAPV4Impl;
import com.huawei.hms.iap.entity.InAppPurchaseData;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Triple;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Metadata(d1 = "\0 \n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u001e\u0010\u0006\u001a\u001a\u0012\u0016\u0012\u0014\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\b0\u0007H\n\u00a2\u0006\u0002\b\t\u00a8\u0006\n", d2 = {"<anonymous>",
        "", "isSuccess", "", "message", "", "ownedPurchases", "", "Lkotlin/Triple;", "invoke",
        "com/galvivo/iapv4/huawei/Huawei$transactionFinish$1$2"}, mv = {1, 1, 16})
final class TransactionFinishCallback extends Lambda implements Function3 {
    final String $marketPid;
    final IAPV4.IAPV4TransactionFinishListener $listener;

    TransactionFinishCallback(String marketPid, IAPV4.IAPV4TransactionFinishListener listener) {
        super(3);
        this.$marketPid = marketPid;
        this.$listener = listener;
    }

    @Override
    public Object invoke(Object isSuccess, Object message, Object ownedPurchases) {
        invoke(((Boolean) isSuccess).booleanValue(), (String) message, (List<? extends Triple<String, String, String>>) (List) ownedPurchases);
        return Unit.INSTANCE;
    }

    public final void invoke(boolean isSuccess, String message, List<? extends Triple<String, String, String>> ownedPurchases) {
        ResultAPI resultApi;
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intrinsics.checkParameterIsNotNull(ownedPurchases, "ownedPurchases");
        Iterable $this$filter$iv = ownedPurchases;
        List destination$iv$iv = new ArrayList();
        Iterator it = $this$filter$iv.iterator();
        // keep only the owned purchases of this market pid
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object element$iv$iv = it.next();
            if (Intrinsics.areEqual((Object) (String) ((Triple) element$iv$iv).getFirst(), (Object) this.$marketPid)) {
                destination$iv$iv.add(element$iv$iv);
            }
        }
        List purchaseList = destination$iv$iv;
        if (!isSuccess || purchaseList.isEmpty()) {
            String logMessage = "[HiveIAP] Huawei transactionFinish - not owned purchase item : " + this.$marketPid + ", (" + message + ")";
            LoggerImpl.INSTANCE.w(logMessage);
            resultApi = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4FinishMarketPidEmpty, logMessage);
            IAPV4Impl.INSTANCE.onTransactionFinish(resultApi, this.$marketPid, null, this.$listener);
            return;
        }
        try {
            @Metadata(d1 = "\0\u0016\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\n\u00a2\u0006\u0002\b\u0006\u00a8\u0006\u0007", d2 = {"<anonymous>",
                    "", "isConsumeSuccess", "", "error", "", "invoke",
                    "com/galvivo/iapv4/huawei/Huawei$transactionFinish$1$2$1"}, mv = {1, 1, 16})
            final class ConsumeCallback extends Lambda implements Function2 {
                final List $consumeList;

                ConsumeCallback(List consumeList) {
                    super(2);
                    this.$consumeList = consumeList;
                }

                @Override
                public Object invoke(Object isConsumeSuccess, Object error) {
                    invoke(((Boolean) isConsumeSuccess).booleanValue(), (String) error);
                    return Unit.INSTANCE;
                }

                public final void invoke(boolean isConsumeSuccess, String error) {
                    Intrinsics.checkParameterIsNotNull(error, "error");
                    if (isConsumeSuccess) {
                        IAPV4.IAPV4Product productInfo = Huawei.INSTANCE.getProductInfo(TransactionFinishCallback.this.$marketPid);
                        IAPV4.IAPV4ReceiptHuawei iapReceipt = productInfo != null
                                ? new IAPV4.IAPV4ReceiptHuawei(productInfo, (String) ((Triple) $consumeList.get(0)).getSecond(),
                                (String) ((Triple) $consumeList.get(0)).getThird()) : null;
                        IAPV4Impl.INSTANCE.onTransactionFinish(new ResultAPI(),
                                TransactionFinishCallback.this.$marketPid, iapReceipt,
                                TransactionFinishCallback.this.$listener);
                    } else {
                        String logMessage = "[HiveIAP] Huawei transactionFinish failed : " + error;
                        LoggerImpl.INSTANCE.w(logMessage);
                        IAPV4Impl.INSTANCE.onTransactionFinish(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(),
                                ResultAPI.Code.IAPV4ResponseError, logMessage),
                                TransactionFinishCallback.this.$marketPid, null,
                                TransactionFinishCallback.this.$listener);
                    }
                }
            }
            Huawei.access$getHuaweiStoreHelper$p(Huawei.INSTANCE).consumeOwnedPurchase(new InAppPurchaseData((String) ((Triple) purchaseList.get(0)).getSecond()).getPurchaseToken(), new ConsumeCallback(purchaseList));
        } catch (Exception e) {
            String logMessage2 = "[HiveIAP] Huawei transactionFinish (exception)- " + e + " : " + this.$marketPid;
            LoggerImpl.INSTANCE.w(logMessage2);
            resultApi = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4ResponseError, logMessage2);
            IAPV4Impl.INSTANCE.onTransactionFinish(resultApi, this.$marketPid, null, this.$listener);
        }
    }
}

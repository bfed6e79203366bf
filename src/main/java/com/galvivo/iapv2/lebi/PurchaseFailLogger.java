package com.galvivo.iapv2.lebi;

import com.prilerex.hiveprotocol.iapv2.Purchase;
import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata(d1 = "\0&\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\b\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\n\u001a\u00020\u000bH\n\u00a2\u0006\u0002\b\f", d2 = {"<anonymous>", "", "resultApi", "Lcom/galvivo/ResultAPI;", "purchase", "Lcom/prilerex/hiveprotocol/iapv2/Purchase;", "iapProduct", "Lcom/galvivo/IAP$IAPProduct;", "iapTransactionId", "", "isTransactionFinish", "", "invoke"}, mv = {1, 1, 16})
final class PurchaseFailLogger extends Lambda implements Function5 {
    public static final PurchaseFailLogger INSTANCE = new PurchaseFailLogger();

    PurchaseFailLogger() {
        super(5);
    }

    @Override
    public Object invoke(Object resultApi, Object purchase, Object iapProduct, Object iapTransactionId, Object isTransactionFinish) {
        invoke((ResultAPI) resultApi, (Purchase) purchase, (IAP.IAPProduct) iapProduct, (String) iapTransactionId, ((Boolean) isTransactionFinish).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(ResultAPI resultApi, Purchase purchase, IAP.IAPProduct iapProduct, String iapTransactionId, boolean isTransactionFinish) {
        Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
        Intrinsics.checkParameterIsNotNull(purchase, "purchase");
        LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore onRequestNetworkTaskListener REQUEST_PURCHASE(Fail log): " + resultApi);
    }
}

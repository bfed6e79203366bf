package com.galvivo.iapv2.google;

import com.prilerex.hiveprotocol.iapv2.Purchase;
import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.google.PlayStorePurchase;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.List;

@Metadata(d1 = { "\0&\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\b\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\n\u001a\u00020\u000bH\n\u00a2\u0006\u0002\b\f" }, d2 = { "<anonymous>", "", "resultApi", "Lcom/galvivo/ResultAPI;", "purchase", "Lcom/prilerex/hiveprotocol/iapv2/Purchase;", "iapProduct", "Lcom/galvivo/IAP$IAPProduct;", "iapTransactionId", "", "isTransactionFinish", "", "invoke" }, mv = { 1, 1, 16 })
final class PlayStore$restore$mGotInventoryForRestoreListener$1$1$1 extends Lambda implements Function5
{
    final PlayStore$restore$mGotInventoryForRestoreListener$1$1 this$0;
    final List $consumItemList;
    final PlayStorePurchase $purchasedItem;

    PlayStore$restore$mGotInventoryForRestoreListener$1$1$1(final PlayStore$restore$mGotInventoryForRestoreListener$1$1 parent, final List consumItemList, final PlayStorePurchase purchasedItem) {
        super(5);
        this.this$0 = parent;
        this.$consumItemList = consumItemList;
        this.$purchasedItem = purchasedItem;
    }

    @Override
    public Object invoke(final Object resultAPI, final Object purchase, final Object iapProduct, final Object iapTransactionId, final Object isTransactionFinish) {
        invoke((ResultAPI) resultAPI, (Purchase) purchase, (IAP.IAPProduct) iapProduct, (String) iapTransactionId, ((Boolean) isTransactionFinish).booleanValue());
        return Unit.INSTANCE;
    }
    
    public final void invoke(final ResultAPI resultAPI, final Purchase purchase, final IAP.IAPProduct iapProduct, final String iapTransactionId, final boolean isTransactionFinish) {
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask REQUEST_PURCHASE: " + resultAPI);
        if (isTransactionFinish && iapProduct != null && iapTransactionId != null && !StringsKt.isBlank((CharSequence)iapTransactionId)) {
            LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask response isTransactionFinish true");
            this.$consumItemList.add(this.$purchasedItem);
            this.this$0.parent.$responsePurchaseList.add(TuplesKt.to(iapProduct, iapTransactionId));
        }
        // Keep the result with the highest error code.
        if (((ResultAPI)this.this$0.parent.$finishRestoreTransactionResult.element).getErrorCode() == ResultAPI.Companion.getUNKNOWN() || ((ResultAPI)this.this$0.parent.$finishRestoreTransactionResult.element).getErrorCode() < resultAPI.getErrorCode()) {
            this.this$0.parent.$finishRestoreTransactionResult.element = resultAPI;
        }
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore restore finishRestoreTransactionResult : " + (ResultAPI)this.this$0.parent.$finishRestoreTransactionResult.element);
    }
}

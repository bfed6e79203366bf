package com.galvivo.iapv2.lebi;

import com.prilerex.hiveprotocol.iapv2.Purchase;
import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.Metadata;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.IAPBridge;

@Metadata(d1 = "\0&\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\b\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\n\u001a\u00020\u000bH\n\u00a2\u0006\u0002\b\f", d2 = {"<anonymous>", "", "resultApi", "Lcom/galvivo/ResultAPI;", "purchase", "Lcom/prilerex/hiveprotocol/iapv2/Purchase;", "iapProduct", "Lcom/galvivo/IAP$IAPProduct;", "iapTransactionId", "", "isTransactionFinish", "", "invoke"}, mv = {1, 1, 16})
final class RestorePurchaseCallback extends Lambda implements Function5 {
    final Ref.ObjectRef $finishRestoreTransactionResult;
    final JSONObject $jsonLebiStoreReceipt;
    final ArrayList $responsePurchaseList;
    final IAPBridge.Transactions.Transaction $transaction;

    RestorePurchaseCallback(IAPBridge.Transactions.Transaction transaction, JSONObject jsonLebiStoreReceipt, ArrayList responsePurchaseList, Ref.ObjectRef finishRestoreTransactionResult) {
        super(5);
        this.$transaction = transaction;
        this.$jsonLebiStoreReceipt = jsonLebiStoreReceipt;
        this.$responsePurchaseList = responsePurchaseList;
        this.$finishRestoreTransactionResult = finishRestoreTransactionResult;
    }

    @Override
    public Object invoke(Object resultApi, Object purchase, Object iapProduct, Object iapTransactionId, Object isTransactionFinish) {
        invoke((ResultAPI) resultApi, (Purchase) purchase, (IAP.IAPProduct) iapProduct, (String) iapTransactionId, ((Boolean) isTransactionFinish).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(ResultAPI resultApi, Purchase purchase, IAP.IAPProduct iapProduct, String iapTransactionId, boolean isTransactionFinish) {
        Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
        Intrinsics.checkParameterIsNotNull(purchase, "purchase");
        LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore restore REQUEST_PURCHASE was: " + resultApi);
        if (isTransactionFinish && iapProduct != null && iapTransactionId != null && !StringsKt.isBlank((CharSequence) iapTransactionId)) {
            IAPBridge.Transactions.Store.remove(this.$transaction);
            this.$transaction.setSignature(this.$jsonLebiStoreReceipt.toString());
            this.$responsePurchaseList.add(new Triple(iapProduct, iapTransactionId, this.$transaction));
        }
        // Keep the result with the highest error code seen so far.
        Ref.ObjectRef finishResult = this.$finishRestoreTransactionResult;
        ResultAPI savedResult = (ResultAPI) finishResult.element;
        if (savedResult != null) {
            if (savedResult.getErrorCode() < resultApi.getErrorCode()) {
                finishResult = this.$finishRestoreTransactionResult;
                finishResult.element = resultApi;
            }
        } else {
            finishResult.element = resultApi;
        }
        LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore restore finishRestoreTransactionResult : " + ((ResultAPI) this.$finishRestoreTransactionResult.element));
    }
}

/*
 * Takes the outcome of a purchase request and either hands the purchase to FinishPurchasePostTask
 * for consuming on the main thread, when the transaction is marked finished, or reports the result
 * at once through IAPBridge.ShopInfoSuccessTask.finishPurchase. The two fields are read later by
 * that task, which consumes $playStorePurchase and reports to $purchaseListener.
 */
package com.galvivo.iapv2.google;

import android.os.Handler;
import android.os.Looper;

import com.prilerex.hiveprotocol.iapv2.Purchase;
import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.google.PlayStorePurchase;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Lambda;

import unnamed.IAPBridge;

final class FinishPurchaseHandler extends Lambda implements Function5 {
    /**
     * Read by FinishPurchasePostTask as the purchase to consume; the listener gets the final
     * result on every path.
     */
    final PlayStorePurchase $playStorePurchase;
    final IAPBridge.PurchaseListener $purchaseListener;

    FinishPurchaseHandler(PlayStorePurchase playStorePurchase, IAPBridge.PurchaseListener purchaseListener) {
        super(5);
        this.$playStorePurchase = playStorePurchase;
        this.$purchaseListener = purchaseListener;
    }

    @Override
    public Object invoke(Object resultApi, Object purchase, Object iapProduct, Object transactionId, Object isFinished) {
        invoke((ResultAPI) resultApi, (Purchase) purchase, (IAP.IAPProduct) iapProduct, (String) transactionId, ((Boolean) isFinished).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(ResultAPI resultApi, Purchase purchase, IAP.IAPProduct iapProduct, String transactionId, boolean isFinished) {
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore onRequestNetworkTaskListener REQUEST_PURCHASE: " + resultApi);

        if (isFinished) {
            LoggerImpl.INSTANCE.d("[HiveIAP] PlayStore purchase isTransactionFinish : " + isFinished);
            // The posted task runs on the main thread after this call returns and gets this
            // handler so it can reach both fields.
            new Handler(Looper.getMainLooper()).post(new FinishPurchasePostTask(this, resultApi, iapProduct, transactionId));
            // the consume callback reports the result instead
            resultApi = null;
        } else if (resultApi.isSuccess()) {
            LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore REQUEST_PURCHASE success but not cunsume: " + iapProduct);
        } else {
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore REQUEST_PURCHASE error: " + resultApi);
        }

        // A non-null result means no consume is pending, so the purchasing flag is cleared,
        // letting the promo receiver set in InitializeTask act again, and the listener gets the
        // result with no product.
        if (resultApi != null) {
            PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
            IAPBridge.ShopInfoSuccessTask.finishPurchase(resultApi, null, this.$purchaseListener);
        }
    }
}

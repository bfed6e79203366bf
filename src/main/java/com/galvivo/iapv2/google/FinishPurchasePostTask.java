/*
 * Consumes a finished purchase on the main thread and reports the final result to the listener
 * held by FinishPurchaseHandler. A successful consume passes the purchase request's own result on,
 * with the matching store product when one is found. A failed consume or a thrown exception
 * becomes a NEED_RESTORE result instead. Each path clears PlayStore's purchasing flag before
 * making its one call to IAPBridge.ShopInfoSuccessTask.finishPurchase.
 */
package com.galvivo.iapv2.google;

import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.google.PlayStoreHelper;
import com.galvivo.iapv4.google.PlayStoreProduct;
import com.galvivo.iapv4.google.PlayStorePurchase;
import com.galvivo.iapv4.google.PlayStoreResult;

import kotlin.jvm.internal.Intrinsics;

import unnamed.IAPBridge;

final class FinishPurchasePostTask implements Runnable {
    final IAP.IAPProduct iapProduct;
    final String iapTransactionId;
    final ResultAPI resultApi;
    final FinishPurchaseHandler handler;

    FinishPurchasePostTask(FinishPurchaseHandler handler, ResultAPI resultApi, IAP.IAPProduct iapProduct, String iapTransactionId) {
        this.handler = handler;
        this.resultApi = resultApi;
        this.iapProduct = iapProduct;
        this.iapTransactionId = iapTransactionId;
    }

    @Override
    public final void run() {
        try {
            // The purchase consumed is the one FinishPurchaseHandler was built with; the outcome
            // arrives later in onConsumeFinished.
            PlayStore.INSTANCE.getMHelper$hive_service_release().consumeAsync(this.handler.$playStorePurchase, new PlayStoreHelper.OnConsumeFinishedListener() {
                @Override
                public final void onConsumeFinished(PlayStorePurchase purchase, PlayStoreResult result) {
                    ResultAPI resultAPI;
                    if (result.isSuccess()) {
                        boolean bTargetFound = false;
                        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore purchase successful");
                        // The result reported on success is the request's result captured in the
                        // constructor, not one built from the consume result.
                        resultAPI = resultApi;
                        for (PlayStoreProduct playStoreTarget : PlayStore.INSTANCE.getPlayStoreProducts$hive_service_release()) {
                            // SKU is compared with each product's market PID and the first match
                            // wins; for PIDs a, b, c and SKU b, b gets the raw purchase JSON as
                            // its receipt and is reported, and c is never checked.
                            if (Intrinsics.areEqual(purchase.getSku(), playStoreTarget.getMarketPid())) {
                                playStoreTarget.setReceipt(purchase.getOriginalJson());
                                PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
                                bTargetFound = true;
                                IAPBridge.ShopInfoSuccessTask.finishPurchase(resultAPI, playStoreTarget, iapProduct, iapTransactionId, handler.$purchaseListener);
                                break;
                            }
                        }

                        // With no match the purchase is still reported with the request's result,
                        // just without a store product.
                        if(!bTargetFound){
                            PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
                            IAPBridge.ShopInfoSuccessTask.finishPurchase(resultAPI, null, iapProduct, iapTransactionId, handler.$purchaseListener);
                        }
                    } else {
                        LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore finish purchase transaction consume error");
                        // A failed consume replaces whatever the request returned with an
                        // IAPNeedRestore result and no product.
                        resultAPI = new ResultAPI(ResultAPI.Companion.getNEED_RESTORE(), ResultAPI.Code.IAPNeedRestore, "[HiveIAP] PlayStore finish purchase transaction consume error");
                        PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
                        IAPBridge.ShopInfoSuccessTask.finishPurchase(resultAPI, null, iapProduct, iapTransactionId, handler.$purchaseListener);
                    }
                }
            });
        } catch (Exception ex) {
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore finish purchase transaction consume exception : " + ex);
            PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
            ResultAPI resultAPI = new ResultAPI(ResultAPI.Companion.getNEED_RESTORE(), ResultAPI.Code.IAPNeedRestore, "[HiveIAP] PlayStore finish purchase transaction consume exception : " + ex);
            // This path uses the three-argument finishPurchase, so no product or transaction id
            // reaches the listener.
            IAPBridge.ShopInfoSuccessTask.finishPurchase(resultAPI, null, this.handler.$purchaseListener);
        }
    }
}

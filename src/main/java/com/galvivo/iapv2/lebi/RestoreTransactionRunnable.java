package com.galvivo.iapv2.lebi;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.iapv2.IAPV2Network;
import com.galvivo.iapv4.lebi.LebiStoreProduct;
import com.galvivo.iapv4.lebi.LebiStorePurchaseInfo;

import kotlin.Metadata;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import unnamed.IAPBridge;

@Metadata(d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "run"}, mv = {1, 1, 16})
final class RestoreTransactionRunnable implements Runnable {
    final IAPBridge.RestoreListener $restoreListener;

    RestoreTransactionRunnable(IAPBridge.RestoreListener restoreListener) {
        this.$restoreListener = restoreListener;
    }

    // Re-sends every stored Lebi transaction to the server and reports the restored products.
    @Override
    public final void run() {
        Ref.ObjectRef finishRestoreTransactionResult = new Ref.ObjectRef();
        finishRestoreTransactionResult.element = null;
        ArrayList responsePurchaseList = new ArrayList();
        for (IAPBridge.Transactions.Transaction transaction : IAPBridge.Transactions.Store.loadAll()) {
            if (transaction.getMarketId() == IAP.IAPType.HIVE_LEBI.getValue()) {
                LebiStorePurchaseInfo lebiStorePurchaseInfo;
                try {
                    lebiStorePurchaseInfo = new LebiStorePurchaseInfo(transaction.getReceipt());
                } catch (Exception e) {
                    LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore invalid response data: " + e);
                    finishRestoreTransactionResult.element = new ResultAPI(ResultAPI.Companion.getNETWORK(), ResultAPI.Code.IAPLebiRestoreNetworkError, "[HiveIAP] LebiStore create LebiStorePurchaseInfo, invalid response data: " + e);
                    lebiStorePurchaseInfo = null;
                }
                if (lebiStorePurchaseInfo == null) {
                    LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore invalid response data");
                    finishRestoreTransactionResult.element = new ResultAPI(ResultAPI.Companion.getNETWORK(), ResultAPI.Code.IAPLebiRestoreNetworkError, "[HiveIAP] LebiStore create LebiStorePurchaseInfo, invalid response data");
                } else {
                    JSONObject requestJson = new JSONObject();
                    try {
                        JSONObject jsonLebiStoreReceipt = new JSONObject();
                        CommonIdentifierKt.put(jsonLebiStoreReceipt, HiveKeys.KEY_uid, Long.valueOf(lebiStorePurchaseInfo.getUid()));
                        CommonIdentifierKt.put(jsonLebiStoreReceipt, HiveKeys.KEY_vid, Long.valueOf(lebiStorePurchaseInfo.getVid()));
                        AuthV4Impl.AccountV4 accountV4 = AuthV4Impl.INSTANCE.getAccountV4();
                        if (Intrinsics.areEqual((Object) String.valueOf(lebiStorePurchaseInfo.getVid()), (Object) accountV4.getVid())) {
                            CommonIdentifierKt.put(jsonLebiStoreReceipt, HiveKeys.KEY_vid_type, accountV4.getVidType());
                        }
                        CommonIdentifierKt.put(jsonLebiStoreReceipt, HiveKeys.KEY_tradeno, Long.valueOf(lebiStorePurchaseInfo.getTradeNo()));
                        CommonIdentifierKt.put(jsonLebiStoreReceipt, HiveKeys.KEY_billitemid, lebiStorePurchaseInfo.getBillItemId());
                        CommonIdentifierKt.put(requestJson, HiveKeys.KEY_receipt, jsonLebiStoreReceipt);
                        CommonIdentifierKt.put(requestJson, HiveKeys.KEY_pid, transaction.getGamePid());
                        CommonIdentifierKt.put(requestJson, HiveKeys.KEY_market_pid, lebiStorePurchaseInfo.getBillItemId());
                        CommonIdentifierKt.put(requestJson, HiveKeys.KEY_market_purchase_status, Integer.valueOf(1));
                        CommonIdentifierKt.put(requestJson, HiveKeys.KEY_request_type, Integer.valueOf(2));
                        CommonIdentifierKt.put(requestJson, HiveKeys.KEY_server_id, transaction.getServerId());
                        CommonIdentifierKt.put(requestJson, HiveKeys.KEY_additionalinfo, transaction.getAdditionalInfo());
                        IAPV2Network.INSTANCE.purchaseSync(requestJson, new RestorePurchaseCallback(transaction, jsonLebiStoreReceipt, responsePurchaseList, finishRestoreTransactionResult));
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = "[HiveIAP] LebiStore restore HIVEIAP_PURCHASE_TRANSACTION_ERROR: " + e;
                        LoggerImpl.INSTANCE.e(message);
                        finishRestoreTransactionResult.element = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPFailRestore, message);
                    }
                }
            }
        }
        if (!responsePurchaseList.isEmpty()) {
            ArrayList marketProductList = new ArrayList();
            ArrayList iapProductList = new ArrayList();
            ArrayList iapTransactionIdList = new ArrayList();
            ArrayList additionalInfoList = new ArrayList();
            for (Triple purchaseTriple : (ArrayList<Triple>) responsePurchaseList) {
                Iterator iterator = LebiStore.access$getLebiStoreProducts$p(LebiStore.INSTANCE).iterator();
                while (iterator.hasNext()) {
                    LebiStoreProduct lebiStoreProduct = (LebiStoreProduct) iterator.next();
                    if (Intrinsics.areEqual((Object) ((IAPBridge.Transactions.Transaction) purchaseTriple.getThird()).getMarketPid(), (Object) lebiStoreProduct.getMarketPid())) {
                        lebiStoreProduct.setReceipt(((IAPBridge.Transactions.Transaction) purchaseTriple.getThird()).getSignature());
                        marketProductList.add(lebiStoreProduct);
                        iapProductList.add(purchaseTriple.getFirst());
                        iapTransactionIdList.add(purchaseTriple.getSecond());
                        String additionalInfo = ((IAPBridge.Transactions.Transaction) purchaseTriple.getThird()).getAdditionalInfo();
                        if (additionalInfo == null) {
                            additionalInfo = "";
                        }
                        additionalInfoList.add(additionalInfo);
                        break;
                    }
                }
            }
            LebiStore.access$setPurchasing$p(LebiStore.INSTANCE, false);
            LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore restore success: " + responsePurchaseList.size());
            IAPBridge.ShopInfoSuccessTask.deliverRestoreResult(new ResultAPI(ResultAPI.Companion.getSUCCESS(), ResultAPI.Code.Success, "[HiveIAP] LebiStore restore success: " + marketProductList.size()), marketProductList, iapProductList, iapTransactionIdList, additionalInfoList, this.$restoreListener);
            return;
        }
        ResultAPI restoreResult = (ResultAPI) finishRestoreTransactionResult.element;
        if (restoreResult == null) {
            LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore restore transaction is nothing.");
            restoreResult = new ResultAPI(ResultAPI.Companion.getRESTORE_NOT_OWNED(), ResultAPI.Code.IAPNothingToRestore, "[HiveIAP] LebiStore restore HIVEIAP_RESTORE_NOT_OWNED");
        } else {
            LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore restore error: " + restoreResult);
        }
        LebiStore.access$setPurchasing$p(LebiStore.INSTANCE, false);
        IAPBridge.ShopInfoSuccessTask.deliverRestoreError(restoreResult, null, this.$restoreListener);
    }
}

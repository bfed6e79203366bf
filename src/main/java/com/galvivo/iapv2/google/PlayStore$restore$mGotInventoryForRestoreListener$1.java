package com.galvivo.iapv2.google;

import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.google.PlayStoreHelper;
import com.galvivo.iapv4.google.PlayStoreInventory;
import com.galvivo.iapv4.google.PlayStoreResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.Ref;

import unnamed.IAPBridge;

@Metadata(d1 = {"\0\u0016\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u00032\u000e\u0010\u0005\u001a\n \u0004*\u0004\u0018\u00010\u00060\u0006H\n\u00a2\u0006\u0002\b\u0007"}, d2 = {"<anonymous>", "", "result", "Lcom/galvivo/iapv4/google/PlayStoreResult;", "kotlin.jvm.PlatformType", "inventory", "Lcom/galvivo/iapv4/google/PlayStoreInventory;", "onQueryInventoryFinished"}, mv = {1, 1, 16})
final class PlayStore$restore$mGotInventoryForRestoreListener$1 implements PlayStoreHelper.QueryInventoryFinishedListener {
    final /* synthetic */ IAPBridge.RestoreListener $listener;
    final /* synthetic */ ArrayList $responsePurchaseList;
    final /* synthetic */ Ref.ObjectRef $finishRestoreTransactionResult;
    final /* synthetic */ PlayStoreHelper.OnConsumeMultiFinishedListener $mConsumeMultiFinishedListener;

    PlayStore$restore$mGotInventoryForRestoreListener$1(IAPBridge.RestoreListener listener, ArrayList arrayList, Ref.ObjectRef finishRestoreTransactionResult, PlayStoreHelper.OnConsumeMultiFinishedListener onConsumeMultiFinishedListener) {
        this.$listener = listener;
        this.$responsePurchaseList = arrayList;
        this.$finishRestoreTransactionResult = finishRestoreTransactionResult;
        this.$mConsumeMultiFinishedListener = onConsumeMultiFinishedListener;
    }

    @Override
    public final void onQueryInventoryFinished(PlayStoreResult result, PlayStoreInventory inventory) {
        LoggerImpl.INSTANCE.d("[HiveIAP] PlayStore Query inventory for Restore finished.");
        if (result.isFailure()) {
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Restore Inventory Error : Failed to query inventory: " + result);
            PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
            IAPBridge.INSTANCE.send(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPFailRestore, "[HiveIAP] PlayStore inventory error. code-" + result.getResponse() + ", " + result), null, this.$listener);
            return;
        }
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Restore Query inventory was successful.");
        try {
            List purchasedItemList = inventory.getAllPurchases();
            if (purchasedItemList.isEmpty()) {
                LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore restore not owned.");
                PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
                IAPBridge.INSTANCE.send(new ResultAPI(ResultAPI.Companion.getRESTORE_NOT_OWNED(), ResultAPI.Code.IAPNothingToRestore, "[HiveIAP] PlayStore restore not owned"), null, this.$listener);
                return;
            }
            LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Restore owned. : " + purchasedItemList.size());
            new Thread(new PlayStore$restore$mGotInventoryForRestoreListener$1$1(this, purchasedItemList)).start();
        } catch (Exception ex2) {
            ex2.printStackTrace();
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Restore Inventory Exception : Failed to query inventory: " + ex2);
            PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
            IAPBridge.INSTANCE.send(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPFailRestore, "[HiveIAP] PlayStore restore inventory exception. " + ex2), null, this.$listener);
        }
    }
}

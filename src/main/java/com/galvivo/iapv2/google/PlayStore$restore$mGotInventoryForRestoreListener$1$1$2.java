package com.galvivo.iapv2.google;

import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import java.util.List;

import kotlin.Metadata;

import unnamed.IAPBridge;

@Metadata(d1 = {"\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002"}, d2 = {"<anonymous>", "", "run"}, mv = {1, 1, 16})
final class PlayStore$restore$mGotInventoryForRestoreListener$1$1$2 implements java.lang.Runnable {
    final /* synthetic */ PlayStore$restore$mGotInventoryForRestoreListener$1$1 parent;
    final /* synthetic */ List consumeItemList;

    PlayStore$restore$mGotInventoryForRestoreListener$1$1$2(PlayStore$restore$mGotInventoryForRestoreListener$1$1 $receiver, List $captured_local_variable$1) {
        this.parent = $receiver;
        this.consumeItemList = $captured_local_variable$1;
    }

    @Override
    public final void run() {
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Restore Starting Multi consumption.");
        try {
            PlayStore.INSTANCE.getMHelper$hive_service_release().consumeAsync(this.consumeItemList, this.parent.parent.$mConsumeMultiFinishedListener);
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Restore consumeAsync Exception : " + e);
            PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
            IAPBridge.INSTANCE.send(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPFailRestore, "[HiveIAP] PlayStore Restore consumeAsync Exception : " + e), null, this.parent.parent.$listener);
        }
    }
}

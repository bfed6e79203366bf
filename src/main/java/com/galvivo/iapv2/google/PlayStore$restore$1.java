package com.galvivo.iapv2.google;

import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.google.PlayStoreHelper;

import kotlin.Metadata;

import unnamed.IAPBridge;

@Metadata(d1 = { "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002" }, d2 = { "<anonymous>", "", "run" }, mv = { 1, 1, 16 })
final class PlayStore$restore$1 implements Runnable
{
    final PlayStoreHelper.QueryInventoryFinishedListener $mGotInventoryForRestoreListener;
    final IAPBridge.RestoreListener $listener;

    PlayStore$restore$1(final PlayStoreHelper.QueryInventoryFinishedListener gotInventoryForRestoreListener, final IAPBridge.RestoreListener listener) {
        this.$mGotInventoryForRestoreListener = gotInventoryForRestoreListener;
        this.$listener = listener;
    }

    @Override
    public final void run() {
        try {
            PlayStore.INSTANCE.getMHelper$hive_service_release().queryInventoryAsync(this.$mGotInventoryForRestoreListener);
        }
        catch (Exception ex) {
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Restore queryInventoryAsync Exception : Failed to query inventory: " + ex);
            PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
            IAPBridge.INSTANCE.sendRestoreResult(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPFailRestore, "[HiveIAP] PlayStore restore queryInventoryAsync exception. " + ex), null, this.$listener);
        }
    }
}

package com.galvivo.iapv2.google;

import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.google.PlayStoreHelper;
import com.galvivo.iapv4.google.PlayStorePurchase;
import com.galvivo.iapv4.google.PlayStoreResult;

import kotlin.Metadata;

import unnamed.IAPBridge;

@Metadata(d1 = { "\0\u0016\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u00032\u000e\u0010\u0005\u001a\n \u0004*\u0004\u0018\u00010\u00060\u0006H\n\u00a2\u0006\u0002\b\u0007" }, d2 = { "<anonymous>", "", "result", "Lcom/galvivo/iapv4/google/PlayStoreResult;", "kotlin.jvm.PlatformType", "purchase", "Lcom/galvivo/iapv4/google/PlayStorePurchase;", "onIabPurchaseFinished" }, mv = { 1, 1, 16 })
final class PlayStore$playStoreLaunchPurchaseFlow$1 implements PlayStoreHelper.OnIabPurchaseFinishedListener
{
    final String $pid;
    final String $marketPid;
    final IAPBridge.PurchaseListener $listener;

    PlayStore$playStoreLaunchPurchaseFlow$1(final String pid, final String marketPid, final IAPBridge.PurchaseListener listener) {
        this.$pid = pid;
        this.$marketPid = marketPid;
        this.$listener = listener;
    }

    @Override
    public final void onIabPurchaseFinished(final PlayStoreResult playStoreResult, final PlayStorePurchase playStorePurchase) {
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore onIabPurchaseFinished: " + playStoreResult + ", purchase: " + playStorePurchase);
        if (playStoreResult.isFailure()) {
            if (playStoreResult.getResponse() == 7) {
                LoggerImpl.INSTANCE.d("[HiveIAP] PlayStore purchase BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
                PlayStore.INSTANCE.finishPurchaseTransaction(new ResultAPI(ResultAPI.Companion.getNEED_RESTORE(), ResultAPI.Code.IAPNeedRestore, "[HiveIAP] PlayStore need restore"), this.$pid, this.$marketPid, null, this.$listener);
                return;
            }
            if (playStoreResult.getResponse() == -1005) {
                LoggerImpl.INSTANCE.d("[HiveIAP] PlayStore purchase user canceled");
                PlayStore.INSTANCE.finishPurchaseTransaction(new ResultAPI(ResultAPI.Companion.getCANCELED(), ResultAPI.Code.IAPCancelPayment, "[HiveIAP] PlayStore user canceled"), this.$pid, this.$marketPid, null, this.$listener);
                return;
            }
            LoggerImpl.INSTANCE.d("[HiveIAP] PlayStore purchase failed: " + playStoreResult.getResponse());
            PlayStore.INSTANCE.finishPurchaseTransaction(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPFailPayment, "[HiveIAP] PlayStore purchase failed: code-" + playStoreResult.getResponse() + ", " + playStoreResult.toString()), this.$pid, this.$marketPid, null, this.$listener);
        }
        else {
            LoggerImpl.INSTANCE.d("[HiveIAP] PlayStore purchase successful");
            PlayStore.INSTANCE.finishPurchaseTransaction(new ResultAPI(ResultAPI.Companion.getSUCCESS(), ResultAPI.Code.Success, "[HiveIAP] PlayStoreActivity purchase successful"), this.$pid, this.$marketPid, playStorePurchase, this.$listener);
        }
    }
}

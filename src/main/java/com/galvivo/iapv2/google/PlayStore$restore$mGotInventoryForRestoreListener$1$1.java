package com.galvivo.iapv2.google;

import android.os.Handler;
import android.os.Looper;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv2.IAPV2Network;
import com.galvivo.iapv4.google.PlayStorePurchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Metadata;

import org.json.JSONObject;

import unnamed.IAPBridge;

@Metadata(d1 = {"\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002"}, d2 = {"<anonymous>", "", "run"}, mv = {1, 1, 16})
final class PlayStore$restore$mGotInventoryForRestoreListener$1$1 implements Runnable {
    final /* synthetic */ PlayStore$restore$mGotInventoryForRestoreListener$1 parent;
    final /* synthetic */ List purchasedItemList;

    PlayStore$restore$mGotInventoryForRestoreListener$1$1(PlayStore$restore$mGotInventoryForRestoreListener$1 parent, List $receiver) {
        this.parent = parent;
        this.purchasedItemList = $receiver;
    }

    @Override
    public final void run() {
        ArrayList consumeList = new ArrayList();
        Iterable<PlayStorePurchase> purchases = this.purchasedItemList;
        Iterator purchaseIterator = purchases.iterator();
        while (true) {
            if (!purchaseIterator.hasNext()) {
                break;
            }
            JSONObject json;
            PlayStorePurchase iapMarketItemResult = (PlayStorePurchase) purchaseIterator.next();
            JSONObject requestJson = new JSONObject();
            try {
                json = new JSONObject();
                CommonIdentifierKt.put(json, HiveKeys.KEY_purchase_data, iapMarketItemResult.getOriginalJson());
                CommonIdentifierKt.put(json, HiveKeys.KEY_signature, iapMarketItemResult.getSignature());
                CommonIdentifierKt.put(requestJson, HiveKeys.KEY_receipt, json);
                CommonIdentifierKt.put(requestJson, HiveKeys.KEY_pid, iapMarketItemResult.getPid());
                CommonIdentifierKt.put(requestJson, HiveKeys.KEY_market_pid, iapMarketItemResult.getSku());
                CommonIdentifierKt.put(requestJson, HiveKeys.KEY_market_purchase_status, Integer.valueOf(1));
                CommonIdentifierKt.put(requestJson, HiveKeys.KEY_request_type, Integer.valueOf(2));
                CommonIdentifierKt.put(requestJson, HiveKeys.KEY_server_id, iapMarketItemResult.getServerId());
                CommonIdentifierKt.put(requestJson, HiveKeys.KEY_additionalinfo, iapMarketItemResult.getAdditionalInfo());
                IAPV2Network.INSTANCE.purchaseSync(requestJson, new PlayStore$restore$mGotInventoryForRestoreListener$1$1$1(this, consumeList, iapMarketItemResult));
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask Exception: " + e);
            }
        }
        if (!consumeList.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new PlayStore$restore$mGotInventoryForRestoreListener$1$1$2(this, consumeList));
            return;
        }
        if (((ResultAPI) this.parent.$finishRestoreTransactionResult.element).getErrorCode() != ResultAPI.Companion.getUNKNOWN()) {
            PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Restore synchronizedRequestNetworkTask response failed. : " + this.parent.$finishRestoreTransactionResult.element);
        } else {
            PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
            LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore restore transaction is nothing.");
            this.parent.$finishRestoreTransactionResult.element = new ResultAPI(ResultAPI.Companion.getRESTORE_NOT_OWNED(), ResultAPI.Code.IAPNothingToRestore, "[HiveIAP] PlayStore restore HIVEIAP_RESTORE_NOT_OWNED");
        }
        IAPBridge.INSTANCE.send((ResultAPI) this.parent.$finishRestoreTransactionResult.element, null, this.parent.$listener);
    }
}

/*
 * Starts the store connection and reports the outcome to an IAP.IAPMarketInfoListener together
 * with the caller's iapTypeList. It first registers a broadcast receiver that turns store update
 * intents into IAP_UPDATED engagement events, then starts the billing helper's setup. On setup it
 * either queries inventory, handing the answer to the supplied inventory listener, or reports at
 * once: success when PlayStore is already initialized, and failure when setup fails, the helper is
 * null or startSetup throws. Its state lives in PlayStore: the purchasing, paused, initialized and
 * purchase-updated flags, the saved intent, the receiver and the helper.
 */
package com.galvivo.iapv2.google;

import android.content.Context;
import android.content.Intent;

import com.galvivo.Configuration;
import com.galvivo.IAP;
import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.google.PlayStoreBroadcastReceiver;
import com.galvivo.iapv4.google.PlayStoreHelper;
import com.galvivo.iapv4.google.PlayStoreResult;
import com.galvivo.promotion.PromotionImpl;

import java.util.ArrayList;

final class InitializeTask implements Runnable {
    /**
     * Passed back unchanged with every result this task reports itself.
     */
    final ArrayList $iapTypeList;
    final IAP.IAPMarketInfoListener $listener;
    /**
     * Receives the inventory query result; on the query path this task reports nothing to
     * $listener itself.
     */
    final PlayStoreHelper.QueryInventoryFinishedListener $mGotInventoryForItemListListener;

    InitializeTask(IAP.IAPMarketInfoListener listener, ArrayList iapTypeList, PlayStoreHelper.QueryInventoryFinishedListener inventoryListener) {
        this.$listener = listener;
        this.$iapTypeList = iapTypeList;
        this.$mGotInventoryForItemListListener = inventoryListener;
    }

    @Override
    public final void run() {
        // Assigned to PlayStore before registration, since registerReceiver reads it back from
        // there.
        PlayStore.INSTANCE.setMPromoReceiver$hive_service_release(new PlayStoreBroadcastReceiver(new PlayStoreBroadcastReceiver.GooglePlayBroadcastListener() {
            @Override
            public void receivedBroadcast(Context context, Intent intent) {
                LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore receivedBroadcast: " + intent);
                // While a purchase is in progress, set by the purchase flow and cleared by
                // FinishPurchaseHandler and FinishPurchasePostTask, incoming intents are dropped
                // rather than saved.
                if (!PlayStore.INSTANCE.isPurchasing$hive_service_release()) {
                    PlayStore.INSTANCE.setPurchaseUpdated$hive_service_release(true);
                    PlayStore.INSTANCE.setSavedPurchaseUpdatedIntent$hive_service_release(intent);
                    // When paused, the purchase-updated flag and intent stay saved; otherwise they
                    // are used at once and cleared.
                    if (!PlayStore.INSTANCE.isPause$hive_service_release()) {
                        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore savedPurchaseUpdatedIntent : " + PlayStore.INSTANCE.getSavedPurchaseUpdatedIntent$hive_service_release());
                        Promotion.EngagementListener engagementListener = PromotionImpl.INSTANCE.getEngagementListener();
                        // With no engagement listener set, no events fire, but the flag and intent
                        // are still cleared below.
                        if (engagementListener != null) {
                            // One intent yields four events in the fixed order BEGIN, START, END,
                            // FINISH, each with a fresh ResultAPI and no extra data.
                            engagementListener.onEngagement(new ResultAPI(), Promotion.EngagementEventType.IAP_UPDATED, Promotion.EngagementEventState.BEGIN, null);
                            engagementListener.onEngagement(new ResultAPI(), Promotion.EngagementEventType.IAP_UPDATED, Promotion.EngagementEventState.START, null);
                            engagementListener.onEngagement(new ResultAPI(), Promotion.EngagementEventType.IAP_UPDATED, Promotion.EngagementEventState.END, null);
                            engagementListener.onEngagement(new ResultAPI(), Promotion.EngagementEventType.IAP_UPDATED, Promotion.EngagementEventState.FINISH, null);
                        }
                        PlayStore.INSTANCE.setPurchaseUpdated$hive_service_release(false);
                        PlayStore.INSTANCE.setSavedPurchaseUpdatedIntent$hive_service_release(null);
                    }
                } else {
                    LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore is Purchasing. skip intent from promoReceiver.");
                }
            }
        }));

        // Registration uses PlayStore's promo filter, so only intents matching it reach the
        // receiver.
        Configuration.INSTANCE.getContext().registerReceiver(PlayStore.INSTANCE.getMPromoReceiver$hive_service_release(), PlayStore.INSTANCE.getPromoFilter$hive_service_release());

        try {
            PlayStore.INSTANCE.getMHelper$hive_service_release().startSetup(new PlayStoreHelper.OnIabSetupFinishedListener() {
                @Override
                public final void onIabSetupFinished(PlayStoreResult result) {
                    LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore setup finished");
                    ResultAPI resultAPI;
                    // Setup failure marks PlayStore uninitialized and reports RESPONSE_FAIL with
                    // code IAPPlayStoreSetupFail.
                    if(!result.isSuccess()) {
                        LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Setting Error : Problem setting up in-app billing: " + result);
                        PlayStore.INSTANCE.setInitialized$hive_service_release(false);
                        IAP.IAPMarketInfoListener marketInfoListener = $listener;
                        String message = "[HiveIAP] PlayStore Start Setup Error";
                        resultAPI = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPPlayStoreSetupFail, message);
                        marketInfoListener.onIAPMarketInfo(resultAPI, $iapTypeList);
                    } else if(PlayStore.mHelper != null) {
                        IAP.IAPMarketInfoListener marketInfoListener;
                        // Only a first initialization queries inventory; a repeat call skips the
                        // query and reports success.
                        if (!PlayStore.INSTANCE.isInitialized$hive_service_release()) {
                            ArrayList<String> pidList = new ArrayList<>();
                            // A non-empty market PID list is copied into a new list and passed
                            // with true; an empty one uses the overload without a PID list.
                            if (!PlayStore.INSTANCE.getMarket$hive_service_release().getPidList().isEmpty()) {
                                Iterable<String> pids = PlayStore.INSTANCE.getMarket$hive_service_release().getPidList();
                                for (String item : pids) {
                                    pidList.add(item);
                                }
                                PlayStore.INSTANCE.getMHelper$hive_service_release().queryInventoryAsync(true, pidList, $mGotInventoryForItemListListener);
                            } else {
                                PlayStore.INSTANCE.getMHelper$hive_service_release().queryInventoryAsync($mGotInventoryForItemListListener);
                            }
                            LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Setup successful. Querying inventory.");
                        } else {
                            LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore was isInitialized, skip.");
                            // The skip path reports SUCCESS with code Success without touching the
                            // initialized flag.
                            marketInfoListener = $listener;
                            resultAPI = new ResultAPI(ResultAPI.Companion.getSUCCESS(), ResultAPI.Code.Success, "[HiveIAP] PlayStore success (skip)");
                            marketInfoListener.onIAPMarketInfo(resultAPI, $iapTypeList);
                        }
                    } else {
                        // A disposed helper is reported like a setup failure: uninitialized,
                        // RESPONSE_FAIL, IAPPlayStoreSetupFail.
                        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore helper been disposed.");
                        PlayStore.INSTANCE.setInitialized$hive_service_release(false);
                        IAP.IAPMarketInfoListener marketInfoListener = $listener;
                        String message = "[HiveIAP] PlayStore helper been disposed";
                        resultAPI = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPPlayStoreSetupFail, message);
                        marketInfoListener.onIAPMarketInfo(resultAPI, $iapTypeList);
                    }
                }
            });
        } catch (Exception ex) {
            // An exception from startSetup is reported as NOT_SUPPORTED, unlike the RESPONSE_FAIL
            // of a failed setup callback, though both use IAPPlayStoreSetupFail.
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Setting Error : " + ex);
            PlayStore.INSTANCE.setInitialized$hive_service_release(false);
            $listener.onIAPMarketInfo(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.IAPPlayStoreSetupFail, "PlayStore Start Setup Error: Billing service unavailable on device."), $iapTypeList);
        }
    }
}

package com.galvivo.iapv2.google;

import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.google.PlayStoreHelper;
import com.galvivo.iapv4.google.PlayStoreInventory;
import com.galvivo.iapv4.google.PlayStoreProduct;
import com.galvivo.iapv4.google.PlayStoreResult;
import com.galvivo.iapv4.google.PlayStoreSkuDetails;

import kotlin.Metadata;

import java.util.ArrayList;

@Metadata(d1 = { "\0\u0016\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u00032\u000e\u0010\u0005\u001a\n \u0004*\u0004\u0018\u00010\u00060\u0006H\n\u00a2\u0006\u0002\b\u0007" }, d2 = { "<anonymous>", "", "result", "Lcom/galvivo/iapv4/google/PlayStoreResult;", "kotlin.jvm.PlatformType", "inventory", "Lcom/galvivo/iapv4/google/PlayStoreInventory;", "onQueryInventoryFinished" }, mv = { 1, 1, 16 })
final class PlayStore$initialize$mGotInventoryForItemListListener$1 implements PlayStoreHelper.QueryInventoryFinishedListener
{
    final IAP.IAPMarketInfoListener $listener;
    final ArrayList $iapTypeList;

    PlayStore$initialize$mGotInventoryForItemListListener$1(final IAP.IAPMarketInfoListener listener, final ArrayList iapTypeList) {
        this.$listener = listener;
        this.$iapTypeList = iapTypeList;
    }

    @Override
    public final void onQueryInventoryFinished(final PlayStoreResult playStoreResult, final PlayStoreInventory playStoreInventory) {
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Query inventory for Itemlist finished.");
        if (playStoreResult.isFailure()) {
            LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Inventory Error : Failed to query inventory: " + playStoreResult);
            PlayStore.INSTANCE.setInitialized$hive_service_release(false);
            this.$listener.onIAPMarketInfo(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPPlayStoreQueryInventoryFail, "[HiveIAP] PlayStore Inventory Error : Failed to query inventory: " + playStoreResult), this.$iapTypeList);
        }
        else {
            LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Query inventory was successful.");
            try {
                PlayStore.INSTANCE.setPlayStoreProducts$hive_service_release(new ArrayList<PlayStoreProduct>());
                // Build one product per market pid, with or without store details.
                for (int size = PlayStore.INSTANCE.getMarket$hive_service_release().getMarketPidList().size(), i = 0; i < size; ++i) {
                    final PlayStoreSkuDetails skuDetails = playStoreInventory.getSkuDetails(PlayStore.INSTANCE.getMarket$hive_service_release().getMarketPidList().get(i));
                    if (skuDetails != null) {
                        PlayStore.INSTANCE.getPlayStoreProducts$hive_service_release().add(new PlayStoreProduct(skuDetails));
                    }
                    else {
                        final ArrayList<PlayStoreProduct> playStoreProducts = PlayStore.INSTANCE.getPlayStoreProducts$hive_service_release();
                        final String marketPid = PlayStore.INSTANCE.getMarket$hive_service_release().getMarketPidList().get(i);
                        playStoreProducts.add(new PlayStoreProduct(marketPid));
                    }
                    LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore playStoreProducts[iB]: " + PlayStore.INSTANCE.getPlayStoreProducts$hive_service_release().get(i));
                }
                LoggerImpl.INSTANCE.d("[HiveIAP] PlayStore Query inventory was successful. HIVEIAP_RESULT_OK");
                PlayStore.INSTANCE.setInitialized$hive_service_release(true);
                this.$listener.onIAPMarketInfo(new ResultAPI(ResultAPI.Companion.getSUCCESS(), ResultAPI.Code.Success, "[HiveIAP] PlayStore success"), this.$iapTypeList);
            }
            catch (Exception ex) {
                LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore Inventory Error, itemListData Exception: " + ex);
                PlayStore.INSTANCE.setInitialized$hive_service_release(false);
                this.$listener.onIAPMarketInfo(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPPlayStoreQueryInventoryFail, "[HiveIAP] PlayStore Inventory Error, itemListData Exception: " + ex), this.$iapTypeList);
            }
        }
    }
}

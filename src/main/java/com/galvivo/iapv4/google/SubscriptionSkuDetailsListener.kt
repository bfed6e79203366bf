/*
 * Handles the Play Billing response to a subscription (SUBS) SKU details query and reports it as
 * one market-info callback. Returned SkuDetails are tagged SUBS with their original JSON and
 * cached in the PlayStore.playStoreProducts map that the in-app query also fills. The pids in
 * PlayStore.market.marketPidList are then checked against that cache for logging only. The outcome
 * is stored in PlayStore.isInitialized before the listener receives it together with the unchanged
 * iapTypeList.
 */
package com.galvivo.iapv4.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class SubscriptionSkuDetailsListener(
    private val marketInfoListener: IAPV4.IAPV4MarketInfoListener,
    private val iapTypeList: ArrayList<IAPV4.IAPV4Type>
) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {
        val responseCode = billingResult.responseCode
        LoggerImpl.i(null, "[HiveIAP] PlayStore Query inventory for Itemlist finished.")
        // A non-OK code ends the call through the early return with nothing cached. isInitialized
        // is cleared, which also resets a true value left by an earlier query.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            LoggerImpl.w(null, "[HiveIAP] PlayStore Inventory Error : Failed to query inventory: $responseCode")
            PlayStore.isInitialized = false
            marketInfoListener.onIAPV4MarketInfo(
                ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.IAPV4PlayStoreQueryInventoryFail,
                    "[HiveIAP] PlayStore Inventory Error : Failed to query inventory: $responseCode"
                ), iapTypeList
            )
            return
        }
        LoggerImpl.i(null, "[HiveIAP] PlayStore Query inventory was successful.")
        // A null list skips caching without failing, and success then rests only on marketPidList.
        if (skuDetailsList != null) {
            for (skuDetails in skuDetailsList) {
                // Subscriptions share a key space with in-app products. A subscription sku equal
                // to an in-app sku replaces that entry, and its stored type becomes SUBS.
                PlayStore.playStoreProducts[skuDetails.sku] = PlayStoreProduct(
                    PlayStoreSkuDetails(
                        BillingClient.SkuType.SUBS,
                        skuDetails.originalJson
                    )
                )
                LoggerImpl.iL(
                    null,
                    "[HiveIAP] PlayStore playStoreProducts[" + skuDetails.sku + "]: " + skuDetails.toString()
                )
                LoggerImpl.iR(null, "[HiveIAP] PlayStore playStoreProducts[" + skuDetails.sku + "]: ")
            }
        }
        // Missing pids do not fail the query. With marketPidList [x, y] and only x returned, y is
        // logged as absent and Success is still reported.
        if (!PlayStore.market.marketPidList.isEmpty()) {
            // Exceptions during the pid walk or result creation become an
            // IAPV4PlayStoreQueryInventoryFail result instead of propagating out of the callback.
            try {
                for (pid in PlayStore.market.marketPidList) {
                    if (!PlayStore.playStoreProducts.containsKey(pid)) {
                        LoggerImpl.i(null, "[HiveIAP] PlayStore playStoreProducts[" + pid + "]: does not exist")
                    } else {
                        LoggerImpl.iL(
                            null,
                            "[HiveIAP] PlayStore playStoreProducts[" + pid + "]: " + java.lang.String.valueOf(
                                PlayStore.playStoreProducts[pid]
                            )
                        )
                    }
                    LoggerImpl.iR(null, "[HiveIAP] PlayStore playStoreProducts[" + pid + "]: ")
                }
                LoggerImpl.d(null, "[HiveIAP] PlayStore Query inventory was successful. HIVEIAP_RESULT_OK")
                // The flag is set before notifying, so the listener already sees the store as
                // initialized.
                PlayStore.isInitialized = true
                marketInfoListener.onIAPV4MarketInfo(
                    ResultAPI(
                        ResultAPI.SUCCESS,
                        ResultAPI.Code.Success,
                        "[HiveIAP] PlayStore success"
                    ), iapTypeList
                )
            } catch (e: Exception) {
                LoggerImpl.w(null, "[HiveIAP] PlayStore Inventory Error, itemListData Exception: $e")
                PlayStore.isInitialized = false
                marketInfoListener.onIAPV4MarketInfo(
                    ResultAPI(
                        ResultAPI.RESPONSE_FAIL,
                        ResultAPI.Code.IAPV4PlayStoreQueryInventoryFail,
                        "[HiveIAP] PlayStore Inventory Error, itemListData Exception: $e"
                    ), iapTypeList
                )
            }
        } else {
            // An empty pid list fails even if subscriptions were just cached, and those cached
            // entries are left in place.
            LoggerImpl.w(null, "[HiveIAP] PlayStore Inventory Error, itemListData is nothing")
            PlayStore.isInitialized = false
            marketInfoListener.onIAPV4MarketInfo(
                ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.IAPV4PlayStoreQueryInventoryFail,
                    "[HiveIAP] PlayStore Inventory Error, itemListData is nothing"
                ), iapTypeList
            )
        }
    }
}

/*
 * Handles the Play Billing response to a SKU details query for in-app (INAPP) items and turns it
 * into one market-info callback. Each returned SkuDetails is wrapped with the INAPP type and its
 * original JSON, then cached in PlayStore.playStoreProducts under its sku. Every pid in
 * PlayStore.market.marketPidList is then checked against that cache, but only for logging. The
 * outcome is written to the shared PlayStore.isInitialized flag before the listener is told. The
 * iapTypeList given at construction is handed back unchanged with every result.
 */
package com.galvivo.iapv4.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class ConsumableSkuDetailsListener(
    private val marketInfoListener: IAPV4.IAPV4MarketInfoListener,
    private val iapTypeList: ArrayList<IAPV4.IAPV4Type>
) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {
        val responseCode = billingResult.responseCode
        LoggerImpl.i(null, "[HiveIAP] PlayStore Query inventory for Itemlist finished.")
        // Any non-OK response code fails the whole query. Nothing is cached, isInitialized is
        // cleared and the numeric code is appended to the message.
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
        } else {
            LoggerImpl.i(null, "[HiveIAP] PlayStore Query inventory was successful.")
            // A null list is not treated as an error here. The outcome then rests only on
            // marketPidList below, so the query can still succeed with no new products cached.
            if (skuDetailsList != null) {
                for (skuDetails in skuDetailsList) {
                    // Entries are keyed by sku, so a repeated sku overwrites the earlier entry.
                    // Entries already in the map, such as SUBS entries stored by the subscription
                    // listener, are kept, because nothing here clears the map.
                    PlayStore.playStoreProducts[skuDetails.sku] = PlayStoreProduct(
                        PlayStoreSkuDetails(
                            BillingClient.SkuType.INAPP,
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
            // Success depends only on marketPidList being non-empty, not on every pid being found.
            // With pids a, b and c and only a and b returned, c is logged as missing and the
            // result is still Success.
            if (!PlayStore.market.marketPidList.isEmpty()) {
                // Any exception raised while walking the pid list or building the success result
                // is reported as a query failure instead of escaping the billing callback.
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
                    // This is set before the callback, so code reacting to the success already
                    // sees the store as initialized.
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
                // An empty pid list is a failure even when the query itself returned and cached
                // products.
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
}

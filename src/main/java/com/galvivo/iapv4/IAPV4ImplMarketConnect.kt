/*
 * Requests the consumable market list once the subscription market list has arrived, then sets the
 * shared purchase state on IAPV4Impl and connects each listed store. A selected market is chosen
 * from a stored property or from a single-entry list. Subscription product IDs are copied onto the
 * matching consumable market entries. Every listed market is registered in IAPV4Impl.markets and
 * starts its connection with one shared inner listener. An empty list or a failed request clears
 * isInitialized and posts a runnable on the handler.
 */
package com.galvivo.iapv4

import android.os.Handler
import com.prilerex.hiveprotocol.iapv4.Market
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import com.galvivo.iapv4.amazon.Amazon
import com.galvivo.iapv4.google.PlayStore
import com.galvivo.iapv4.huawei.Huawei
import com.galvivo.iapv4.lebi.LebiStore
import com.galvivo.iapv4.onestore.OneStore

internal class IAPV4ImplMarketConnect(val listener: IAPV4.IAPV4MarketInfoListener, val handler: Handler) : Function4<ResultAPI, Market, ArrayList<IAPV4Impl.IAPV4Market>?, String?, Unit> {

    /**
     * Receives the subscription market response and starts the consumable request, so both results
     * are in hand inside the inner callback.
     */
    override fun invoke(subscriptionResultApi: ResultAPI, subscriptionMarket: Market, subscriptionMarketList: ArrayList<IAPV4Impl.IAPV4Market>?, subscriptionMarketSelectUrl: String?) {
        IAPV4Network.market("consumable") { consumableResultApi: ResultAPI, consumableMarket: Market, marketList: ArrayList<IAPV4Impl.IAPV4Market>?, marketSelectUrl: String? ->
            LoggerImpl.i(
                "[HiveIAP] onRequestNetworkTaskListener REQUEST_MARKET"
            )
            // Cleared as soon as the consumable response arrives, whatever the outcome.
            IAPV4Impl.isMarketConnect = false
            // Both requests must succeed and both lists must be non-null; otherwise the failure
            // branch reports one of the two results.
            if (consumableMarket.response.isSuccess && marketList != null && subscriptionMarket.response.isSuccess && subscriptionMarketList != null) {
                // Any size other than one, including zero, takes this branch and resolves the
                // choice from the stored property.
                if (marketList.size != 1) {
                    val selectedMarketProperty = Property.INSTANCE.getValue("iapv4.selected_market")
                    // A blank or non-numeric value gives 0; for example "abc" throws
                    // NumberFormatException and yields 0.
                    val selectedMarketPropertyId = if (selectedMarketProperty.isNullOrBlank()) {
                        0
                    } else {
                        try {
                            selectedMarketProperty.toInt()
                        } catch (e: NumberFormatException) {
                            0
                        }
                    }
                    // Stops at the first entry whose type value equals the property id. Each
                    // earlier non-matching entry resets selectedMarket to 0, and if nothing
                    // matches it ends at 0.
                    for (market in marketList) {
                        if (market.iapType.value == selectedMarketPropertyId) {
                            IAPV4Impl.selectedMarket = selectedMarketPropertyId
                            LoggerImpl.d("[HiveIAP] match with selected market property.")
                            break
                        } else {
                            IAPV4Impl.selectedMarket = 0
                        }
                    }
                    if (IAPV4Impl.selectedMarket == 0) {
                        LoggerImpl.d("[HiveIAP] mismatch between response market ids and selected market property.")
                    }
                } else {
                    LoggerImpl.i("[HiveIAP] Market list length: 1")
                    // With exactly one market, that market is selected and the property is
                    // ignored.
                    IAPV4Impl.selectedMarket = marketList[0].iapType.value
                }
                LoggerImpl.i("[HiveIAP] selectedMarket: ${IAPV4Impl.selectedMarket}")
                IAPV4Impl.marketSelectUrl = marketSelectUrl
                LoggerImpl.i("[HiveIAP] marketSelectUrl: ${IAPV4Impl.marketSelectUrl}")

                // set market state
                val marketConnectInnerListener = createInnerMarketListener(this, marketList)
                // The inner listener is built before this check but is not used when the list is
                // empty.
                if (marketList.isEmpty()) {
                    IAPV4Impl.isInitialized = false
                    handler.post(createEmptyMarketRunnable(this))
                } else {
                    for (market in marketList) {
                        LoggerImpl.i("[HiveIAP] Market: $market")
                        // Matches by market type; if several subscription entries share a type,
                        // the last one wins, and with no match the subscription list is left
                        // unchanged.
                        for (subscriptionMarketItem in subscriptionMarketList) {
                            if (subscriptionMarketItem.iapType == market.iapType) {
                                market.marketSubscriptionPidList = subscriptionMarketItem.marketPidList
                            }
                        }

                        // Each known type gets its market data, is registered under its type
                        // value, and then starts connecting with the shared inner listener, in
                        // that order.
                        when (market.iapType) {
                            IAPV4.IAPV4Type.GOOGLE_PLAYSTORE -> {
                                PlayStore.market = market
                                IAPV4Impl.markets[IAPV4.IAPV4Type.GOOGLE_PLAYSTORE.value] = PlayStore
                                PlayStore.marketConnect(marketConnectInnerListener)
                            }
                            IAPV4.IAPV4Type.HIVE_LEBI -> {
                                LebiStore.INSTANCE.market = market
                                IAPV4Impl.markets[IAPV4.IAPV4Type.HIVE_LEBI.value] = LebiStore.INSTANCE
                                LebiStore.INSTANCE.marketConnect(marketConnectInnerListener)
                            }
                            IAPV4.IAPV4Type.ONESTORE -> {
                                OneStore.market = market
                                IAPV4Impl.markets[IAPV4.IAPV4Type.ONESTORE.value] = OneStore
                                OneStore.marketConnect(marketConnectInnerListener)
                            }
                            IAPV4.IAPV4Type.AMAZON_APPSTORE -> {
                                Amazon.INSTANCE.market = market
                                IAPV4Impl.markets[IAPV4.IAPV4Type.AMAZON_APPSTORE.value] = Amazon.INSTANCE
                                Amazon.INSTANCE.marketConnect(marketConnectInnerListener)
                            }
                            IAPV4.IAPV4Type.HUAWAI_APPGALLERY -> {
                                Huawei.INSTANCE.market = market
                                IAPV4Impl.markets[IAPV4.IAPV4Type.HUAWAI_APPGALLERY.value] = Huawei.INSTANCE
                                Huawei.INSTANCE.marketConnect(marketConnectInnerListener)
                            }
                            else -> {
                                // An unrecognised type is registered as NotSupportMarket and
                                // reported to the inner listener at once with NOT_SUPPORTED,
                                // instead of connecting.
                                IAPV4Impl.markets[market.iapType.value] = NotSupportMarket
                                marketConnectInnerListener.onIAPV4MarketInfo(ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] initialize not supported market"), arrayListOf(market.iapType))
                            }
                        }
                    }
                }
            } else {
                IAPV4Impl.isInitialized = false
                // The consumable result is passed on unless the consumable request succeeded, in
                // which case the subscription result is passed on.
                val failResultApi = if (consumableMarket.response.isSuccess && marketList != null) subscriptionResultApi else consumableResultApi
                handler.post(createFailMarketRunnable(this, failResultApi))
            }
        }
    }
}

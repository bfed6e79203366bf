/*
 * Handles the market-list response. A failed, null or empty response clears IAPBridge.initialized
 * and reports an error through the handler. Otherwise it picks IAPBridge.selectedMarket, stores
 * the select URL and starts initialization of every listed market. Each market reports into one
 * shared counting listener. That listener answers the caller once the count of reports equals the
 * list size, and reports success if at least one market succeeded. Unsupported types are
 * registered as IAPV2NotSupportMarket and report a failure at once, so they still count toward the
 * total.
 */
package unnamed

import android.os.Handler
import com.prilerex.hiveprotocol.iapv2.Market
import com.galvivo.IAP
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import com.galvivo.iapv2.IAPV2NotSupportMarket
import com.galvivo.iapv2.google.PlayStore
import com.galvivo.iapv2.lebi.LebiStore

// Callback invoked when a network market request completes.
internal class MarketRequestCallback(
    private val handler: Handler,
    private val listener: IAP.IAPMarketInfoListener
) : (ResultAPI, Market, ArrayList<IAPBridge.IAPV2Market>?, String?) -> Unit {
    /**
     * Success is judged from responseMarket.response, not from resultApi; resultApi is only logged
     * or forwarded.
     */
    override fun invoke(
        resultApi: ResultAPI,
        responseMarket: Market,
        marketList: ArrayList<IAPBridge.IAPV2Market>?,
        marketSelectUrl: String?
    ) {
        LoggerImpl.i("[HiveIAP] onRequestNetworkTaskListener REQUEST_MARKET: $resultApi")
        // Here the caller gets its own resultApi back, not a newly built error.
        if (!responseMarket.response.isSuccess || marketList == null) {
            IAPBridge.initialized = false
            handler.post {
                LoggerImpl.w("[HiveIAP] onMarketListener: ResponseMarket instance error $resultApi")
                listener.onIAPMarketInfo(resultApi, null)
            }
            return
        }

        // An empty list has no market to initialize: setup counts as failed and a network error
        // is returned.
        if (marketList.isEmpty()) {
            IAPBridge.initialized = false
            handler.post {
                LoggerImpl.d("[HiveIAP] onMarketListener: initialize response: market initialize error")
                listener.onIAPMarketInfo(
                    ResultAPI(
                        ResultAPI.NETWORK,
                        ResultAPI.Code.IAPNetworkError,
                        "[HiveIAP] ResponseMarket market initialize error"
                    ),
                    null
                )
            }
            return
        }

        if (marketList.size != 1) {
            // A missing, blank or non-numeric property gives 0; for example "abc" lands in the
            // NumberFormatException branch.
            val selectedMarketId = try {
                Property.INSTANCE.getValue("iap.selected_market")?.takeIf { it.isNotBlank() }?.toInt()
                    ?: 0
            } catch (e: NumberFormatException) {
                0
            }

            for (market in marketList) {
                if (market.iapType?.value == selectedMarketId) {
                    IAPBridge.selectedMarket = selectedMarketId
                    LoggerImpl.d("[HiveIAP] match with selected market property.")
                    break
                }
                // Each non-matching entry resets the value to 0, so after the loop it holds either
                // the matched id or 0. For example, property 3 over types [1, 3] sets 0 and then
                // 3, while over [1, 2] it stays 0.
                IAPBridge.selectedMarket = 0
            }

            if (IAPBridge.selectedMarket == 0) {
                LoggerImpl.d("[HiveIAP] mismatch between response market ids and selected market property.")
            }
        } else {
            LoggerImpl.i("[HiveIAP] Market list length: 1")
            // With one market the property is ignored; a null iapType leaves selectedMarket
            // unchanged.
            marketList[0].iapType?.let { IAPBridge.selectedMarket = it.value }
        }

        LoggerImpl.i("[HiveIAP] selectedMarket: ${IAPBridge.selectedMarket}")
        // Stored even when null, replacing any earlier URL.
        IAPBridge.marketSelectUrl = marketSelectUrl
        LoggerImpl.i("[HiveIAP] marketSelectUrl: $marketSelectUrl")

        // Collects the initialize results of all markets and answers once every market has reported.
        val marketInitCallback = object : IAP.IAPMarketInfoListener {
            // count and results are shared by every report of this one response; @Synchronized
            // serializes concurrent updates to them.
            private var count = 0
            private val results = ArrayList<IAP.IAPType>()

            @Synchronized
            override fun onIAPMarketInfo(result: ResultAPI, types: ArrayList<IAP.IAPType>?) {
                LoggerImpl.i("[HiveIAP] onMarketListener: $result, market: $types")
                count++
                if (result.isSuccess && types != null) {
                    // Only the first element of each successful report is kept; failed reports
                    // still raise count.
                    results.add(types[0])
                }
                // Failures also count, so one failing market does not block the answer. For
                // example, with 3 markets of which 2 succeed, the answer comes after the third
                // report and carries 2 types.
                if (count != marketList.size) {
                    return
                }

                handler.post {
                    val response = ArrayList<IAP.IAPType>()
                    // 0 successes gives a failure, 1 makes that market the selected one, and more
                    // keep the selection made from the property.
                    when (results.size) {
                        0 -> {
                            IAPBridge.initialized = false
                            LoggerImpl.d("[HiveIAP] onMarketListener: initialize response: market initialize error")
                            listener.onIAPMarketInfo(
                                ResultAPI(
                                    ResultAPI.NETWORK,
                                    ResultAPI.Code.IAPNetworkError,
                                    "[HiveIAP] ResponseMarket market initialize error"
                                ),
                                null
                            )
                        }
                        1 -> {
                            // This overrides the earlier property-based choice with the only
                            // market that initialized.
                            IAPBridge.selectedMarket = results[0].value
                            response.add(results[0])
                            IAPBridge.initialized = true
                            LoggerImpl.d(
                                "[HiveIAP] onMarketListener: initialize response: success, market: ${IAPBridge.selectedMarket}"
                            )
                            listener.onIAPMarketInfo(
                                ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "success"),
                                response
                            )
                        }
                        else -> {
                            for (type in results) {
                                response.add(type)
                            }
                            IAPBridge.initialized = true
                            LoggerImpl.d("[HiveIAP] onMarketListener: initialize response: success")
                            listener.onIAPMarketInfo(
                                ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "success"),
                                response
                            )
                        }
                    }
                }
            }
        }

        // The caller is answered only after one report per entry has reached marketInitCallback.
        for (responseIAPV2Market in marketList) {
            LoggerImpl.i("[HiveIAP] Market: $responseIAPV2Market")
            when (responseIAPV2Market.iapType) {
                IAP.IAPType.GOOGLE_PLAYSTORE -> {
                    // The response entry is set on the singleton before initialize, and the
                    // singleton is registered under its type value so later lookups by
                    // selectedMarket find it.
                    PlayStore.INSTANCE.market = responseIAPV2Market
                    IAPBridge.markets[IAP.IAPType.GOOGLE_PLAYSTORE.value] = PlayStore.INSTANCE
                    PlayStore.INSTANCE.initialize(marketInitCallback)
                }
                IAP.IAPType.HIVE_LEBI -> {
                    LebiStore.INSTANCE.market = responseIAPV2Market
                    IAPBridge.markets[IAP.IAPType.HIVE_LEBI.value] = LebiStore.INSTANCE
                    LebiStore.INSTANCE.initialize(marketInitCallback)
                }
                else -> {
                    // A null iapType also ends up here. It still reports and counts, but its empty
                    // list is never collected because the result is not a success.
                    val notSupported = ArrayList<IAP.IAPType>()
                    responseIAPV2Market.iapType?.let {
                        IAPBridge.markets[it.value] = IAPV2NotSupportMarket
                        notSupported.add(it)
                    }
                    marketInitCallback.onIAPMarketInfo(
                        ResultAPI(
                            ResultAPI.NOT_SUPPORTED,
                            ResultAPI.Code.IAPNotSupportedMarket,
                            "[HiveIAP] initialize not supported market"
                        ),
                        notSupported
                    )
                }
            }
        }
    }
}

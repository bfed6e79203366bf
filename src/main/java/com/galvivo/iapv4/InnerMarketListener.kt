/*
 * Waits for one market-initialization response per entry in the consumable market list, then
 * reports a single combined result. Each callback increments a shared counter and may record a
 * market type. When the counter reaches the list size, the outcome is posted to the outer handler.
 * A OneStore sign-in failure is forwarded at once instead.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4.IAPV4MarketInfoListener
import com.galvivo.IAPV4.IAPV4Type
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * consumableMarketList is read only for its size, which sets how many responses to wait for.
 */
internal class InnerMarketListener(private val outer: MarketConnectResponder, private val consumableMarketList: ArrayList<*>) : IAPV4MarketInfoListener {
    internal var initializedMarketCount = 0
    internal var marketIds: ArrayList<IAPV4Type> = ArrayList()

    /**
     * The method is synchronized because the counter and marketIds are shared across callbacks
     * that may arrive on different threads.
     */
    @Synchronized
    override fun onIAPV4MarketInfo(result: ResultAPI, list: ArrayList<IAPV4Type>?) {
        LoggerImpl.i("[HiveIAP] onMarketListener: $result, market: $list")
        initializedMarketCount++
        if (result.isSuccess && list != null) {
            // Only the first element of a successful response's list is kept.
            marketIds.add(list[0])
        }

        // The counter has already been incremented here, so this response still counts toward the
        // total.
        if (result.errorCode == ResultAPI.RESPONSE_FAIL && result.code == ResultAPI.Code.IAPV4OneStoreNeedSignIn) {
            LoggerImpl.d("[HiveIAP] onMarketListener: initialize response: need Onestore SignIn")
            outer.outer.listener.onIAPV4MarketInfo(
                ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreNeedSignIn, "[HiveIAP] ResponseMarket need Onestore login"),
                null
            )
            return
        }

        // For example, with two markets where one succeeds and one fails, the count reaches 2 with
        // one stored id, which selects the single-market branch.
        if (initializedMarketCount == consumableMarketList.size) {
            outer.outer.handler.post {
                val marketList = ArrayList<IAPV4Type>(marketIds.size)
                val size = marketIds.size
                when (size) {
                    // No market succeeded, so initialization is marked false and a network failure
                    // is reported.
                    0 -> {
                        IAPV4Impl.isInitialized = false
                        LoggerImpl.d("[HiveIAP] onMarketListener: initialize response: market initialize error")
                        outer.outer.listener.onIAPV4MarketInfo(
                            ResultAPI(
                                ResultAPI.NETWORK,
                                ResultAPI.Code.IAPV4FailMarketConnect,
                                "[HiveIAP] ResponseMarket market initialize error"
                            ),
                            null
                        )
                    }
                    // With exactly one market, that market becomes the selected market, and the
                    // log sender starts after the callback.
                    1 -> {
                        IAPV4Impl.selectedMarket = marketIds[0].value
                        marketList.add(0, marketIds[0])
                        IAPV4Impl.isInitialized = true
                        LoggerImpl.d("[HiveIAP] onMarketListener: initialize response: success, market: ${IAPV4Impl.selectedMarket}")
                        outer.outer.listener.onIAPV4MarketInfo(
                            ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "success"),
                            marketList
                        )
                        IAPV4LogSender.doWork()
                    }
                    else -> {
                        // With several markets, all are returned in arrival order and
                        // selectedMarket is left unchanged.
                        var index = 0
                        marketIds.forEach { type ->
                            marketList.add(index++, type)
                        }
                        IAPV4Impl.isInitialized = true
                        LoggerImpl.d("[HiveIAP] onMarketListener: initialize response: success")
                        outer.outer.listener.onIAPV4MarketInfo(
                            ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "success"),
                            marketList
                        )
                        IAPV4LogSender.doWork()
                    }
                }
            }
        }
    }
}

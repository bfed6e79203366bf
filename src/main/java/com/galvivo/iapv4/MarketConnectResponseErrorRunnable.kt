/*
 * Logs a warning and forwards a failure result, built elsewhere, to the responder's outer listener
 * with no market list.
 */
package com.galvivo.iapv4

import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class MarketConnectResponseErrorRunnable(private val outer: MarketConnectResponder, private val consumableResultApi: ResultAPI) : Runnable {

    override fun run() {
        LoggerImpl.w("[HiveIAP] onMarketListener: ResponseMarket instance error $consumableResultApi")
        outer.outer.listener.onIAPV4MarketInfo(consumableResultApi, null)
    }
}

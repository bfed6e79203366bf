/*
 * Reports to the responder's outer listener that the IAP server returned no market data, using a
 * RESPONSE_FAIL market-connect result and no market list.
 */
package com.galvivo.iapv4

import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class MarketConnectResponseFailRunnable(private val outer: MarketConnectResponder) : Runnable {

    override fun run() {
        LoggerImpl.e("[HiveIAP] initialize : No response market data in IAP Server.")
        //상점 정보가 없음
        outer.outer.listener.onIAPV4MarketInfo(
            ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailMarketConnect, "[HiveIAP] initialize : No response market data in IAP Server."),
            null
        )
    }
}

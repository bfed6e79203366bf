/*
 * Tells the listener that a market connection is already underway, using an IN_PROGRESS result and
 * no market list. A repeated initialize request is answered this way without starting another
 * connection.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class MarketConnectInProgressRunnable(private val listener: IAPV4.IAPV4MarketInfoListener) : Runnable {
    override fun run() {
        // 콜백이 아직 응답되지 않았을 경우
        LoggerImpl.e("[HiveIAP] initialize : Already market connect in progress")
        listener.onIAPV4MarketInfo(
            ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressMarketConnect, "[HiveIAP] initialize : Already market connect in progress"),
            null
        )
    }
}

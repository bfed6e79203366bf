/*
 * Tells the listener that market connection needs auth initialization first, logging the error and
 * passing no market list.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class MarketConnectAuthRequiredRunnable(private val listener: IAPV4.IAPV4MarketInfoListener) : Runnable {
    override fun run() {
        // 인증 초기화 필요
        LoggerImpl.e("[HiveIAP] initialize : need auth initialize")
        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.IAPV4NotInitialize, "[HiveIAP] initialize : need auth initialize"), null)
    }
}

/*
 * Every overridden request calls its listener directly, before returning, with a new not-supported
 * result and null or empty data, and nothing is kept between calls.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI

/**
 * The market of every type that no store serves: each call answers NOT_SUPPORTED.
 */
object NotSupportMarket : BaseMarketAPI() {
    /**
     * A new result is built for each call, so no two listeners share one result object.
     */
    private fun notSupported() = ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED")

    override fun restore(listener: IAPV4.IAPV4RestoreListener) = listener.onIAPV4Restore(notSupported(), null)

    override fun purchase(marketPid: String, additionalInfo: String?, listener: IAPV4.IAPV4PurchaseListener) =
        listener.onIAPV4Purchase(notSupported(), null)

    /**
     * marketPid is passed back so the caller can tell which finish request failed.
     */
    override fun transactionFinish(marketPid: String, listener: IAPV4.IAPV4TransactionFinishListener) =
        listener.onIAPV4TransactionFinish(notSupported(), marketPid)

    /**
     * The product count is 0, matching the null product list.
     */
    override fun getProductInfo(listener: IAPV4.IAPV4ProductInfoListener) = listener.onIAPV4ProductInfo(notSupported(), null, 0)

    override fun marketConnect(listener: IAPV4.IAPV4MarketInfoListener) = listener.onIAPV4MarketInfo(notSupported(), null)
}

/*
 * Answers every call at once, on the caller's thread, with a fresh NOT_SUPPORTED result, passing
 * null or 0 where a working market would give data.
 */
package com.galvivo.iapv2

import com.galvivo.IAP
import com.galvivo.ResultAPI
import unnamed.IAPBridge

/** A market this SDK does not serve: every call is answered NOT_SUPPORTED. */
object IAPV2NotSupportMarket : IAPV2BaseMarketAPI() {
    /**
     * The api name goes only into the message, so every call shares one code.
     */
    private fun notSupported(api: String) =
        ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPNotSupportedMarket, "[HiveIAP] $api not supported market")

    override fun showMarketSelection(listener: IAP.IAPMarketInfoListener) = listener.onIAPMarketInfo(notSupported("showMarketSelection"), null)
    override fun initialize(listener: IAP.IAPMarketInfoListener) = listener.onIAPMarketInfo(notSupported("initialize"), null)
    /**
     * Restore and purchase report through IAPBridge rather than calling the listener directly.
     */
    override fun restore(listener: IAPBridge.RestoreListener) = IAPBridge.send(notSupported("restore"), null, listener)
    override fun showCharge(listener: IAP.IAPBalanceInfoListener) = listener.onIAPBalance(notSupported("showCharge"), 0)
    override fun getShopInfo(locationCode: String, listener: IAP.IAPShopInfoListener) = listener.onIAPShopInfo(notSupported("shopInfo"), null, 0)
    override fun getBalanceInfo(listener: IAP.IAPBalanceInfoListener) = listener.onIAPBalance(notSupported("balance"), 0)
    override fun purchase(pid: String, listener: IAPBridge.PurchaseListener) = IAPBridge.notifyResult(notSupported("purchase"), null, listener)
}

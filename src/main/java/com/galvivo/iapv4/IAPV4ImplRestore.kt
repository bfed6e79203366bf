/*
 * The listener given to the internal product info request that runs ahead of a restore. A store's
 * restore runs only after that request succeeds. Only the result decides the branch, not the
 * products or the balance.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * Continues restore once the internal product info request ends, on the store registered for the
 * selected market.
 */
class IAPV4ImplRestore(val listener: IAPV4.IAPV4RestoreListener) : IAPV4.IAPV4ProductInfoListener {
    override fun onIAPV4ProductInfo(result: ResultAPI, iapV4ProductList: ArrayList<IAPV4.IAPV4Product>?, balance: Int) {
        if (result.isSuccess()) {
            LoggerImpl.w("[HiveIAP] restore internal getProductInfo() success. try restore.")
            // Looks up the store by selectedMarket, which the market connect sets.
            IAPV4Impl.markets[IAPV4Impl.selectedMarket].restore(listener)
        } else {
            LoggerImpl.w("[HiveIAP] restore product list is empty. plz try getProductInfo() first. : $result")
            // Any failure is reported as RESPONSE_FAIL with IAPV4EmptyProductList, with the
            // original result kept only in the message text.
            IAPV4Impl.onRestoreFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4EmptyProductList, "[HiveIAP] restore product list is empty. plz try getProductInfo() first. : $result"), null, listener)
        }
    }
}

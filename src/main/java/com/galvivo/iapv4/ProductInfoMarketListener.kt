/*
 * Chains product-info retrieval onto market initialization. A successful market-info result asks
 * the market stored under selectedMarket for its product info. Any other result is passed
 * unchanged to the product-info listener. Both paths run through the handler, not inside this
 * callback.
 */
package com.galvivo.iapv4

import android.os.Handler
import com.galvivo.IAPV4.IAPV4MarketInfoListener
import com.galvivo.IAPV4.IAPV4ProductInfoListener
import com.galvivo.IAPV4.IAPV4Type
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class ProductInfoMarketListener(
    private val handler: Handler,
    private val listener: IAPV4ProductInfoListener
) : IAPV4MarketInfoListener {

    override fun onIAPV4MarketInfo(result: ResultAPI, list: ArrayList<IAPV4Type>?) {
        if (result.isSuccess) {
            handler.post {
                (IAPV4Impl.markets[IAPV4Impl.selectedMarket] as BaseMarketAPI).getProductInfo(listener)
            }
        } else {
            LoggerImpl.e("[HiveIAP] getProductInfo showPayment failed")
            handler.post { listener.onIAPV4ProductInfo(result, null, 0) }
        }
    }
}

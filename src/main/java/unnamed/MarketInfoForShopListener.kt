/*
 * Chains a market-info step into a shop-info request. On success it looks up the currently
 * selected market and asks it for shop info for the stored location code. On failure the market
 * result goes straight to the shop-info listener with no shop info and zero. Both paths run on the
 * handler.
 */
package unnamed

import android.os.Handler
import com.galvivo.IAP
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.iapv2.IAPV2BaseMarketAPI

// Market info listener used by getShopInfo; on success the shop info request goes to the selected market.
class MarketInfoForShopListener internal constructor(
    private val handler: Handler,
    private val locationCode: String,
    private val listener: IAP.IAPShopInfoListener
) : IAP.IAPMarketInfoListener {
    /**
     * The types list is never read; only the result's success decides the path.
     */
    override fun onIAPMarketInfo(result: ResultAPI, types: ArrayList<IAP.IAPType>?) {
        if (result.isSuccess) {
            handler.post {
                val marketAPI = IAPBridge.markets[IAPBridge.selectedMarket] as IAPV2BaseMarketAPI
                marketAPI.getShopInfo(locationCode, listener)
            }
        } else {
            LoggerImpl.e("[HiveIAP] shopInfo showPayment failed")
            handler.post { listener.onIAPShopInfo(result, null, 0) }
        }
    }
}

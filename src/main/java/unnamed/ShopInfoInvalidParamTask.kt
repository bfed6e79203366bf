/*
 * A Runnable that answers a shop-info request lacking a location code with an INVALID_PARAM /
 * IAPInvalidParamLocationCode result, no shop info and zero.
 */
package unnamed

import com.galvivo.IAP
import com.galvivo.ResultAPI

internal class ShopInfoInvalidParamTask(
    private val listener: IAP.IAPShopInfoListener
) : Runnable {
    override fun run() {
        listener.onIAPShopInfo(
            ResultAPI(
                ResultAPI.INVALID_PARAM,
                ResultAPI.Code.IAPInvalidParamLocationCode,
                "[HiveIAP] shopInfo need locationCode"
            ),
            null,
            0
        )
    }
}

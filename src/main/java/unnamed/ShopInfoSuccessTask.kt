/*
 * A Runnable that passes the given result to the shop-info listener with no shop info and zero.
 */
package unnamed

import com.galvivo.IAP
import com.galvivo.ResultAPI

internal class ShopInfoSuccessTask(
    private val listener: IAP.IAPShopInfoListener,
    private val api: ResultAPI
) : Runnable {
    override fun run() {
        listener.onIAPShopInfo(api, null, 0)
    }
}

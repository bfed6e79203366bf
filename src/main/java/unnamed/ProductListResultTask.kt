/*
 * A Runnable that hands a product-list result and its four product lists to the callback
 * unchanged, so that the delivery can be posted as one task.
 */
package unnamed

import com.galvivo.IAP
import com.galvivo.ResultAPI

internal class ProductListResultTask(
    private val callback: IAPBridge.ProductListCallback,
    private val result: ResultAPI,
    private val products: ArrayList<IAP.IAPProduct>?,
    private val consumables: ArrayList<IAP.IAPProduct>?,
    private val subscriptions: ArrayList<IAP.IAPProduct>?,
    private val nonConsumables: ArrayList<IAP.IAPProduct>?
) : Runnable {
    override fun run() {
        callback.onProductList(result, products, consumables, subscriptions, nonConsumables)
    }
}

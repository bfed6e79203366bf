/*
 * A Runnable that passes the stored result, product and transaction id to onPurchaseResult
 * unchanged; product and id may be null.
 */
package unnamed

import com.galvivo.IAP
import com.galvivo.ResultAPI

// Delivers a purchase result to its callback.
internal class PurchaseResultTask(
    private val callback: IAPBridge.PurchaseListener,
    private val result: ResultAPI,
    private val product: IAP.IAPProduct?,
    private val transactionId: String?
) : Runnable {
    override fun run() {
        callback.onPurchaseResult(result, product, transactionId)
    }
}

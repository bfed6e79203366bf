/*
 * Runnable that passes a purchase result and receipt to the listener when run; it does nothing if
 * the listener is null.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI

internal class IAPV4ImplOnPurchaseFinish(private val listener: IAPV4.IAPV4PurchaseListener?, private val result: ResultAPI?, private val iapv4Receipt: IAPV4.IAPV4Receipt?) : Runnable {
    override fun run() {
        listener?.onIAPV4Purchase(result, iapv4Receipt)
    }
}

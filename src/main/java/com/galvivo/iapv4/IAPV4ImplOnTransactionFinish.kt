/*
 * Runnable that passes a transaction-finish result and its market product ID to the listener; it
 * does nothing if the listener is null.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI

internal class IAPV4ImplOnTransactionFinish(private val listener: IAPV4.IAPV4TransactionFinishListener?, private val result: ResultAPI?, private val marketPid: String?) : Runnable {
    override fun run() {
        listener?.onIAPV4TransactionFinish(result, marketPid)
    }
}

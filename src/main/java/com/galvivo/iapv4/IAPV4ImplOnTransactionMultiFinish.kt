/*
 * Runnable that passes a list of results and the matching market product IDs to the multi-finish
 * listener; it does nothing if the listener is null.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI

internal class IAPV4ImplOnTransactionMultiFinish(private val listener: IAPV4.IAPV4TransactionMultiFinishListener?, private val resultList: ArrayList<ResultAPI>?, private val marketPidList: ArrayList<String>?) : Runnable {
    override fun run() {
        listener?.onIAPV4TransactionMultiFinish(resultList, marketPidList)
    }
}

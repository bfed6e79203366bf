/*
 * Runnable that passes a restore result and the restored receipt list to the listener; it does
 * nothing if the listener is null.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI

internal class IAPV4ImplOnRestoreFinish(private val listener: IAPV4.IAPV4RestoreListener?, private val result: ResultAPI?, private val iapv4ReceiptList: ArrayList<IAPV4.IAPV4Receipt>?) : Runnable {
    override fun run() {
        listener?.onIAPV4Restore(result, iapv4ReceiptList)
    }
}

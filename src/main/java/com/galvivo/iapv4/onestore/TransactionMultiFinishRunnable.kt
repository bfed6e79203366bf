/*
 * Lets several transactions be finished in parallel and then joined. Each runnable calls
 * OneStore.transactionFinish, and its callback appends a receipt and a result to lists shared with
 * its siblings before counting down a shared latch. A waiter on the latch therefore sees one entry
 * per finished transaction in both lists.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.standalone.HiveLifecycle

import g.e.b.a.i_2

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

/** Finishes one transaction, collects its receipt and result, then counts down the latch. */
internal class TransactionMultiFinishRunnable(
    private val marketPid: String, private val purchaseData: i_2,
    private val iapv4ReceiptOneStoreV5List: ArrayList<IAPV4.IAPV4ReceiptOneStoreV5?>,
    private val resultAPIList: ArrayList<ResultAPI>,
    private val countDownLatch: CountDownLatch
) : Runnable {

    override fun run() {
        OneStore.transactionFinish(marketPid, object : IAPV4.IAPV4TransactionFinishListener {
            override fun onIAPV4TransactionFinish(result: ResultAPI, marketPid: String) {
                var iapv4ReceiptOneStoreV5: IAPV4.IAPV4ReceiptOneStoreV5? = null
                OneStore.getProductInfo(marketPid)?.let {
                    iapv4ReceiptOneStoreV5 = IAPV4.IAPV4ReceiptOneStoreV5(
                        it,
                        purchaseData.a(),
                        HiveLifecycle.getAccount().vid ?: "",
                        purchaseData
                    )
                }
                // A null receipt is still added so both lists grow together and stay aligned by
                // position.
                iapv4ReceiptOneStoreV5List.add(iapv4ReceiptOneStoreV5)
                resultAPIList.add(result)
                // Counting down last means both entries are in place before a waiter is released.
                countDownLatch.countDown()
            }
        })
    }
}

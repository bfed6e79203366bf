/*
 * Runs one consume call on OneStore's purchase client, reporting through the given
 * TransactionFinishConsumeListener.
 */
package com.galvivo.iapv4.onestore

import g.e.b.a.i_2

internal class TransactionFinishRunnable(
    private val purchaseData: i_2,
    private val consumeListener: TransactionFinishConsumeListener
) :
    Runnable {
    override fun run() {
        OneStore.mPurchaseClient
            .a(OneStore.IAP_API_VERSION, purchaseData, consumeListener)
    }
}

package com.galvivo.iapv4.onestore

import g.e.b.a.e

/**
 * Class to get Purchase Data from OneStore IAP v5 Server.
 */
internal class RestoreRunnable(private val mQueryPurchaseListener: RestoreQueryPurchaseListener) :
    Runnable {

    override fun run() {
        OneStore.mPurchaseClient.run {
            // Queries purchases of the e.IN_APP type, and the results arrive in
            // mQueryPurchaseListener.
            this.a(OneStore.IAP_API_VERSION, e.IN_APP.a(), mQueryPurchaseListener)
        }
    }
}

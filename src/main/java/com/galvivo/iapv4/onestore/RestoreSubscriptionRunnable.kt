package com.galvivo.iapv4.onestore

import g.e.b.a.e

/**
 * Class to get Purchase Data from OneStore IAP v5 Server.
 */
internal class RestoreSubscriptionRunnable(private val mQueryPurchaseListener: RestoreSubscriptionQueryPurchaseListener) :
    Runnable {

    override fun run() {
        OneStore.mPurchaseClient.run {
            // Same as RestoreRunnable, but it queries the e.AUTO type.
            this.a(OneStore.IAP_API_VERSION, e.AUTO.a(), mQueryPurchaseListener)
        }
    }
}

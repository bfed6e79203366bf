/*
 * Gives read and write access to OneStore's mPurchaseClient through a receiver that must be a
 * OneStore instance.
 */
package com.galvivo.iapv4.onestore

import g.e.b.a.h_2 as PurchaseClient
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * mPurchaseClient 프로퍼티 참조.
 */
internal class OneStoreOnDestroyReference(receiver: Any?) : MutablePropertyReference0Impl(receiver, OneStore::class.java, "mPurchaseClient", "getMPurchaseClient()Lcom/onestore/iap/api/PurchaseClient;", 0) {

    override fun get(): Any? {
        return (receiver as OneStore).mPurchaseClient
    }

    /**
     * A null value throws here, because the cast is to non-null PurchaseClient.
     */
    override fun set(value: Any?) {
        (receiver as OneStore).mPurchaseClient = value as PurchaseClient
    }
}

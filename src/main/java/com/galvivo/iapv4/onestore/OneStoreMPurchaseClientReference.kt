/*
 * Exposes OneStore's mPurchaseClient as a mutable Kotlin property reference bound to one OneStore
 * instance.
 */
package com.galvivo.iapv4.onestore

import g.e.b.a.h_2

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class OneStoreMPurchaseClientReference(inst: OneStore) : MutablePropertyReference0Impl(
    inst, OneStore::class.java, "mPurchaseClient", "getMPurchaseClient()Lcom/onestore/iap/api/PurchaseClient;", 0) {
    override fun get(): Any? {
        return (receiver as OneStore).mPurchaseClient
    }

    /**
     * A null or differently typed value makes the cast to h_2 throw.
     */
    public override fun set(value: Any?) {
        (receiver as OneStore).mPurchaseClient = value as h_2
    }
}

/*
 * Exposes PlayStore's billingClient as a Kotlin mutable property reference bound to one PlayStore
 * instance. Every read and write goes through that receiver's field.
 */
package com.galvivo.iapv4.google

import com.android.billingclient.api.d
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to PlayStore.billingClient
internal class PlayStoreBillingClientReference(playStore: PlayStore) : MutablePropertyReference0(playStore) {
    override fun get(): Any? {
        return (receiver as PlayStore).billingClient
    }

    override val name: String
        get() = "billingClient"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(PlayStore::class.java)
    }

    override fun getSignature(): String {
        // This is the JVM getter signature reported for reflection, naming BillingClient as the
        // return type.
        return "getBillingClient()Lcom/android/billingclient/api/BillingClient;"
    }

    /**
     * The cast fails for null or for any value that is not a d, so only a non-null d is ever
     * stored.
     */
    override fun set(value: Any?) {
        (receiver as PlayStore).billingClient = value as d
    }
}

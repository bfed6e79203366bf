/*
 * Runnable that sends one subscription-update request to OneStore.mPurchaseClient, using
 * OneStore's API version and request code, the most recent activity and the given update listener.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.HiveActivity

import g.e.b.a.e

import kotlin.jvm.internal.Ref

import org.json.JSONObject

internal class OneStoreSubscriptionUpdateTask(private val marketPid: String, private val productName: String, private val payload: Ref.ObjectRef<JSONObject>, private val gameUserId: String, private val promotionApplicable: Boolean, private val mPurchaseFlowListener: OneStoreSubscriptionUpdateFlowListener?) : Runnable {
    override fun run() {
        // payload.element and the recent activity are read when run executes, not at construction.
        // Whatever JSONObject the ref holds at that moment is what gets serialized with toString.
        OneStore.mPurchaseClient.a(
            OneStore.IAP_API_VERSION,
            HiveActivity.getRecentActivity(),
            OneStore.PURCHASE_REQUEST_CODE,
            marketPid,
            productName,
            e.AUTO.a(),
            payload.element.toString(),
            gameUserId,
            promotionApplicable,
            mPurchaseFlowListener
        )
    }
}

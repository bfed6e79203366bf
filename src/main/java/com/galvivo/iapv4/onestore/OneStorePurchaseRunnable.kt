package com.galvivo.iapv4.onestore

import com.galvivo.HiveActivity
import g.e.b.a.e as ProductType
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 *  원스토어가 특정 액탭티비를 요구 시 작업을 처리해야 하기 때문에
 * 실행되기 이전에 특정 프로세스를 거쳐야한다.
 * OneStore.launchPurchaseFlowAsync 실행 전 runnable interface 로 전처리 한다.
 */
internal class OneStorePurchaseRunnable(private val marketPid: String, private val productName: String?,
                                       private val payload: Ref.ObjectRef<Any>, private val gameUserId: String,
                                       private val promotionApplicable: Boolean, private val mPurchaseFlowListener:
                                       OneStorePurchaseFlowListener) : Runnable {

    override fun run() {
        // mPurchaseClient must be set, and payload.element must be a JSONObject, or this throws.
        // The payload is turned into a string only here, at run time. The type is always IN_APP,
        // and the result arrives through mPurchaseFlowListener.
        OneStore.mPurchaseClient!!
                .a(OneStore.IAP_API_VERSION, HiveActivity.getRecentActivity(), OneStore.PURCHASE_REQUEST_CODE,
                        marketPid,
                        productName,
                        ProductType.IN_APP.getType(), (payload.element as JSONObject).toString(), gameUserId,
                        promotionApplicable,
                        mPurchaseFlowListener)
    }
}

/*
 * Forms the first stage of a two-step product lookup. It receives the outcome of the consumable
 * product query and, without reporting it yet, starts the subscription query through the helper,
 * handing both results on to a SubscriptionProductCallback. The helper, the prepared subscription
 * request and the caller's three-argument listener are captured at construction and read later by
 * that second stage.
 */
package com.galvivo.iapv4.huawei;

import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class ConsumableProductCallback extends Lambda<Unit> implements Function2<Boolean, List<? extends ProductInfo>, Unit> {
    final HuaweiStoreHelper helper;
    final ProductInfoReq subscriptionReq;
    final Function3<? super Boolean, ? super List<? extends ProductInfo>, ? super List<? extends ProductInfo>, Unit> listener;

    ConsumableProductCallback(HuaweiStoreHelper helper, ProductInfoReq subscriptionReq,
            Function3<? super Boolean, ? super List<? extends ProductInfo>, ? super List<? extends ProductInfo>, Unit> listener) {
        super(2);
        this.helper = helper;
        this.subscriptionReq = subscriptionReq;
        this.listener = listener;
    }

    @Override
    public Unit invoke(Boolean p1, List<? extends ProductInfo> p2) {
        invoke(p1.booleanValue(), p2);
        return Unit.INSTANCE;
    }

    /**
     * The consumable result is carried forward unreported, so the caller hears nothing until the
     * subscription query also finishes.
     */
    public final void invoke(boolean isConsumableSuccess, List<? extends ProductInfo> consumableProductList) {
        helper.internalObtainProductInfo(subscriptionReq,
                new SubscriptionProductCallback(this, isConsumableSuccess, consumableProductList));
    }
}

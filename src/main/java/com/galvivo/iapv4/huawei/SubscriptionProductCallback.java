/*
 * Forms the second stage of the product lookup: it holds the consumable outcome passed in by
 * ConsumableProductCallback and, once the subscription query answers, reports both lists to the
 * original listener through the parent's stored field.
 */
package com.galvivo.iapv4.huawei;

import com.huawei.hms.iap.entity.ProductInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SubscriptionProductCallback extends Lambda<Unit> implements Function2<Boolean, List<? extends ProductInfo>, Unit> {
    final ConsumableProductCallback parent;
    final boolean isConsumableSuccess;
    final List<? extends ProductInfo> consumableProductList;

    SubscriptionProductCallback(ConsumableProductCallback parent, boolean isConsumableSuccess, List<? extends ProductInfo> consumableProductList) {
        super(2);
        this.parent = parent;
        this.isConsumableSuccess = isConsumableSuccess;
        this.consumableProductList = consumableProductList;
    }

    @Override
    public Unit invoke(Boolean p1, List<? extends ProductInfo> p2) {
        invoke(p1.booleanValue(), p2);
        return Unit.INSTANCE;
    }

    public final void invoke(boolean isSubscriptionSuccess, List<? extends ProductInfo> subscriptionProductList) {
        // The combined flag is true if either query succeeded; for example a failed consumable
        // query (empty list) with a successful subscription query still reports true, so callers
        // should check each list.
        parent.listener.invoke(isConsumableSuccess || isSubscriptionSuccess, consumableProductList, subscriptionProductList);
    }
}

package com.galvivo.iapv4.huawei;

import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.huawei.hms.iap.entity.ProductInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Metadata(d1 = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>",
        "", "isEnvReady", "", "invoke"}, mv = {1, 1, 16})
final class MarketConnectCallback extends Lambda implements Function1 {
    final ArrayList $iapTypeList;
    final IAPV4.IAPV4MarketInfoListener $listener;

    MarketConnectCallback(IAPV4.IAPV4MarketInfoListener listener, ArrayList iapTypeList) {
        super(1);
        this.$listener = listener;
        this.$iapTypeList = iapTypeList;
    }

    @Override
    public Object invoke(Object isEnvReady) {
        invoke(((Boolean) isEnvReady).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean isEnvReady) {
        if (isEnvReady) {
            @Metadata(d1 = "\0\u001a\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u00052\f\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005H\n\u00a2\u0006\u0002\b\b", d2 = {"<anonymous>",
                    "", "isSuccess", "", "consumableProductList", "", "Lcom/huawei/hms/iap/entity/ProductInfo;",
                    "subscriptionProductList", "invoke"}, mv = {1, 1, 16})
            final class ProductInfoCallback extends Lambda implements Function3 {
                ProductInfoCallback() {
                    super(3);
                }

                @Override
                public Object invoke(Object isSuccess, Object consumableProductList, Object subscriptionProductList) {
                    invoke(((Boolean) isSuccess).booleanValue(), (List) consumableProductList, (List) subscriptionProductList);
                    return Unit.INSTANCE;
                }

                public final void invoke(boolean isSuccess, List<? extends ProductInfo> consumableProductList,
                        List<? extends ProductInfo> subscriptionProductList) {
                    Intrinsics.checkParameterIsNotNull(consumableProductList, "consumableProductList");
                    Intrinsics.checkParameterIsNotNull(subscriptionProductList, "subscriptionProductList");
                    IAPV4.IAPV4MarketInfoListener listener;
                    ResultAPI resultApi;
                    if (isSuccess) {
                        try {
                            for (ProductInfo consumableProduct : consumableProductList) {
                                Map storeProducts = Huawei.access$getHuaweiStoreProducts$p(Huawei.INSTANCE);
                                String productId = consumableProduct.getProductId();
                                Intrinsics.checkExpressionValueIsNotNull(productId, "consumableProduct.productId");
                                HuaweiStoreProduct storeProduct = new HuaweiStoreProduct(consumableProduct);
                                LoggerImpl.INSTANCE.v("[HiveIAP] Huawei consumable StoreProduct:\n " + storeProduct);
                                storeProducts.put(productId, storeProduct);
                            }
                            for (ProductInfo subscriptionProduct : subscriptionProductList) {
                                Map storeProducts = Huawei.access$getHuaweiStoreProducts$p(Huawei.INSTANCE);
                                String productId = subscriptionProduct.getProductId();
                                Intrinsics.checkExpressionValueIsNotNull(productId, "subscriptionProduct.productId");
                                HuaweiStoreProduct storeProduct = new HuaweiStoreProduct(subscriptionProduct);
                                LoggerImpl.INSTANCE.v("[HiveIAP] Huawei subscription StoreProduct:\n " + storeProduct);
                                storeProducts.put(productId, storeProduct);
                            }
                            Huawei.INSTANCE.setInitialized(true);
                            MarketConnectCallback.this.$listener.onIAPV4MarketInfo(new ResultAPI(),
                                    MarketConnectCallback.this.$iapTypeList);
                            return;
                        } catch (Exception e) {
                            String logMessage = "[HiveIAP] Huawei obtain ProductInfo exception(" + e + ").";
                            LoggerImpl.INSTANCE.e(logMessage);
                            Huawei.INSTANCE.setInitialized(false);
                            listener = MarketConnectCallback.this.$listener;
                            resultApi = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(),
                                    ResultAPI.Code.IAPV4FailMarketConnect, logMessage);
                        }
                    } else {
                        String logMessage = "[HiveIAP] Huawei obtain ProductInfo failed.";
                        LoggerImpl.INSTANCE.e(logMessage);
                        Huawei.INSTANCE.setInitialized(false);
                        listener = MarketConnectCallback.this.$listener;
                        resultApi = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(),
                                ResultAPI.Code.IAPV4FailMarketConnect, logMessage);
                    }
                    listener.onIAPV4MarketInfo(resultApi, MarketConnectCallback.this.$iapTypeList);
                }
            }
            Huawei.access$getHuaweiStoreHelper$p(Huawei.INSTANCE).obtainProductInfo(Huawei.INSTANCE.getMarket$hive_iapv4_release().getMarketPidList(), Huawei.INSTANCE.getMarket$hive_iapv4_release().getMarketSubscriptionPidList(), new ProductInfoCallback());
            return;
        }
        String logMessage = "[HiveIAP] Huawei env not ready.";
        LoggerImpl.INSTANCE.e(logMessage);
        ResultAPI.Code code = ResultAPI.Code.IAPV4FailMarketConnect;
        Huawei.INSTANCE.setInitialized(false);
        this.$listener.onIAPV4MarketInfo(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), code, logMessage), this.$iapTypeList);
    }
}

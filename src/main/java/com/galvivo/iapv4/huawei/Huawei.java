package com.galvivo.iapv4.huawei;

import android.app.Activity;
import android.content.Intent;

import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.BaseMarketAPI;
import com.galvivo.iapv4.IAPV4Impl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

@Metadata(d1 = "\0h\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\u0010\u0010\u0010\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\"\u0010\u0011\u001a\u00020\r2\u0006\u0010\u0012\u001a\u00020\u00072\b\u0010\u0013\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u000e\u001a\u00020\u0014H\u0002J\u0018\u0010\u0015\u001a\u00020\r2\u0006\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u000e\u001a\u00020\u0018H\u0002J\u0010\u0010\u0019\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u001aH\u0016J*\u0010\u001b\u001a\u00020\r2\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u00172\u0006\u0010\u001f\u001a\u00020\u00172\b\u0010 \u001a\u0004\u0018\u00010!H\u0016J\"\u0010\"\u001a\u00020\r2\u0006\u0010\u0012\u001a\u00020\u00072\b\u0010\u0013\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u000e\u001a\u00020\u0014H\u0016J,\u0010#\u001a\u00020\r2\u0006\u0010\u0012\u001a\u00020\u00072\b\u0010$\u001a\u0004\u0018\u00010\u00072\b\u0010\u0013\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u000e\u001a\u00020\u0014H\u0016J\u0010\u0010%\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u0018H\u0016J\u0010\u0010&\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u0018H\u0016J\u0018\u0010'\u001a\u00020\r2\u0006\u0010\u0012\u001a\u00020\u00072\u0006\u0010\u000e\u001a\u00020(H\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R*\u0010\u0005\u001a\u001e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\b0\u0006j\u000e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\b`\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006)", d2 = {"Lcom/galvivo/iapv4/huawei/Huawei;",
        "Lcom/galvivo/iapv4/BaseMarketAPI;", "()V", "huaweiStoreHelper", "Lcom/galvivo/iapv4/huawei/HuaweiStoreHelper;",
        "huaweiStoreProducts", "Ljava/util/LinkedHashMap;", "", "Lcom/galvivo/iapv4/huawei/HuaweiStoreProduct;",
        "Lkotlin/collections/LinkedHashMap;", "isPurchasing", "", "getProductInfo", "", "listener",
        "Lcom/galvivo/IAPV4$IAPV4ProductInfoListener;", "getSubscriptionProductInfo", "internalPurchase", "marketPid",
        "additionalInfo", "Lcom/galvivo/IAPV4$IAPV4PurchaseListener;", "internalRestore", "priceType", "",
        "Lcom/galvivo/IAPV4$IAPV4RestoreListener;", "marketConnect", "Lcom/galvivo/IAPV4$IAPV4MarketInfoListener;",
        "onActivityResult", "activity", "Landroid/app/Activity;", "requestCode", "resultCode", "data",
        "Landroid/content/Intent;", "purchase", "purchaseSubscriptionUpdate", "oldMarketPid", "restore",
        "restoreSubscription", "transactionFinish", "Lcom/galvivo/IAPV4$IAPV4TransactionFinishListener;",
        "hive-iapv4_release"}, mv = {1, 1, 16})
public final class Huawei extends BaseMarketAPI {
    public static final Huawei INSTANCE = new Huawei();
    static boolean isPurchasing;
    static final HuaweiStoreHelper huaweiStoreHelper = new HuaweiStoreHelper();
    static final LinkedHashMap<String, HuaweiStoreProduct> huaweiStoreProducts = new LinkedHashMap<>();

    private Huawei() {
    }

    public static final HuaweiStoreHelper access$getHuaweiStoreHelper$p(Huawei huawei) {
        return huaweiStoreHelper;
    }

    public static final LinkedHashMap access$getHuaweiStoreProducts$p(Huawei huawei) {
        return huaweiStoreProducts;
    }

    public static final boolean access$isInitialized$p(Huawei huawei) {
        return huawei.isInitialized();
    }

    public static final boolean access$isPurchasing$p(Huawei huawei) {
        return isPurchasing;
    }

    public static final void access$setPurchasing$p(Huawei huawei, boolean isPurchasing) {
        Huawei.isPurchasing = isPurchasing;
    }

    private final void internalPurchase(String marketPid, String additionalInfo, IAPV4.IAPV4PurchaseListener listener) {
        HuaweiStoreProduct storeProduct;
        if (isPurchasing) {
            String logMessage = "[HiveIAP] Huawei purchase error: now Purchasing!";
            LoggerImpl.INSTANCE.e(logMessage);
            IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getIN_PROGRESS(), ResultAPI.Code.IAPV4InProgressPurchasing, logMessage), null, listener);
            return;
        }
        IAPV4.IAPV4Product productInfo = getProductInfo(marketPid);
        if (productInfo != null) {
            LoggerImpl.INSTANCE.i("[HiveIAP] Huawei purchase marketPid: " + marketPid);
            storeProduct = huaweiStoreProducts.get(marketPid);
        } else {
            storeProduct = null;
        }
        // the market pid must not be blank
        if (!kotlin.text.StringsKt.isBlank((CharSequence) marketPid) && productInfo != null && storeProduct != null) {
            LoggerImpl.INSTANCE.iL("[HiveIAP] Huawei purchase: " + marketPid + ", additionalInfo: " + additionalInfo);
            LoggerImpl.INSTANCE.iR("[HiveIAP] Huawei purchase: " + marketPid + ", additionalInfo: ");
            isPurchasing = true;
            huaweiStoreHelper.createPurchaseIntent(storeProduct.getHuaweiProduct(), additionalInfo, new InternalPurchaseCallback(productInfo, listener));
            return;
        }
        String logMessage = "[HiveIAP] Huawei purchase error: need product info for market pid: " + marketPid + ", " + productInfo + ", " + storeProduct;
        LoggerImpl.INSTANCE.wL(logMessage);
        LoggerImpl.INSTANCE.wR("[HiveIAP] Huawei purchase error: need product info for market pid:");
        ResultAPI.Code code = ResultAPI.Code.IAPV4EmptyParamMarketPID;
        IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getINVALID_PARAM(), code, logMessage), null, listener);
    }

    private final void internalRestore(int priceType, IAPV4.IAPV4RestoreListener listener) {
        huaweiStoreHelper.obtainOwnedPurchases(priceType, new InternalRestoreCallback(listener));
    }

    @Override // com.galvivo.iapv4.BaseMarketAPI
    public void getProductInfo(IAPV4.IAPV4ProductInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] Huawei getProductInfo");
        Iterable<HuaweiStoreProduct> values = huaweiStoreProducts.values();
        Intrinsics.checkExpressionValueIsNotNull(values, "huaweiStoreProducts.values");
        Collection<HuaweiStoreProduct> destination = new ArrayList<>();
        for (HuaweiStoreProduct element : values) {
            if (element.getHuaweiProduct().getPriceType() == 0) {
                destination.add(element);
            }
        }
        internalProductInfo("Huawei", new ArrayList(destination), listener);
    }

    @Override // com.galvivo.iapv4.BaseMarketAPI
    public void getSubscriptionProductInfo(IAPV4.IAPV4ProductInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] Huawei getSubscriptionProductInfo");
        Iterable<HuaweiStoreProduct> values = huaweiStoreProducts.values();
        Intrinsics.checkExpressionValueIsNotNull(values, "huaweiStoreProducts.values");
        Collection<HuaweiStoreProduct> destination = new ArrayList<>();
        for (HuaweiStoreProduct element : values) {
            if (element.getHuaweiProduct().getPriceType() == 2) {
                destination.add(element);
            }
        }
        internalSubscriptionProductInfo("Huawei", new ArrayList(destination), listener);
    }

    @Override // com.galvivo.iapv4.BaseMarketAPI
    public void marketConnect(IAPV4.IAPV4MarketInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[Huawei] Huawei marketConnect");
        ArrayList<IAPV4.IAPV4Type> iapTypeList = new ArrayList<>();
        iapTypeList.add(IAPV4.IAPV4Type.HUAWAI_APPGALLERY);
        if (getMarket$hive_iapv4_release().getMarketPidList().isEmpty()
                && getMarket$hive_iapv4_release().getMarketSubscriptionPidList().isEmpty()) {
            String logMessage = "[HiveIAP] Huawei pids is nothing.";
            LoggerImpl.INSTANCE.e(logMessage);
            ResultAPI.Code code = ResultAPI.Code.IAPV4FailMarketConnect;
            INSTANCE.setInitialized(false);
            listener.onIAPV4MarketInfo(new ResultAPI(ResultAPI.Companion.getNETWORK(), code, logMessage), iapTypeList);
            return;
        }
        huaweiStoreHelper.isHuaweiEnvReady(new MarketConnectCallback(listener, iapTypeList));
    }

    @Override // com.galvivo.iapv4.BaseMarketAPI
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        huaweiStoreHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override // com.galvivo.iapv4.BaseMarketAPI
    public void purchase(String marketPid, String additionalInfo, IAPV4.IAPV4PurchaseListener listener) {
        Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        internalPurchase(marketPid, additionalInfo, listener);
    }

    @Override // com.galvivo.iapv4.BaseMarketAPI
    public void purchaseSubscriptionUpdate(String marketPid, String oldMarketPid, String additionalInfo, IAPV4.IAPV4PurchaseListener listener) {
        Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.vL("[HiveIAP] Huawei purchaseSubscriptionUpdate: " + marketPid + ", old: " + oldMarketPid + ", additionalInfo: " + additionalInfo);
        LoggerImpl.INSTANCE.vR("[HiveIAP] Huawei purchaseSubscriptionUpdate: " + marketPid + ", old: " + oldMarketPid + ", additionalInfo: ");
        internalPurchase(marketPid, additionalInfo, listener);
    }

    @Override // com.galvivo.iapv4.BaseMarketAPI
    public void restore(IAPV4.IAPV4RestoreListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] Huawei restore");
        internalRestore(0, listener);
    }

    @Override // com.galvivo.iapv4.BaseMarketAPI
    public void restoreSubscription(IAPV4.IAPV4RestoreListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] Huawei restoreSubscription");
        internalRestore(2, listener);
    }

    @Override // com.galvivo.iapv4.BaseMarketAPI
    public void transactionFinish(String marketPid, IAPV4.IAPV4TransactionFinishListener listener) {
        Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] Huawei transactionFinish : " + marketPid);
        HuaweiStoreProduct storeProduct = huaweiStoreProducts.get(marketPid);
        if (storeProduct != null) {
            // subscriptions are finished without consuming
            if (storeProduct.getHuaweiProduct().getPriceType() == 2) {
                String logMessage = "[HiveIAP] Huawei transactionFinish subscription : " + marketPid;
                LoggerImpl.INSTANCE.d(logMessage);
                IAPV4Impl.INSTANCE.onTransactionFinish(new ResultAPI(), marketPid, null, listener);
                return;
            }
            huaweiStoreHelper.obtainOwnedPurchases(storeProduct.getHuaweiProduct().getPriceType(), new TransactionFinishCallback(marketPid, listener));
            return;
        }
        String logMessage = "[HiveIAP] Huawei transactionFinish - store product missing : " + marketPid;
        LoggerImpl.INSTANCE.w(logMessage);
        IAPV4Impl.INSTANCE.onTransactionFinish(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4ProductNotExist, logMessage), marketPid, null, listener);
    }
}

package com.galvivo.iapv4;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Metadata(d1 = {"\u0000\u0094\u0001\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\b \u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0010\u0010\u001f\u001a\u00020 2\u0006\u0010!\u001a\u00020\"H\u0016J\u0010\u0010#\u001a\u00020 2\u0006\u0010!\u001a\u00020$H&J\u0010\u0010#\u001a\u0004\u0018\u00010\u00062\u0006\u0010%\u001a\u00020\u0005J\u0010\u0010&\u001a\u00020 2\u0006\u0010!\u001a\u00020$H\u0016J>\u0010\'\u001a\u00020 \"\b\b\u0000\u0010(*\u00020)2\u0006\u0010*\u001a\u00020\u00052\u001a\u0010+\u001a\u0016\u0012\u0004\u0012\u0002H(\u0018\u00010,j\n\u0012\u0004\u0012\u0002H(\u0018\u0001`-2\u0006\u0010!\u001a\u00020$H\u0004J>\u0010.\u001a\u00020 \"\b\b\u0000\u0010(*\u00020)2\u0006\u0010*\u001a\u00020\u00052\u001a\u0010+\u001a\u0016\u0012\u0004\u0012\u0002H(\u0018\u00010,j\n\u0012\u0004\u0012\u0002H(\u0018\u0001`-2\u0006\u0010!\u001a\u00020$H\u0004J\u0010\u0010/\u001a\u00020 2\u0006\u0010!\u001a\u000200H&J*\u00101\u001a\u00020 2\u0006\u00102\u001a\u0002032\u0006\u00104\u001a\u0002052\u0006\u00106\u001a\u0002052\b\u00107\u001a\u0004\u0018\u000108H\u0016J\u0010\u00109\u001a\u00020 2\u0006\u00102\u001a\u000203H\u0016J\u0010\u0010:\u001a\u00020 2\u0006\u00102\u001a\u000203H\u0016J\u0010\u0010;\u001a\u00020 2\u0006\u00102\u001a\u000203H\u0016J\"\u0010<\u001a\u00020 2\u0006\u0010%\u001a\u00020\u00052\b\u0010=\u001a\u0004\u0018\u00010\u00052\u0006\u0010!\u001a\u00020>H&J,\u0010?\u001a\u00020 2\u0006\u0010%\u001a\u00020\u00052\b\u0010@\u001a\u0004\u0018\u00010\u00052\b\u0010=\u001a\u0004\u0018\u00010\u00052\u0006\u0010!\u001a\u00020>H\u0016J\u0010\u0010A\u001a\u00020 2\u0006\u0010!\u001a\u00020BH&J\u0010\u0010C\u001a\u00020 2\u0006\u0010!\u001a\u00020BH\u0016J\u0010\u0010D\u001a\u00020 2\u0006\u0010!\u001a\u00020\"H\u0016J\u0010\u0010E\u001a\u00020 2\u0006\u0010!\u001a\u000200H\u0016J\u0018\u0010F\u001a\u00020 2\u0006\u0010%\u001a\u00020\u00052\u0006\u0010!\u001a\u00020GH&J(\u0010H\u001a\u00020 2\u0016\u0010I\u001a\u0012\u0012\u0004\u0012\u00020\u00050,j\b\u0012\u0004\u0012\u00020\u0005`-2\u0006\u0010!\u001a\u00020JH\u0016R:\u0010\u0003\u001a\"\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0004j\u0010\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u0006\u0018\u0001`\u0007X\u0084\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000bR\u0011\u0010\f\u001a\u00020\r8F¢\u0006\u0006\u001a\u0004\b\f\u0010\u000eR\u0011\u0010\u000f\u001a\u00020\r8F¢\u0006\u0006\u001a\u0004\b\u000f\u0010\u000eR$\u0010\u0011\u001a\u00020\r2\u0006\u0010\u0010\u001a\u00020\r@DX\u0086\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\u0011\u0010\u000e\"\u0004\b\u0012\u0010\u0013R\u0014\u0010\u0014\u001a\u00020\r8@X\u0080\u0004¢\u0006\u0006\u001a\u0004\b\u0015\u0010\u000eR\u001a\u0010\u0016\u001a\u00020\u0017X\u0080.¢\u0006\u000e\n\u0000\u001a\u0004\b\u0018\u0010\u0019\"\u0004\b\u001a\u0010\u001bR:\u0010\u001c\u001a\"\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0004j\u0010\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u0006\u0018\u0001`\u0007X\u0084\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\u001d\u0010\t\"\u0004\b\u001e\u0010\u000b¨\u0006K"}, d2 = {"Lcom/galvivo/iapv4/BaseMarketAPI;", "", "()V", "consumableProductList", "Ljava/util/HashMap;", "", "Lcom/galvivo/IAPV4$IAPV4Product;", "Lkotlin/collections/HashMap;", "getConsumableProductList", "()Ljava/util/HashMap;", "setConsumableProductList", "(Ljava/util/HashMap;)V", "isGetConsumableProductList", "", "()Z", "isGetSubscriptionProductList", "<set-?>", "isInitialized", "setInitialized", "(Z)V", "isMarketValueInitialized", "isMarketValueInitialized$hive_iapv4_release", "market", "Lcom/galvivo/iapv4/IAPV4Impl$IAPV4Market;", "getMarket$hive_iapv4_release", "()Lcom/galvivo/iapv4/IAPV4Impl$IAPV4Market;", "setMarket$hive_iapv4_release", "(Lcom/galvivo/iapv4/IAPV4Impl$IAPV4Market;)V", "subscriptionProductList", "getSubscriptionProductList", "setSubscriptionProductList", "getBalanceInfo", "", "listener", "Lcom/galvivo/IAPV4$IAPV4BalanceInfoListener;", "getProductInfo", "Lcom/galvivo/IAPV4$IAPV4ProductInfoListener;", "marketPid", "getSubscriptionProductInfo", "internalProductInfo", "T", "Lcom/galvivo/iapv4/MarketProduct;", "subLogTag", "baseStoreProducts", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;", "internalSubscriptionProductInfo", "marketConnect", "Lcom/galvivo/IAPV4$IAPV4MarketInfoListener;", "onActivityResult", "activity", "Landroid/app/Activity;", "requestCode", "", "resultCode", "data", "Landroid/content/Intent;", "onDestroy", "onPause", "onResume", "purchase", "additionalInfo", "Lcom/galvivo/IAPV4$IAPV4PurchaseListener;", "purchaseSubscriptionUpdate", "oldMarketPid", "restore", "Lcom/galvivo/IAPV4$IAPV4RestoreListener;", "restoreSubscription", "showCharge", "showMarketSelection", "transactionFinish", "Lcom/galvivo/IAPV4$IAPV4TransactionFinishListener;", "transactionMultiFinish", "marketPidList", "Lcom/galvivo/IAPV4$IAPV4TransactionMultiFinishListener;", "hive-iapv4_release"}, mv = {1, 1, 16})
public abstract class BaseMarketAPI {
    private boolean isInitialized;
    public IAPV4Impl.IAPV4Market market;
    private HashMap<String, IAPV4.IAPV4Product> consumableProductList;
    private HashMap<String, IAPV4.IAPV4Product> subscriptionProductList;
    
    public BaseMarketAPI() {
        super();
    }
    
    protected final HashMap<String, IAPV4.IAPV4Product> getConsumableProductList() {
        return consumableProductList;
    }
    
    protected final void setConsumableProductList(HashMap<String, IAPV4.IAPV4Product> consumableProductList) {
        this.consumableProductList = consumableProductList;
    }
    
    protected final HashMap<String, IAPV4.IAPV4Product> getSubscriptionProductList() {
        return subscriptionProductList;
    }
    
    protected final void setSubscriptionProductList(HashMap<String, IAPV4.IAPV4Product> subscriptionProductList) {
        this.subscriptionProductList = subscriptionProductList;
    }
    
    public final boolean isInitialized() {
        return isInitialized;
    }
    
    public final void setInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }
    
    public final boolean isMarketValueInitialized$hive_iapv4_release() {
        return market != null;
    }
    
    public final boolean isMarketValueInitialized() {
        return isMarketValueInitialized$hive_iapv4_release();
    }

    // Fails like an uninitialized lateinit property when no market was set
    public final IAPV4Impl.IAPV4Market getMarket$hive_iapv4_release() {
        IAPV4Impl.IAPV4Market market = this.market;
        if (market == null) {
            Intrinsics.throwUninitializedPropertyAccessException("market");
            throw null;
        }
        return market;
    }
    
    public final void setMarket$hive_iapv4_release(IAPV4Impl.IAPV4Market market) {
        Intrinsics.checkParameterIsNotNull(market, "<set-?>");
        this.market = market;
    }
    
    public abstract void restore(com.galvivo.IAPV4.IAPV4RestoreListener listener);
    
    public abstract void purchase(java.lang.String marketPid, java.lang.String additionalInfo,
            com.galvivo.IAPV4.IAPV4PurchaseListener listener);
    
    public abstract void transactionFinish(java.lang.String marketPid,
            com.galvivo.IAPV4.IAPV4TransactionFinishListener listener);
    
    public final IAPV4.IAPV4Product getProductInfo(java.lang.String marketPid) {
        Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
        LoggerImpl.INSTANCE.v("[HiveIAP] getProductInfo (marketPid) :" + marketPid);
        if (!isGetConsumableProductList() && !isGetSubscriptionProductList()) {
            LoggerImpl.INSTANCE.w(null,
                    "[HiveIAP] getProductInfo error : product list is null. plz first getProductInfo()");
            return null;
        }
        HashMap<String, IAPV4.IAPV4Product> consumableProductList;
        IAPV4.IAPV4Product product;
        if (isGetConsumableProductList() && (consumableProductList = this.consumableProductList) != null) {
            product = consumableProductList.get(marketPid);
        } else {
            product = null;
        }
        if (product != null) {
            return product;
        }
        if (isGetSubscriptionProductList()) {
            HashMap<String, IAPV4.IAPV4Product> subscriptionProductList = this.subscriptionProductList;
            if (subscriptionProductList != null) {
                product = subscriptionProductList.get(marketPid);
            } else {
                product = null;
            }
        }
        if (product != null) {
            return product;
        }
        LoggerImpl.INSTANCE.w("[HiveIAP] getProductInfo error : product list is null. plz first getProductInfo()");
        return null;
    }
    
    public abstract void getProductInfo(com.galvivo.IAPV4.IAPV4ProductInfoListener listener);
    
    public void getBalanceInfo(com.galvivo.IAPV4.IAPV4BalanceInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.w(null, "[HiveIAP] NotSupportMarket balance");
        listener.onIAPV4Balance(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(),
                ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), 0);
    }
    
    public void showCharge(com.galvivo.IAPV4.IAPV4BalanceInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.w(null, "[HiveIAP] NotSupportMarket showCharge");
        listener.onIAPV4Balance(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(),
                ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), 0);
    }
    
    public abstract void marketConnect(com.galvivo.IAPV4.IAPV4MarketInfoListener listener);
    
    public void showMarketSelection(com.galvivo.IAPV4.IAPV4MarketInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.w(null, "[HiveIAP] NotSupportMarket showPayment");
        listener.onIAPV4MarketInfo(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(),
                ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), null);
    }
    
    public void onResume(android.app.Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }
    
    public void onPause(android.app.Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }
    
    public void onDestroy(android.app.Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        isInitialized = false;
    }
    
    public void onActivityResult(android.app.Activity activity, int requestCode, int resultCode,
            android.content.Intent data) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }
    
    // One NOT_SUPPORTED result per requested pid, or a single one for an empty list
    public void transactionMultiFinish(java.util.ArrayList<java.lang.String> marketPidList,
            com.galvivo.IAPV4.IAPV4TransactionMultiFinishListener listener) {
        Intrinsics.checkParameterIsNotNull(marketPidList, "marketPidList");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.w(null, "[HiveIAP] NotSupportMarket transactionMultiFinish");
        ArrayList<ResultAPI> list = new ArrayList<>();
        if (!marketPidList.isEmpty()) {
            int size = marketPidList.size();
            for (int i = 0; i < size; i++) {
                list.add(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.IAPV4NotSupportedMarket,
                        "[HiveIAP] HIVEIAP_NOT_SUPPORTED"));
            }
        } else {
            list.add(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.IAPV4NotSupportedMarket,
                    "[HiveIAP] HIVEIAP_NOT_SUPPORTED"));
        }
        listener.onIAPV4TransactionMultiFinish(list, marketPidList);
    }
    
    public void purchaseSubscriptionUpdate(java.lang.String marketPid, java.lang.String oldMarketPid,
            java.lang.String additionalInfo, com.galvivo.IAPV4.IAPV4PurchaseListener listener) {
        Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.w(null, "[HiveIAP] NotSupportMarket purchaseSubscriptionUpdate");
        listener.onIAPV4Purchase(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(),
                ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), null);
    }
    
    public void restoreSubscription(com.galvivo.IAPV4.IAPV4RestoreListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.w(null, "[HiveIAP] NotSupportMarket restoreSubscription");
        listener.onIAPV4Restore(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(),
                ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), null);
    }
    
    public void getSubscriptionProductInfo(com.galvivo.IAPV4.IAPV4ProductInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.w(null, "[HiveIAP] NotSupportMarket getSubscriptionProductInfo");
        listener.onIAPV4ProductInfo(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(),
                ResultAPI.Code.IAPV4NotSupportedMarket, "[HiveIAP] HIVEIAP_NOT_SUPPORTED"), null, 0);
    }
    
    public final boolean isGetConsumableProductList() {
        Map consumableProductList = this.consumableProductList;
        return consumableProductList != null && !consumableProductList.isEmpty();
    }
    
    public final boolean isGetSubscriptionProductList() {
        Map subscriptionProductList = this.subscriptionProductList;
        return subscriptionProductList != null && !subscriptionProductList.isEmpty();
    }
    
    protected final <T extends com.galvivo.iapv4.MarketProduct>void internalProductInfo(final java.lang.String subLogTag,
            java.util.ArrayList<T> baseStoreProducts, final com.galvivo.IAPV4.IAPV4ProductInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(subLogTag, "subLogTag");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] internal " + subLogTag + " productInfo");
        Handler handler = new Handler(Looper.getMainLooper());
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            if (baseStoreProducts != null) {
                for (T product : baseStoreProducts) {
                    array.put(product.toJSONObject());
                }
            }
            CommonIdentifierKt.put(object, HiveKeys.KEY_market_product_list, array);
        } catch (final JSONException e) {
            LoggerImpl.INSTANCE.w("[HiveIAP] " + subLogTag + " productInfo Error : " + e);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onIAPV4ProductInfo(new ResultAPI(ResultAPI.Companion.getINVALID_PARAM(),
                            ResultAPI.Code.IAPV4ProductInfoJsonException,
                            "[HiveIAP] " + subLogTag + " productInfo Error : " + e), null, 0);
                }
            });
            return;
        }
        IAPV4Network.INSTANCE.product("consumable", object,
                new InternalProductInfoHandler(this, subLogTag, handler, listener));
    }
    
    protected final <T extends com.galvivo.iapv4.MarketProduct>void internalSubscriptionProductInfo(
            final java.lang.String subLogTag, java.util.ArrayList<T> baseStoreProducts,
            final com.galvivo.IAPV4.IAPV4ProductInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(subLogTag, "subLogTag");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] internal " + subLogTag + " productInfo");
        Handler handler = new Handler(Looper.getMainLooper());
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            if (baseStoreProducts != null) {
                for (T product : baseStoreProducts) {
                    array.put(product.toJSONObject());
                }
            }
            CommonIdentifierKt.put(object, HiveKeys.KEY_market_product_list, array);
        } catch (final JSONException e) {
            LoggerImpl.INSTANCE.w("[HiveIAP] " + subLogTag + " productInfo Error : " + e);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onIAPV4ProductInfo(new ResultAPI(ResultAPI.Companion.getINVALID_PARAM(),
                            ResultAPI.Code.IAPV4ProductInfoJsonException,
                            "[HiveIAP] " + subLogTag + " productInfo Error : " + e), null, 0);
                }
            });
            return;
        }
        IAPV4Network.INSTANCE.product("subscription", object,
                new InternalSubscriptionProductInfoHandler(this, subLogTag, handler, listener));
    }
}

package com.galvivo.iapv2.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.galvivo.Configuration;
import com.galvivo.HiveActivity;
import com.galvivo.IAP;
import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.iapv2.IAPV2BaseMarketAPI;
import com.galvivo.iapv2.IAPV2Network;
import com.galvivo.iapv4.google.PlayStoreBroadcastReceiver;
import com.galvivo.iapv4.google.PlayStoreHelper;
import com.galvivo.iapv4.google.PlayStoreProduct;
import com.galvivo.iapv4.google.PlayStorePurchase;
import com.galvivo.promotion.PromotionImpl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import unnamed.IAPBridge;

@Metadata(d1 = "\0\u009a\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0015\n\u0002\u0010\u000b\n\u0002\b\u000b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J2\u0010E\u001a\u00020F2\u0006\u0010G\u001a\u00020H2\u0006\u0010I\u001a\u00020J2\u0006\u0010K\u001a\u00020J2\b\u0010L\u001a\u0004\u0018\u00010M2\u0006\u0010N\u001a\u00020OH\u0002J\u0010\u0010P\u001a\u00020F2\u0006\u0010Q\u001a\u00020RH\u0016J\u0018\u0010S\u001a\u00020F2\u0006\u0010T\u001a\u00020J2\u0006\u0010Q\u001a\u00020UH\u0016J\u0010\u0010V\u001a\u00020F2\u0006\u0010Q\u001a\u00020WH\u0016J*\u0010X\u001a\u00020F2\u0006\u0010Y\u001a\u00020Z2\u0006\u0010[\u001a\u00020\\2\u0006\u0010]\u001a\u00020\\2\b\u0010^\u001a\u0004\u0018\u00010@H\u0016J\u0010\u0010_\u001a\u00020F2\u0006\u0010Y\u001a\u00020ZH\u0016J\u0010\u0010`\u001a\u00020F2\u0006\u0010Y\u001a\u00020ZH\u0016J\u0010\u0010a\u001a\u00020F2\u0006\u0010Y\u001a\u00020ZH\u0016J(\u0010b\u001a\u00020F2\u0006\u0010I\u001a\u00020J2\u0006\u0010K\u001a\u00020J2\u0006\u0010c\u001a\u00020J2\u0006\u0010Q\u001a\u00020OH\u0003J\u0018\u0010d\u001a\u00020F2\u0006\u0010I\u001a\u00020J2\u0006\u0010Q\u001a\u00020OH\u0016J\u0010\u0010e\u001a\u00020F2\u0006\u0010Q\u001a\u00020fH\u0016J\u0010\u0010g\u001a\u00020F2\u0006\u0010Q\u001a\u00020RH\u0016J\u0010\u0010h\u001a\u00020F2\u0006\u0010Q\u001a\u00020WH\u0016R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0011\u0010\u0007\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0011\u0010\t\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0011\u0010\u000b\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0011\u0010\r\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006R\u0011\u0010\u000f\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0011\u0010\u0011\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0006R\u0011\u0010\u0013\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0006R\u0011\u0010\u0015\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0006R\u0011\u0010\u0017\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0006R\u001a\u0010\u0019\u001a\u00020\u001aX\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001b\u0010\u001c\"\u0004\b\u001d\u0010\u001eR\u001a\u0010\u001f\u001a\u00020\u001aX\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b \u0010\u001c\"\u0004\b!\u0010\u001eR\u001a\u0010\"\u001a\u00020\u001aX\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010\u001c\"\u0004\b$\u0010\u001eR\u001a\u0010%\u001a\u00020&X\u0080.\u00a2\u0006\u000e\n\0\u001a\u0004\b'\u0010(\"\u0004\b)\u0010*R\u001c\u0010+\u001a\u0004\u0018\u00010,X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b-\u0010.\"\u0004\b/\u00100R*\u00101\u001a\u0012\u0012\u0004\u0012\u00020302j\b\u0012\u0004\u0012\u000203`4X\u0080.\u00a2\u0006\u000e\n\0\u001a\u0004\b5\u00106\"\u0004\b7\u00108R\u001a\u00109\u001a\u00020:X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b;\u0010<\"\u0004\b=\u0010>R\u001c\u0010?\u001a\u0004\u0018\u00010@X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bA\u0010B\"\u0004\bC\u0010D\u00a8\u0006i", d2 = {"Lcom/galvivo/iapv2/google/PlayStore;", "Lcom/galvivo/iapv2/IAPV2BaseMarketAPI;", "()V", "JSONTOKEN_ADDITIONALINFO", "Lcom/prilerex/hivecore/HiveKeys;", "getJSONTOKEN_ADDITIONALINFO", "()Lcom/prilerex/hivecore/HiveKeys;", "JSONTOKEN_GAME_CURRENCY", "getJSONTOKEN_GAME_CURRENCY", "JSONTOKEN_GAME_PRICE", "getJSONTOKEN_GAME_PRICE", "JSONTOKEN_MARKET_CURRENCY", "getJSONTOKEN_MARKET_CURRENCY", "JSONTOKEN_MARKET_PRICE", "getJSONTOKEN_MARKET_PRICE", "JSONTOKEN_PID", "getJSONTOKEN_PID", "JSONTOKEN_SERVER_ID", "getJSONTOKEN_SERVER_ID", "JSONTOKEN_UID", "getJSONTOKEN_UID", "JSONTOKEN_VID", "getJSONTOKEN_VID", "JSONTOKEN_VID_TYPE", "getJSONTOKEN_VID_TYPE", "isPause", "", "isPause$hive_service_release", "()Z", "setPause$hive_service_release", "(Z)V", "isPurchaseUpdated", "isPurchaseUpdated$hive_service_release", "setPurchaseUpdated$hive_service_release", "isPurchasing", "isPurchasing$hive_service_release", "setPurchasing$hive_service_release", "mHelper", "Lcom/galvivo/iapv4/google/PlayStoreHelper;", "getMHelper$hive_service_release", "()Lcom/galvivo/iapv4/google/PlayStoreHelper;", "setMHelper$hive_service_release", "(Lcom/galvivo/iapv4/google/PlayStoreHelper;)V", "mPromoReceiver", "Lcom/galvivo/iapv4/google/PlayStoreBroadcastReceiver;", "getMPromoReceiver$hive_service_release", "()Lcom/galvivo/iapv4/google/PlayStoreBroadcastReceiver;", "setMPromoReceiver$hive_service_release", "(Lcom/galvivo/iapv4/google/PlayStoreBroadcastReceiver;)V", "playStoreProducts", "Ljava/util/ArrayList;", "Lcom/galvivo/iapv4/google/PlayStoreProduct;", "Lkotlin/collections/ArrayList;", "getPlayStoreProducts$hive_service_release", "()Ljava/util/ArrayList;", "setPlayStoreProducts$hive_service_release", "(Ljava/util/ArrayList;)V", "promoFilter", "Landroid/content/IntentFilter;", "getPromoFilter$hive_service_release", "()Landroid/content/IntentFilter;", "setPromoFilter$hive_service_release", "(Landroid/content/IntentFilter;)V", "savedPurchaseUpdatedIntent", "Landroid/content/Intent;", "getSavedPurchaseUpdatedIntent$hive_service_release", "()Landroid/content/Intent;", "setSavedPurchaseUpdatedIntent$hive_service_release", "(Landroid/content/Intent;)V", "finishPurchaseTransaction", "", "result", "Lcom/galvivo/ResultAPI;", "pid", "", "marketPid", "playStorePurchase", "Lcom/galvivo/iapv4/google/PlayStorePurchase;", "purchaseListener", "LIAPV2Impl$InternalPurchaseListener;", "getBalanceInfo", "listener", "Lcom/galvivo/IAP$IAPBalanceInfoListener;", "getShopInfo", "locationCode", "Lcom/galvivo/IAP$IAPShopInfoListener;", "initialize", "Lcom/galvivo/IAP$IAPMarketInfoListener;", "onActivityResult", "activity", "Landroid/app/Activity;", "requestCode", "", "resultCode", "data", "onDestroy", "onPause", "onResume", "playStoreLaunchPurchaseFlow", "developerPayload", "purchase", "restore", "LIAPV2Impl$InternalRestoreListener;", "showCharge", "showMarketSelection", "hive-service_release"}, mv = {1, 1, 16})
public final class PlayStore extends IAPV2BaseMarketAPI {
    private static final HiveKeys JSONTOKEN_ADDITIONALINFO;
    private static final HiveKeys JSONTOKEN_GAME_CURRENCY;
    private static final HiveKeys JSONTOKEN_GAME_PRICE;
    private static final HiveKeys JSONTOKEN_MARKET_CURRENCY;
    private static final HiveKeys JSONTOKEN_MARKET_PRICE;
    private static final HiveKeys JSONTOKEN_PID;
    private static final HiveKeys JSONTOKEN_SERVER_ID;
    private static final HiveKeys JSONTOKEN_UID;
    private static final HiveKeys JSONTOKEN_VID;
    private static final HiveKeys JSONTOKEN_VID_TYPE;
    public static final PlayStore INSTANCE = new PlayStore();
    private static boolean isPause;
    private static boolean isPurchaseUpdated;
    private static boolean isPurchasing;
    public static PlayStoreHelper mHelper;
    private static PlayStoreBroadcastReceiver mPromoReceiver;
    public static ArrayList<PlayStoreProduct> playStoreProducts;
    private static Intent savedPurchaseUpdatedIntent;
    private static IntentFilter promoFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

    private PlayStore() {
    }

    static {
        JSONTOKEN_PID = HiveKeys.KEY_pid;
        JSONTOKEN_VID = HiveKeys.KEY_vid;
        JSONTOKEN_VID_TYPE = HiveKeys.KEY_vid_type;
        JSONTOKEN_UID = HiveKeys.KEY_uid;
        JSONTOKEN_MARKET_CURRENCY = HiveKeys.KEY_market_currency;
        JSONTOKEN_MARKET_PRICE = HiveKeys.KEY_market_price;
        JSONTOKEN_GAME_CURRENCY = HiveKeys.KEY_game_currency;
        JSONTOKEN_GAME_PRICE = HiveKeys.KEY_game_price;
        JSONTOKEN_SERVER_ID = HiveKeys.KEY_server_id;
        JSONTOKEN_ADDITIONALINFO = HiveKeys.KEY_additionalinfo;
        LoggerImpl.INSTANCE.v("[HiveIAP] create PlayStore");
    }

    public final HiveKeys getJSONTOKEN_PID() {
        return JSONTOKEN_PID;
    }

    public final HiveKeys getJSONTOKEN_VID() {
        return JSONTOKEN_VID;
    }

    public final HiveKeys getJSONTOKEN_VID_TYPE() {
        return JSONTOKEN_VID_TYPE;
    }

    public final HiveKeys getJSONTOKEN_UID() {
        return JSONTOKEN_UID;
    }

    public final HiveKeys getJSONTOKEN_MARKET_CURRENCY() {
        return JSONTOKEN_MARKET_CURRENCY;
    }

    public final HiveKeys getJSONTOKEN_MARKET_PRICE() {
        return JSONTOKEN_MARKET_PRICE;
    }

    public final HiveKeys getJSONTOKEN_GAME_CURRENCY() {
        return JSONTOKEN_GAME_CURRENCY;
    }

    public final HiveKeys getJSONTOKEN_GAME_PRICE() {
        return JSONTOKEN_GAME_PRICE;
    }

    public final HiveKeys getJSONTOKEN_SERVER_ID() {
        return JSONTOKEN_SERVER_ID;
    }

    public final HiveKeys getJSONTOKEN_ADDITIONALINFO() {
        return JSONTOKEN_ADDITIONALINFO;
    }

    public final boolean isPurchasing$hive_service_release() {
        return isPurchasing;
    }

    public final void setPurchasing$hive_service_release(boolean purchasing) {
        isPurchasing = purchasing;
    }

    public final boolean isPause$hive_service_release() {
        return isPause;
    }

    public final void setPause$hive_service_release(boolean pause) {
        isPause = pause;
    }

    public final boolean isPurchaseUpdated$hive_service_release() {
        return isPurchaseUpdated;
    }

    public final void setPurchaseUpdated$hive_service_release(boolean purchaseUpdated) {
        isPurchaseUpdated = purchaseUpdated;
    }

    public final Intent getSavedPurchaseUpdatedIntent$hive_service_release() {
        return savedPurchaseUpdatedIntent;
    }

    public final void setSavedPurchaseUpdatedIntent$hive_service_release(Intent intent) {
        savedPurchaseUpdatedIntent = intent;
    }

    public final PlayStoreBroadcastReceiver getMPromoReceiver$hive_service_release() {
        return mPromoReceiver;
    }

    public final void setMPromoReceiver$hive_service_release(PlayStoreBroadcastReceiver receiver) {
        mPromoReceiver = receiver;
    }

    public final IntentFilter getPromoFilter$hive_service_release() {
        return promoFilter;
    }

    public final void setPromoFilter$hive_service_release(IntentFilter intentFilter) {
        promoFilter = intentFilter;
    }

    public final ArrayList<PlayStoreProduct> getPlayStoreProducts$hive_service_release() {
        ArrayList<PlayStoreProduct> products = playStoreProducts;
        if (products != null) {
            return products;
        }
        Intrinsics.throwUninitializedPropertyAccessException("playStoreProducts");
        throw null;
    }

    public final void setPlayStoreProducts$hive_service_release(ArrayList<PlayStoreProduct> products) {
        Intrinsics.checkParameterIsNotNull(products, "<set-?>");
        playStoreProducts = products;
    }

    public final PlayStoreHelper getMHelper$hive_service_release() {
        PlayStoreHelper playStoreHelper = mHelper;
        if (playStoreHelper != null) {
            return playStoreHelper;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mHelper");
        throw null;
    }

    public final void setMHelper$hive_service_release(PlayStoreHelper playStoreHelper) {
        Intrinsics.checkParameterIsNotNull(playStoreHelper, "<set-?>");
        mHelper = playStoreHelper;
    }

    @Override
    public void onDestroy(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore destroy");
        setInitialized$hive_service_release(false);
        isPurchasing = false;
        if (mPromoReceiver != null) {
            new Handler(Looper.getMainLooper()).post(PlayStore$onDestroy$1.INSTANCE);
        }
        PlayStoreHelper playStoreHelper = mHelper;
        if (playStoreHelper != null) {
            if (playStoreHelper != null) {
                playStoreHelper.dispose();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mHelper");
                throw null;
            }
        }
        super.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore pause");
        isPause = true;
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.onResume(activity);
        LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore resume");
        isPause = false;
        if (isPurchaseUpdated) {
            LoggerImpl logger = LoggerImpl.INSTANCE;
            StringBuilder sb = new StringBuilder();
            sb.append("[HiveIAP] PlayStore savedPurchaseUpdatedIntent : ");
            sb.append(savedPurchaseUpdatedIntent);
            logger.i(sb.toString());
            Promotion.EngagementListener engagementListener = PromotionImpl.INSTANCE.getEngagementListener();
            if (engagementListener != null) {
                engagementListener.onEngagement(new ResultAPI(), Promotion.EngagementEventType.IAP_UPDATED, Promotion.EngagementEventState.BEGIN, null);
                engagementListener.onEngagement(new ResultAPI(), Promotion.EngagementEventType.IAP_UPDATED, Promotion.EngagementEventState.START, null);
                engagementListener.onEngagement(new ResultAPI(), Promotion.EngagementEventType.IAP_UPDATED, Promotion.EngagementEventState.END, null);
                engagementListener.onEngagement(new ResultAPI(), Promotion.EngagementEventType.IAP_UPDATED, Promotion.EngagementEventState.FINISH, null);
            }
            isPurchaseUpdated = false;
            savedPurchaseUpdatedIntent = null;
        }
    }

    @Override
    public void getBalanceInfo(IAP.IAPBalanceInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore balance");
        LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore balance not supported api");
        listener.onIAPBalance(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.IAPMarketNotSupportedAPI, "[HiveIAP] PlayStore balance not supported api"), 0);
    }

    @Override
    public void getShopInfo(String locationCode, IAP.IAPShopInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(locationCode, "locationCode");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore shopInfo");
        ArrayList<PlayStoreProduct> products = playStoreProducts;
        if (products != null) {
            internalShopInfo("PlayStore", products, locationCode, listener);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("playStoreProducts");
            throw null;
        }
    }

    @Override
    public void initialize(IAP.IAPMarketInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore marketConnect");
        mHelper = new PlayStoreHelper(Configuration.INSTANCE.getContext());
        ArrayList<IAP.IAPType> marketTypes = new ArrayList<>();
        marketTypes.add(IAP.IAPType.GOOGLE_PLAYSTORE);
        if (!isMarketValueInitialized$hive_service_release() || getMarket$hive_service_release().getPidList().isEmpty()) {
            LoggerImpl.INSTANCE.e("[HiveIAP] PlayStore pids is nothing.");
            setInitialized$hive_service_release(false);
            listener.onIAPMarketInfo(new ResultAPI(ResultAPI.Companion.getNETWORK(), ResultAPI.Code.IAPFailMarketInitialize, "[HiveIAP] PlayStore pids is nothing"), marketTypes);
            return;
        }
        Iterator it = getMarket$hive_service_release().getPidList().iterator();
        while (it.hasNext()) {
            LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore pid : " + ((String) it.next()));
        }
        PlayStore$initialize$mGotInventoryForItemListListener$1 gotInventoryListener = new PlayStore$initialize$mGotInventoryForItemListListener$1(listener, marketTypes);
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore starting setup");
        new Handler(Looper.getMainLooper()).post(new InitializeTask(listener, marketTypes, gotInventoryListener));
    }

    @Override
    public void purchase(String pid, IAPBridge.PurchaseListener listener) {
        synchronized (this) {
            Intrinsics.checkParameterIsNotNull(pid, "pid");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore purchase");
            PlayStoreProduct playStoreProduct = null;
            if (isPurchasing) {
                LoggerImpl.INSTANCE.e("[HiveIAP] PlayStore purchase error: now Purchasing!");
                IAPBridge.ShopInfoSuccessTask.notifyResult(new ResultAPI(ResultAPI.Companion.getIN_PROGRESS(), ResultAPI.Code.IAPInProgressPurchasing, "[HiveIAP] PlayStore purchase error: now Purchasing!"), null, listener);
                return;
            }
            IAP.IAPProduct productInfo = getProductInfo(pid);
            if (productInfo != null) {
                LoggerImpl logger = LoggerImpl.INSTANCE;
                StringBuilder sb = new StringBuilder();
                sb.append("[HiveIAP] PlayStore purchase marketPid: ");
                sb.append(productInfo.getMarketPid());
                logger.i(sb.toString());
                ArrayList<PlayStoreProduct> products = playStoreProducts;
                if (products == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playStoreProducts");
                    throw null;
                }
                for (PlayStoreProduct candidate : products) {
                    if (Intrinsics.areEqual((Object) productInfo.getMarketPid(), (Object) candidate.getProductId())) {
                        playStoreProduct = candidate;
                        break;
                    }
                }
            }
            if (productInfo != null && playStoreProduct != null && !StringsKt.isBlank((CharSequence) productInfo.getMarketPid())) {
                LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Purchasing");
                isPurchasing = true;
                JSONObject payload = new JSONObject();
                try {
                    AuthV4Impl.AccountV4 accountV4 = AuthV4Impl.INSTANCE.getAccountV4();
                    CommonIdentifierKt.put(payload, JSONTOKEN_PID, pid);
                    CommonIdentifierKt.put(payload, JSONTOKEN_VID, accountV4.getVid());
                    CommonIdentifierKt.put(payload, JSONTOKEN_VID_TYPE, accountV4.getVidType());
                    CommonIdentifierKt.put(payload, JSONTOKEN_UID, accountV4.getUid());
                    CommonIdentifierKt.put(payload, JSONTOKEN_MARKET_CURRENCY, playStoreProduct.getPriceCurrencyCode());
                    CommonIdentifierKt.put(payload, JSONTOKEN_MARKET_PRICE, Long.valueOf(playStoreProduct.getPriceAmountMicros()));
                    CommonIdentifierKt.put(payload, JSONTOKEN_GAME_CURRENCY, productInfo.getCurrency());
                    CommonIdentifierKt.put(payload, JSONTOKEN_GAME_PRICE, Double.valueOf(productInfo.getPrice()));
                    String serverId = ConfigurationImpl.INSTANCE.getServerId();
                    HiveKeys hiveKeys = JSONTOKEN_SERVER_ID;
                    Object obj = StringsKt.isBlank((CharSequence) serverId) ? JSONObject.NULL : serverId;
                    CommonIdentifierKt.put(payload, hiveKeys, obj);
                    hiveKeys = JSONTOKEN_ADDITIONALINFO;
                    String developerPayload = listener.getDeveloperPayload();
                    boolean isEmptyPayload = false;
                    if (developerPayload == null || StringsKt.isBlank((CharSequence) developerPayload)) {
                        isEmptyPayload = true;
                    }
                    obj = isEmptyPayload ? JSONObject.NULL : listener.getDeveloperPayload();
                    CommonIdentifierKt.put(payload, hiveKeys, obj);
                } catch (Exception e) {
                    LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore developer payload exception: " + e);
                }
                LoggerImpl logger2 = LoggerImpl.INSTANCE;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("[HiveIAP] PlayStore developer payload ");
                sb2.append(payload);
                logger2.i(sb2.toString());
                String marketPid = productInfo.getMarketPid();
                String payloadString = payload.toString();
                Intrinsics.checkExpressionValueIsNotNull(payloadString, "payload.toString()");
                playStoreLaunchPurchaseFlow(pid, marketPid, payloadString, listener);
            } else {
                LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore purchase error: need shop info for market pid: " + pid);
                IAPBridge.ShopInfoSuccessTask.notifyResult(new ResultAPI(ResultAPI.Companion.getINVALID_PARAM(), ResultAPI.Code.IAPNeedShopInitialize, "[HiveIAP] PlayStore purchase error: need product info for market pid"), null, listener);
            }
            return;
        }
    }

    @Override
    public void restore(IAPBridge.RestoreListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore restore");
        if (isPurchasing) {
            LoggerImpl.INSTANCE.e("[HiveIAP] PlayStore restore error: now Purchasing!");
            IAPBridge.ShopInfoSuccessTask.notifyResult(new ResultAPI(ResultAPI.Companion.getIN_PROGRESS(), ResultAPI.Code.IAPInProgressPurchasing, "[HiveIAP] PlayStore restore error: now Purchasing!"), null, listener);
            return;
        }
        isPurchasing = true;
        ArrayList restoredList = new ArrayList<>();
        Ref.ObjectRef<ResultAPI> resultRef = new Ref.ObjectRef<>();
        resultRef.element = new ResultAPI(ResultAPI.Companion.getUNKNOWN(), ResultAPI.Code.CommonUnknown, "UNKNOWN");
        Ref.ObjectRef<ResultAPI> sharedResult = resultRef;
        PlayStore$restore$mConsumeMultiFinishedListener$1 consumeMultiFinishedListener = new PlayStore$restore$mConsumeMultiFinishedListener$1(restoredList, sharedResult, listener);
        PlayStore$restore$mGotInventoryForRestoreListener$1 gotInventoryForRestoreListener = new PlayStore$restore$mGotInventoryForRestoreListener$1(listener, restoredList, sharedResult, consumeMultiFinishedListener);
        new Handler(Looper.getMainLooper()).post(new PlayStore$restore$1(gotInventoryForRestoreListener, listener));
    }

    @Override
    public void showCharge(IAP.IAPBalanceInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore showCharge");
        LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore showCharge not supported api");
        listener.onIAPBalance(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.IAPMarketNotSupportedAPI, "[HiveIAP] PlayStore showCharge not supported api"), 0);
    }

    @Override
    public void showMarketSelection(IAP.IAPMarketInfoListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        LoggerImpl.INSTANCE.v("[HiveIAP] PlayStore showPayment");
        LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore showPayment not supported api");
        listener.onIAPMarketInfo(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.IAPMarketNotSupportedAPI, "[HiveIAP] PlayStore showPayment not supported api"), null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        LoggerImpl logger = LoggerImpl.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("[HiveIAP] PlayStore onActivityResult: ");
        sb.append("requestCode : ");
        sb.append(requestCode);
        sb.append(", ");
        sb.append("resultCode : ");
        sb.append(resultCode);
        sb.append(", ");
        sb.append("data : ");
        String data = "null";
        if (intent != null) {
            data = intent.toString();
            if (data == null) {
                data = "null";
            }
        }
        sb.append(data);
        logger.v(sb.toString());
        if (isInitialized$hive_service_release() && mHelper != null) {
            PlayStoreHelper playStoreHelper = mHelper;
            if (playStoreHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHelper");
                throw null;
            } else if (playStoreHelper.handleActivityResult(requestCode, resultCode, intent)) {
                LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore onActivityResult handled by IABUtil.");
            }
        }
    }

    @SuppressLint("TrulyRandom")
    private final void playStoreLaunchPurchaseFlow(String pid, String marketPid, String developerPayload, IAPBridge.PurchaseListener purchaseListener) {
        try {
            int requestCode = new SecureRandom().nextInt(65500);
            if (requestCode < 0) {
                requestCode = -requestCode;
            }
            LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore launchPurchaseFlow: " + marketPid);
            PlayStoreHelper playStoreHelper = mHelper;
            if (playStoreHelper != null) {
                playStoreHelper.launchPurchaseFlow(HiveActivity.INSTANCE.getRecentActivity(), marketPid, requestCode, new PlayStore$playStoreLaunchPurchaseFlow$1(pid, marketPid, purchaseListener), developerPayload);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mHelper");
                throw null;
            }
        } catch (Exception e) {
            LoggerImpl logger = LoggerImpl.INSTANCE;
            StringBuilder sb = new StringBuilder();
            sb.append("[HiveIAP] PlayStore launchPurchaseFlow exception: ");
            sb.append(e);
            logger.w(sb.toString());
            ResultAPI resultAPI = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPPlayStoreLaunchPurchaseFlowException, "[HiveIAP] PlayStore launchPurchaseFlow exception: " + e);
            finishPurchaseTransaction(resultAPI, pid, marketPid, null, purchaseListener);
        }
    }

    final synchronized void finishPurchaseTransaction(ResultAPI resultAPI, String pid, String marketPid, PlayStorePurchase playStorePurchase, IAPBridge.PurchaseListener purchaseListener) {
        LoggerImpl logger = LoggerImpl.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("[HiveIAP] PlayStore finish purchase transaction: ");
        sb.append(resultAPI);
        logger.d(sb.toString());
        ResultAPI resultAPI2 = resultAPI;
        if (resultAPI.isFailure() || playStorePurchase == null) {
            try {
                JSONObject failLog = new JSONObject();
                CommonIdentifierKt.put(failLog, HiveKeys.KEY_receipt, JSONObject.NULL);
                CommonIdentifierKt.put(failLog, HiveKeys.KEY_pid, pid);
                CommonIdentifierKt.put(failLog, HiveKeys.KEY_market_pid, marketPid);
                CommonIdentifierKt.put(failLog, HiveKeys.KEY_market_purchase_status, Integer.valueOf(0));
                CommonIdentifierKt.put(failLog, HiveKeys.KEY_market_fail_msg, resultAPI.getMessage());
                CommonIdentifierKt.put(failLog, HiveKeys.KEY_request_type, Integer.valueOf(1));
                CommonIdentifierKt.put(failLog, HiveKeys.KEY_additionalinfo, purchaseListener.getDeveloperPayload());
                IAPV2Network.INSTANCE.purchase(failLog, FinishPurchaseFailLogger.INSTANCE);
            } catch (Exception e2) {
                LoggerImpl.INSTANCE.w("[HiveIAP] PlayStore REQUEST_PURCHASE(Fail log) error: " + e2);
            }
        } else {
            try {
                JSONObject receipt = new JSONObject();
                CommonIdentifierKt.put(receipt, HiveKeys.KEY_purchase_data, playStorePurchase.getOriginalJson());
                CommonIdentifierKt.put(receipt, HiveKeys.KEY_signature, playStorePurchase.getSignature());
                JSONObject request = new JSONObject();
                CommonIdentifierKt.put(request, HiveKeys.KEY_receipt, receipt);
                CommonIdentifierKt.put(request, HiveKeys.KEY_pid, playStorePurchase.getPid());
                CommonIdentifierKt.put(request, HiveKeys.KEY_market_pid, playStorePurchase.getSku());
                CommonIdentifierKt.put(request, HiveKeys.KEY_market_purchase_status, Integer.valueOf(1));
                CommonIdentifierKt.put(request, HiveKeys.KEY_request_type, Integer.valueOf(1));
                CommonIdentifierKt.put(request, HiveKeys.KEY_server_id, playStorePurchase.getServerId());
                CommonIdentifierKt.put(request, HiveKeys.KEY_additionalinfo, playStorePurchase.getAdditionalInfo());
                IAPV2Network.INSTANCE.purchase(request, new FinishPurchaseHandler(playStorePurchase, purchaseListener));
                resultAPI2 = null;
            } catch (Exception e3) {
                LoggerImpl.INSTANCE.e("[HiveIAP] PlayStore HIVEIAP_PURCHASE_TRANSACTION_ERROR: " + e3);
                resultAPI2 = new ResultAPI(ResultAPI.Companion.getNEED_RESTORE(), ResultAPI.Code.IAPNeedRestore, "[HiveIAP] PlayStore purchase Error : " + e3);
            }
        }
        if (resultAPI2 != null) {
            isPurchasing = false;
            IAPBridge.ShopInfoSuccessTask.notifyResult(resultAPI2, null, purchaseListener);
        }
    }
}

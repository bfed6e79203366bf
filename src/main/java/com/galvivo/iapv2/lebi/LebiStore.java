/*
 * Keeps all its state in statics shared through the INSTANCE singleton: the helper that initialize
 * builds from the market pid list, the product list that getShopInfo hands on, and the
 * isPurchasing flag. Purchase and restore refuse to start while that flag is set, and each sets it
 * before going asynchronous. finishPurchaseTransaction clears the flag on each path it takes.
 * Helper requests take callback objects built with a Handler on the main looper. showCharge and a
 * signed-out purchase open HiveUiActivity through launch instead of calling the helper.
 */
package com.galvivo.iapv2.lebi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import com.galvivo.HiveActivity;
import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.iapv2.IAPV2BaseMarketAPI;
import com.galvivo.iapv2.IAPV2Network;
import com.galvivo.iapv4.lebi.LebiStoreHelper;
import com.galvivo.iapv4.lebi.LebiStoreProduct;
import com.galvivo.iapv4.lebi.LebiStorePurchaseInfo;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.Util;
import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.HiveKeys;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import unnamed.IAPBridge;

/**
 * The v2 Lebi market: its items, balance and charge page from the Lebi store, purchases paid from the balance (a
 * signed-in account needed), kept as transactions until the IAP server has finished them, and restored from those.
 */
public final class LebiStore extends IAPV2BaseMarketAPI {
    /**
     * The constructor is private and the fields are static, so every reference shares one state.
     */
    public static final LebiStore INSTANCE = new LebiStore();
    /**
     * Null until initialize passes its market data check; getBalanceInfo, and so purchase, use it
     * without a check, so initialize must come first.
     */
    private static LebiStoreHelper mHelper;
    /**
     * Starts empty and is replaced whole only through access$setLebiStoreProducts$p;
     * finishPurchaseTransaction writes receipts into its elements.
     */
    private static ArrayList<LebiStoreProduct> lebiStoreProducts = new ArrayList<>();
    /**
     * Set true by purchase or restore; cleared in finishPurchaseTransaction or through
     * access$setPurchasing$p.
     */
    private static boolean isPurchasing;

    private LebiStore() {
    }

    public static LebiStoreHelper access$getMHelper$p(LebiStore store) {
        return mHelper;
    }

    public static void access$setPurchasing$p(LebiStore store, boolean purchasing) {
        isPurchasing = purchasing;
    }

    public static ArrayList<LebiStoreProduct> access$getLebiStoreProducts$p(LebiStore store) {
        return lebiStoreProducts;
    }

    public static void access$setLebiStoreProducts$p(LebiStore store, ArrayList<LebiStoreProduct> products) {
        lebiStoreProducts = products;
    }

    /**
     * A uid of only spaces counts as signed out, like a null one.
     */
    private static boolean isSignedOut() {
        String uid = AuthV4Impl.INSTANCE.getAccountV4().getUid();
        return uid == null || StringsKt.isBlank(uid);
    }

    /**
     * The most recent activity is used both to pick the orientation and to launch from: portrait
     * gives sensor portrait, anything else sensor landscape.
     */
    private static void launch(com.galvivo.ui.OnActivityLifecycle lifecycle) {
        Intent intent = new Intent();
        intent.putExtra("hive_ui_activity_orientation", Util.INSTANCE.isPortrait(HiveActivity.INSTANCE.getRecentActivity()) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        HiveUiActivity.Companion.launch(HiveActivity.INSTANCE.getRecentActivity(), intent, lifecycle);
    }

    @Override
    public void initialize(IAP.IAPMarketInfoListener listener) {
        LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore initialize");
        ArrayList<IAP.IAPType> types = new ArrayList<>();
        types.add(IAP.IAPType.HIVE_LEBI);
        // Without market data no helper is made, the market is marked not initialized, and the
        // listener still gets the HIVE_LEBI type list.
        if (!isMarketValueInitialized$hive_service_release()) {
            setInitialized$hive_service_release(false);
            listener.onIAPMarketInfo(new ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.IAPFailMarketInitialize, "[HiveIAP] LebiStore market data is nothing."), types);
            return;
        }
        // Each call replaces the helper with a new one built from the current market pid list.
        mHelper = new LebiStoreHelper(getMarket$hive_service_release().getMarketPidList());
        mHelper.initialize(new InitializeCallback(new Handler(Looper.getMainLooper()), listener, types));
    }

    @Override
    public void getShopInfo(String locationCode, IAP.IAPShopInfoListener listener) {
        LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore shopInfo");
        // Passes the products held now; before any are set this is the initial empty list.
        internalShopInfo("LebiStore", lebiStoreProducts, locationCode, listener);
    }

    @Override
    public void getBalanceInfo(IAP.IAPBalanceInfoListener listener) {
        LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore balance");
        // Throws NullPointerException if initialize never set mHelper.
        mHelper.balance(new BalanceInfoCallback(new Handler(Looper.getMainLooper()), listener));
    }

    @Override
    public synchronized void purchase(String pid, IAPBridge.PurchaseListener listener) {
        LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore purchase");
        // A second purchase while one runs fails at once with IN_PROGRESS and leaves the flag set.
        if (isPurchasing) {
            IAPBridge.ShopInfoSuccessTask.notifyPurchaseResult(new ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPInProgressPurchasing, "[HiveIAP] LebiStore purchase error: now Purchasing!"), null, listener);
        } else if (isSignedOut()) {
            LoggerImpl.INSTANCE.e("[HiveIAP] LebiStore purchase error: need login");
            // The flag is not set here, and the pid is not passed on to the lifecycle.
            launch(new LebiStorePurchaseLifecycle(listener));
        } else {
            // Set before the asynchronous balance request so a purchase arriving meanwhile is
            // refused; the balance listener carries the pid and listener on.
            isPurchasing = true;
            getBalanceInfo(new PurchaseBalanceListener(pid, listener, new Handler(Looper.getMainLooper())));
        }
    }

    @Override
    public void showCharge(IAP.IAPBalanceInfoListener listener) {
        LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore showCharge");
        // Checked first, so the uid put into the body is never null or blank.
        if (isSignedOut()) {
            listener.onIAPBalance(new ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.IAPNeedLogin, "[HiveIAP] LebiStore showCharge need login"), 0);
            return;
        }
        AuthV4Impl.AccountV4 account = AuthV4Impl.INSTANCE.getAccountV4();
        // Each nullable account field goes through orEmpty, so a missing vid gives "vid=" with
        // nothing after it; the uid session appears twice, as sessionKey_hive and sessionkey.
        String body = "uid=" + account.getUid() + "&sessionKey_hive=" + orEmpty(account.getUidSession()) + "&vid=" + orEmpty(account.getVid())
                + "&vid_type=" + orEmpty(account.getVidType()) + "&sessionKey_lc=" + orEmpty(account.getAccessToken())
                + "&appid=" + Configuration.INSTANCE.getAppId() + "&did=" + orEmpty(account.getDid()) + "&isWcht=N&accType=i&sessionkey="
                + orEmpty(account.getUidSession()) + "&enable_cookie=no";
        launch(new ShowChargeLifecycle(body, listener));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void restore(IAPBridge.RestoreListener listener) {
        LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore restore");
        // Shares the purchase flag, so restore is refused while a purchase or another restore
        // runs.
        if (isPurchasing) {
            IAPBridge.ShopInfoSuccessTask.notifyResult(new ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPInProgressPurchasing, "[HiveIAP] LebiStore restore error: now Purchasing!"), null, listener);
            return;
        }
        isPurchasing = true;
        // Runs on a new thread, so this method returns before the restore ends.
        new Thread(new RestoreTransactionRunnable(listener)).start();
    }

    @Override
    public void showMarketSelection(IAP.IAPMarketInfoListener listener) {
        // The types list passed back is null.
        listener.onIAPMarketInfo(new ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.IAPMarketNotSupportedAPI, "[HiveIAP] LebiStore showPayment not supported api"), null);
    }

    /** Sends the paid purchase (or the failed one's log) to the IAP server; a finished one leaves the kept transactions. */
    final synchronized void finishPurchaseTransaction(ResultAPI result, String pid, String marketPid, LebiStorePurchaseInfo purchaseInfo, IAPBridge.PurchaseListener listener) {
        LoggerImpl.INSTANCE.d("[HiveIAP] LebiStore finish purchase transaction: " + result);
        try {
            JSONObject request = new JSONObject();
            CommonIdentifierKt.put(request, HiveKeys.KEY_pid, pid);
            CommonIdentifierKt.put(request, HiveKeys.KEY_market_pid, marketPid);
            // request_type is 1 for both the paid and the failed send.
            CommonIdentifierKt.put(request, HiveKeys.KEY_request_type, 1);
            CommonIdentifierKt.put(request, HiveKeys.KEY_server_id, com.galvivo.configuration.ConfigurationImpl.INSTANCE.getServerId());
            CommonIdentifierKt.put(request, HiveKeys.KEY_additionalinfo, listener.getAdditionalInfo());
            // A failure result or missing purchase info sends a null receipt with status 0 and the
            // failure message, then reports the original result without waiting for the server.
            if (result.isFailure() || purchaseInfo == null) {
                CommonIdentifierKt.put(request, HiveKeys.KEY_receipt, JSONObject.NULL);
                CommonIdentifierKt.put(request, HiveKeys.KEY_market_purchase_status, 0);
                CommonIdentifierKt.put(request, HiveKeys.KEY_market_fail_msg, result.getMessage());
                // The server's answer to this send goes to PurchaseFailLogger, not to the
                // listener.
                IAPV2Network.INSTANCE.purchase(request, PurchaseFailLogger.INSTANCE);
                isPurchasing = false;
                IAPBridge.ShopInfoSuccessTask.notifyPurchaseResult(result, null, listener);
                return;
            }
            JSONObject receipt = new JSONObject();
            CommonIdentifierKt.put(receipt, HiveKeys.KEY_uid, purchaseInfo.getUid());
            CommonIdentifierKt.put(receipt, HiveKeys.KEY_vid, purchaseInfo.getVid());
            // vid_type comes from the current account, while uid and vid come from purchaseInfo.
            CommonIdentifierKt.put(receipt, HiveKeys.KEY_vid_type, AuthV4Impl.INSTANCE.getAccountV4().getVidType());
            CommonIdentifierKt.put(receipt, HiveKeys.KEY_tradeno, purchaseInfo.getTradeNo());
            CommonIdentifierKt.put(receipt, HiveKeys.KEY_billitemid, purchaseInfo.getBillItemId());
            CommonIdentifierKt.put(request, HiveKeys.KEY_receipt, receipt);
            CommonIdentifierKt.put(request, HiveKeys.KEY_market_purchase_status, 1);
            IAPV2Network.INSTANCE.purchase(request, (answer, purchase, iapProduct, transactionId, finished) -> {
                LebiStoreProduct purchased = null;
                // Only a finished answer with a product removes the kept transaction and stamps
                // the receipt; otherwise purchased stays null.
                if (finished && iapProduct != null) {
                    // The kept transaction is matched by market id, market pid and game pid.
                    IAPBridge.Receipts.Request kept = new IAPBridge.Receipts.Request();
                    kept.setMarketId(IAP.IAPType.HIVE_LEBI.getValue());
                    kept.setMarketPid(marketPid);
                    kept.setGamePid(pid);
                    IAPBridge.Transactions.Store.remove(kept);
                    // There is no break, so every product with this market pid gets the receipt
                    // and the last match is reported.
                    for (LebiStoreProduct product : lebiStoreProducts) {
                        if (product.getMarketPid().equals(marketPid)) {
                            product.setReceipt(receipt.toString());
                            purchased = product;
                        }
                    }
                }
                // Cleared before notifying, so a listener that starts another purchase is not
                // refused.
                isPurchasing = false;
                // An unfinished answer also passes a null server product.
                IAPBridge.ShopInfoSuccessTask.finishPurchase(answer, purchased, finished ? iapProduct : null, transactionId, listener);
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            // An exception thrown while building or sending the request clears the flag and asks
            // for a restore with NEED_RESTORE.
            isPurchasing = false;
            IAPBridge.ShopInfoSuccessTask.notifyPurchaseResult(new ResultAPI(ResultAPI.NEED_RESTORE, ResultAPI.Code.IAPNeedRestore, "[HiveIAP] LebiStore purchase Error : " + e), null, listener);
        }
    }
}

/*
 * Routes in-app purchase calls from the game to the selected market implementation. One market
 * object is kept for each market type in a sparse array keyed by the type's value, and a
 * selectedMarket of 0 means no market is chosen. Each public call first passes checkParams and a
 * selected-market test, then either answers the listener directly or forwards to
 * markets[selectedMarket]. Completions come back through the on...Finish methods, which send
 * purchase logs through IAPV4Network and post the listener callback on the main looper.
 * marketConnect has to run first, because checkParams rejects calls while isInitialized is false.
 * Pending transactions persist in TransactionInfo and block buying the same product again, while
 * IapDBHelper keeps Play Store receipts in memory until they are finished.
 */
package com.galvivo.iapv4

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.SparseArray
import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.HiveKeys.*
import com.prilerex.hivecore.put
import com.galvivo.HiveActivity
import com.galvivo.IAPV4
import com.galvivo.IAPV4.IAPV4BalanceInfoListener
import com.galvivo.IAPV4.IAPV4CheckPromotePurchaseListener
import com.galvivo.IAPV4.IAPV4MarketInfoListener
import com.galvivo.IAPV4.IAPV4ProductInfoListener
import com.galvivo.IAPV4.IAPV4PurchaseListener
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.IAPV4.IAPV4ReceiptAmazon
import com.galvivo.IAPV4.IAPV4ReceiptGoogle
import com.galvivo.IAPV4.IAPV4ReceiptHuawei
import com.galvivo.IAPV4.IAPV4ReceiptLebi
import com.galvivo.IAPV4.IAPV4ReceiptOneStoreV5
import com.galvivo.IAPV4.IAPV4RestoreListener
import com.galvivo.IAPV4.IAPV4TransactionFinishListener
import com.galvivo.IAPV4.IAPV4TransactionMultiFinishListener
import com.galvivo.IAPV4.IAPV4Type
import com.galvivo.ResultAPI
import com.galvivo.analytics.AnalyticsImpl.AnalyticsRevenue
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.DataModel
import com.galvivo.base.Property
import com.galvivo.iapv4.IAPV4Network.REQUEST_NETWORK_API
import com.galvivo.iapv4.IAPV4Network.REQUEST_NETWORK_API.REQUEST_POST_PURCHASE
import com.galvivo.iapv4.IAPV4Network.REQUEST_NETWORK_API.REQUEST_PRE_PURCHASE
import com.galvivo.iapv4.IAPV4Network.REQUEST_NETWORK_API.REQUEST_PURCHASE
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.ui.OnActivityLifecycle
import java.io.Serializable
import java.text.NumberFormat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The singleton extends BaseMarketAPI itself. It inherits the isInitialized flag and the lifecycle
 * hooks it reaches through super, and it also holds the per-market objects it delegates to.
 */
object IAPV4Impl : BaseMarketAPI() {
    /**
     * Keyed by IAPV4Type.value. The init block puts NotSupportMarket under every key, so a lookup
     * by any known type value finds an entry. The lifecycle methods forward to every entry, not
     * only the selected one.
     */
    internal var markets = SparseArray<BaseMarketAPI>()
    /**
     * Set to true when marketConnect starts its network request, before any result arrives. A
     * second call during or after connecting is then answered with marketConnectDone and sends no
     * new request.
     */
    internal var isMarketConnect = false
    /**
     * Tracks pause state. onPause sets it whether or not a market is connected, and onResume
     * clears it.
     */
    internal var isPause = false
    /**
     * Keeps market selection screens from overlapping. It is set to true just before the selection
     * runnable is posted, and a call that finds it true gets IN_PROGRESS.
     */
    internal var isShowPayment = false
    /**
     * When this is null or blank, showMarketSelection can only report the already selected market
     * or fail with IAPV4EmptyMarketURL.
     */
    internal var marketSelectUrl: String? = null
    /**
     * Holds a one-shot value. checkPromotePurchase hands it to the listener once and then sets it
     * back to null.
     */
    internal var promotePurchaseMarketPid: String? = null

    /**
     * Holds the value of the active IAPV4Type, or 0 when none is chosen. onDestroy resets it to 0,
     * and each call that must reach a market refuses to run while it is 0.
     */
    var selectedMarket = 0
    val useGoogleAccountId = true

    /******************************************************************************************
     * init block.
     *****************************************************************************************/
    init {
        // Every market slot is filled before the lifecycle listeners are registered, so the
        // forwarding loops find an entry for each type from the first callback on.
        LoggerImpl.v("[HiveIAP] create HiveIAP")
        for (iapType in IAPV4.IAPV4Type.values()) {
            markets.put(iapType.value, NotSupportMarket)
        }
        // Activity callbacks are routed back into this object's own overrides, which pass them on
        // to the markets and then to the base class.
        HiveActivity.registerHiveActivityLifecycleListeners(object : OnActivityLifecycle() {
            override fun onStart(activity: Activity) {
                IAPV4Impl.onStart(activity)
            }

            override fun onResume(activity: Activity) {
                IAPV4Impl.onResume(activity)
            }

            override fun onPause(activity: Activity) {
                IAPV4Impl.onPause(activity)
            }

            override fun onDestroy(activity: Activity) {
                IAPV4Impl.onDestroy(activity)
            }

            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
                IAPV4Impl.onActivityResult(activity, requestCode, resultCode, data)
            }
        })
        // Only onReset does any work among the core lifecycle events; the other overrides just
        // call the interface defaults.
        HiveLifecycle.registerHiveLifecycleListeners(object : HiveLifecycle.HiveLifecycleListener {
            override fun onProcessUri(uri: String) {
                super.onProcessUri(uri)
            }

            override fun onSignIn(hiveAccount: HiveLifecycle.HiveAccount) {
                super.onSignIn(hiveAccount)
            }

            override fun onInitializeFinished() {
                super.onInitializeFinished()
            }

            override fun onInitializeFinishedJavaSdkV1() {
                super.onInitializeFinishedJavaSdkV1()
            }

            override fun onSetupFinished() {
                super.onSetupFinished()
            }

            override fun onSignOut() {
                super.onSignOut()
            }

            override fun onReset() {
                // TransactionInfo.reset saves the emptied list, so a reset clears pending
                // transactions both in memory and in stored properties before the log sender is
                // reset.
                TransactionInfo.reset()
                IAPV4LogSender.reset()
            }
        })
    }

    /**
     * Common gate for the public calls, checked in order. First comes core SDK state, where any
     * one of stand-alone, initialized or set up passes. Then comes this object's isInitialized,
     * and then, only when a market is selected, that market's own isInitialized. The first failing
     * check decides the result: NEED_INITIALIZE for core state, RESPONSE_FAIL with
     * IAPV4NeedMarketConnect for both market checks. A selectedMarket of 0 passes here, so each
     * caller tests it itself.
     */
    private fun checkParams(apiName: String, checkOne: Any?): ResultAPI {
        LoggerImpl.i("[HiveIAP] checkParams: $apiName")
        if (!HiveLifecycle.isStandAlone() && !HiveLifecycle.isInitialize() && !HiveLifecycle.isSetup()) {
            val msg = "[HiveIAP] $apiName need auth initialize"
            LoggerImpl.e(msg)
            return ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.IAPV4NotInitialize, msg)
        }
        if (!isInitialized) {
            val msg = "[HiveIAP] $apiName need market initialize"
            LoggerImpl.e(msg)
            return ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, msg)
        }
        if (selectedMarket != 0) {
            val iapMarket = markets[selectedMarket]
            // A missing entry counts as not connected. With every known type filled by the init
            // block, null comes only from a value outside IAPV4Type.
            if (iapMarket == null || !iapMarket.isInitialized) {
                val msg = "[HiveIAP] $apiName need market initialize"
                LoggerImpl.e(msg)
                return ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, msg)
            }
        }
        return ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "[HiveIAP] success")
    }

    private fun sendPurchaseLog(isRestore: Boolean, reqApi: REQUEST_NETWORK_API, vararg iapv4Receipt: IAPV4Receipt) {
        LoggerImpl.v("[HiveIAP] sendPurchaseLog")
        // Each receipt has its own try, so a failure while building or sending one receipt only
        // logs a warning and the loop goes on to the next.
        for (receipt in iapv4Receipt) {
            try {
                val json = JSONObject()
                // Common fields go in first; a market branch below may overwrite them, as the Play
                // Store branch does with the game-side price and currency.
                put(json, KEY_hiveiap_receipt, receipt.hiveiapReceipt)
                put(json, KEY_price, receipt.product.price)
                // The original price is sent only when the product's displayOriginalPrice is
                // non-empty; otherwise the key is left out.
                if (receipt.product.displayOriginalPrice.isNotEmpty()) {
                    put(json, KEY_original_price, receipt.product.originalPrice)
                }
                put(json, KEY_currency, receipt.product.currency)
                put(json, KEY_request_time_ms, System.currentTimeMillis())
                if (receipt.type == IAPV4.IAPV4Type.ONESTORE) {
                    put(json, KEY_receipt_level, 5)
                }
                // request_type is omitted from post-purchase logs. Otherwise it is 2 when
                // restoring and 1 when not, so onRestoreFinish sends 2 and onPurchaseFinish sends
                // 1.
                if (REQUEST_POST_PURCHASE != reqApi) {
                    put(json, KEY_request_type, if (isRestore) 2 else 1)
                }
                // Each branch checks the receipt's class. A receipt whose class does not match its
                // type skips the extra fields but is still sent. Apple and any unlisted type
                // throw, the outer catch logs it, and nothing is sent for that receipt.
                when (receipt.type) {
                    IAPV4.IAPV4Type.GOOGLE_PLAYSTORE -> if (receipt is IAPV4ReceiptGoogle) {
                        try {
                            // These overwrite KEY_price and KEY_currency set above, so Play Store
                            // logs carry gamePrice and gameCurrency instead of the product's
                            // values.
                            put(json, KEY_price, receipt.gamePrice)
                            put(json, KEY_currency, receipt.gameCurrency)
                            put(json, KEY_purchase_vid, receipt.vid)
                        } catch (je: JSONException) {
                            LoggerImpl.w("[HiveIAP] PlayStore HIVEIAP_PURCHASE error: $je")
                        }
                    }
                    IAPV4.IAPV4Type.HUAWAI_APPGALLERY -> if (receipt is IAPV4ReceiptHuawei) {
                        try {
                            put(json, KEY_purchaseData, receipt.purchaseData)
                            put(json, KEY_signature, receipt.signature)
                            put(json, KEY_orderId, receipt.orderId)
                            put(json, KEY_productId, receipt.productId)
                            put(json, KEY_priceType, receipt.priceType)
                        } catch (je: java.lang.Exception) {
                            LoggerImpl.w("[HiveIAP] Huawei HIVEIAP_PURCHASE error: $je")
                        }
                    }
                    IAPV4.IAPV4Type.AMAZON_APPSTORE -> if (receipt is IAPV4ReceiptAmazon) {
                        try {
                            put(json, KEY_userId, receipt.userId)
                            put(json, KEY_receiptId, receipt.receiptId)
                            put(json, KEY_marketPlace, receipt.marketPlace)
                            put(json, KEY_sku, receipt.sku)
                            put(json, KEY_productType, receipt.productType)
                            put(json, KEY_purchaseDate, receipt.purchaseDate)
                            put(json, KEY_cancelDate, receipt.cancelDate)
                        } catch (je: Exception) {
                            LoggerImpl.w("[HiveIAP] Amazon HIVEIAP_PURCHASE error: $je")
                        }
                    }
                    IAPV4.IAPV4Type.HIVE_LEBI -> if (receipt is IAPV4ReceiptLebi) {
                        try {
                            put(json, KEY_purchase_vid, receipt.vid.toString())
                        } catch (je: Exception) {
                            LoggerImpl.w("[HiveIAP] LebiStore HIVEIAP_PURCHASE error: $je")
                        }
                    }
                    IAPV4.IAPV4Type.ONESTORE -> if (receipt is IAPV4ReceiptOneStoreV5) {
                        try {
                            put(json, KEY_purchase_vid, receipt.purchaseVid)
                        } catch (je: Exception) {
                            LoggerImpl.w("[HiveIAP] OneStore HIVEIAP_PURCHASE error: $je")
                        }
                    }
                    IAPV4.IAPV4Type.APPLE_APPSTORE -> throw Exception("Invalid market : " + receipt.type)
                    else -> throw Exception("Invalid market : " + receipt.type)
                }
                // Reached only when the market type is handled and no put threw outside a branch's
                // own try. The receipt object is passed along with the JSON.
                IAPV4Network.purchase(reqApi, json, receipt)
            } catch (e: Exception) {
                LoggerImpl.w("[HiveIAP] PlayStore HIVEIAP_PURCHASE error: $e")
            }
        }
    }

    /**
     * Builds a JSON snapshot of market, app, device, account and product data and returns it
     * Base64 encoded, for setBypassInfo on the receipt. A null receipt or product only logs a
     * warning, and the product fields are then passed to put as null. If a put throws, the stack
     * trace is printed and the fields added so far are still encoded.
     */
    private fun getReceiptBypassInfo(receipt: IAPV4Receipt?): String {
        val auth = HiveLifecycle.account
        val product = receipt?.product
        if (product == null) {
            LoggerImpl.w("[HIVEIAP v4] HIVEIAPV4Product is null")
        }
        val json = JSONObject()
        try {
            put(json, KEY_market_id, selectedMarket)
            put(json, KEY_appid, Configuration.appId)
            put(json, KEY_appversion, Android.getAppVersion())
            put(json, KEY_did, auth.did)
            put(json, KEY_hive_country, Configuration.hiveCountry)
            put(json, KEY_country, Android.getCountry())
            put(json, KEY_language, Android.getLanguage())
            put(json, KEY_game_language, Configuration.gameLanguage)
            put(json, KEY_vid, auth.vid)
            put(json, KEY_vid_type, auth.vidType)
            put(json, KEY_uid, auth.uid)
            put(json, KEY_server_id, Configuration.serverId)
            put(json, KEY_device_model, Android.getDeviceModel())
            put(json, KEY_os_version, Android.getOSVersion())
            put(json, KEY_os_api_level, Android.getOSVersionCode())
            put(json, KEY_sdk_version, Configuration.sdkVersion)
            put(json, KEY_price, product?.price)
            put(json, KEY_original_price, product?.originalPrice)
            put(json, KEY_currency, product?.currency)
            put(json, KEY_market_pid, product?.marketPid)
            put(json, KEY_hiveiap_receipt, receipt?.hiveiapReceipt)
            // The same receipt_level marker that sendPurchaseLog adds for ONESTORE receipts.
            if (receipt?.type == IAPV4.IAPV4Type.ONESTORE) {
                put(json, KEY_receipt_level, 5)
            }
            put(json, KEY_hive_timezone, Configuration.timezone)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Kotlin's toByteArray defaults to UTF-8, so the Base64 text decodes back to the JSON
        // string read as UTF-8. NO_WRAP keeps the result on a single line.
        val base64 = Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP)
        return base64
    }

    /**
     * Balance and showCharge answer failures at once on the caller's thread with a balance of 0.
     * The product-info calls instead post their failures to the main looper.
     */
    public override fun getBalanceInfo(listener: IAPV4BalanceInfoListener) {
        LoggerImpl.v("[HiveIAP] getBalanceInfo")
        val result = checkParams("balance", listener)
        if (result.isFailure) {
            listener.onIAPV4Balance(result, 0)
            return
        }
        // checkParams lets a selectedMarket of 0 through, so this call rejects it here.
        if (selectedMarket == 0) {
            val msg = "[HiveIAP] getBalanceInfo need initialize, getProductInfo or showPayment API"
            LoggerImpl.w("[HiveIAP] balance no selected market")
            listener.onIAPV4Balance(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, msg), 0)
            return
        }
        markets[selectedMarket].getBalanceInfo(listener)
    }

    public override fun getProductInfo(listener: IAPV4ProductInfoListener) {
        LoggerImpl.v("[HiveIAP] getProductInfo")
        // A main-looper handler makes failure callbacks reach the listener on the UI thread, even
        // when the call comes from a worker thread.
        val handler = Handler(Looper.getMainLooper())
        val result = checkParams("getProductInfo", listener)
        if (result.isFailure) {
            handler.post(productInfoFailure(listener, result))
            return
        }
        // With no market chosen, the request becomes a market selection. The helper built by
        // productInfoNoMarket gets the selection result, together with the handler and the
        // original listener.
        if (selectedMarket == 0) {
            LoggerImpl.v("[HiveIAP] no selected market")
            showMarketSelection(productInfoNoMarket(handler, listener))
            return
        }
        markets[selectedMarket].getProductInfo(listener)
    }

    /**
     * Same flow as getProductInfo, but for subscription products, using the subscription versions
     * of the failure and no-market helpers.
     */
    public override fun getSubscriptionProductInfo(listener: IAPV4ProductInfoListener) {
        LoggerImpl.v("[HiveIAP] getSubscriptionProductInfo")
        val handler = Handler(Looper.getMainLooper())
        val result = checkParams("getSubscriptionProductInfo", listener)
        if (result.isFailure) {
            handler.post(subscriptionProductInfoFailure(listener, result))
            return
        }
        if (selectedMarket == 0) {
            LoggerImpl.v("[HiveIAP] no selected market")
            showMarketSelection(subscriptionProductInfoNoMarket(handler, listener))
            return
        }
        markets[selectedMarket].getSubscriptionProductInfo(listener)
    }

    /**
     * No checkParams here, since this is the call that sets up the market connection. If core SDK
     * state is not ready, it clears isInitialized and posts a failure. If a connect was already
     * started, it posts marketConnectDone. Otherwise it asks IAPV4Network for market data, and the
     * helper from marketConnectResult receives the reply.
     */
    public override fun marketConnect(listener: IAPV4MarketInfoListener) {
        LoggerImpl.v("[HiveIAP] initialize")
        val handler = Handler(Looper.getMainLooper())
        if (!HiveLifecycle.isStandAlone() && !HiveLifecycle.isInitialize() && !HiveLifecycle.isSetup()) {
            isInitialized = false
            handler.post(marketConnectFailure(listener))
            return
        }
        if (isMarketConnect) {
            handler.post(marketConnectDone(listener))
            return
        }
        // The flag is set before the asynchronous request, so a second call arriving before the
        // reply does not start another request.
        isMarketConnect = true
        IAPV4Network.market("subscription", marketConnectResult(listener, handler))
    }

    /**
     * Walks the SparseArray by index, using keyAt to get each key, and forwards to every
     * registered market whether selected or not, then to the base class.
     */
    public override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        LoggerImpl.v("[HiveIAP] onActivityResult")
        var i = 0
        val cnt = markets.size()
        while (i < cnt) {
            markets[markets.keyAt(i)]?.onActivityResult(activity, requestCode, resultCode, data)
            i++
        }
        super.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * After forwarding to every market, it clears selectedMarket and isInitialized, so later calls
     * fail checkParams with IAPV4NeedMarketConnect.
     */
    public override fun onDestroy(activity: Activity) {
        LoggerImpl.v("[HiveIAP] destroy")
        var i = 0
        val cnt = markets.size()
        while (i < cnt) {
            markets[markets.keyAt(i)]?.onDestroy(activity)
            i++
        }
        selectedMarket = 0
        isInitialized = false
        super.onDestroy(activity)
    }

    public override fun onPause(activity: Activity) {
        // isPause is set before the connection check, and markets hear about the pause only while
        // connected.
        isPause = true
        if (isInitialized) {
            LoggerImpl.v("[HiveIAP] pause")
            var i = 0
            val cnt = markets.size()
            while (i < cnt) {
                markets[markets.keyAt(i)]?.onPause(activity)
                i++
            }
        }
        super.onPause(activity)
    }

    /**
     * Completion point for purchase and purchaseSubscriptionUpdate, including their early failures
     * with a null receipt. On success, a Play Store receipt is stored in IapDBHelper for a later
     * finish, Base64 bypass info is attached, and a purchase log with request_type 1 is sent. All
     * of this happens before the listener is posted to the main looper.
     */
    fun onPurchaseFinish(result: ResultAPI, receipt: IAPV4Receipt?, listener: IAPV4PurchaseListener?) {
        LoggerImpl.vL("[HiveIAP] onPurchaseFinish \nResultAPI: $result\nIAPV4Receipt: $receipt")
        LoggerImpl.vR("[HiveIAP] onPurchaseFinish \nResultAPI: $result\nIAPV4Receipt: ")
        if (result.isSuccess && receipt is IAPV4ReceiptGoogle) IapDBHelper.insertInApp(receipt)
        if (result.isSuccess && receipt != null) {
            receipt.setBypassInfo(getReceiptBypassInfo(receipt))
            sendPurchaseLog(false, REQUEST_PURCHASE, receipt)
        }
        Handler(Looper.getMainLooper()).post(purchaseFinished(listener, result, receipt))
    }

    /**
     * Counterpart for restore. Every receipt gets bypass info and each Play Store receipt goes
     * into IapDBHelper, then all receipts go to a single sendPurchaseLog call marked as restore. A
     * failure or a null list skips this part, but the listener is still posted.
     */
    fun onRestoreFinish(result: ResultAPI, receipts: ArrayList<IAPV4Receipt>?, listener: IAPV4RestoreListener?) {
        LoggerImpl.v("[HiveIAP] onRestoreFinish: $result")
        if (result.isSuccess && receipts != null) {
            for (receipt in receipts) {
                receipt.setBypassInfo(getReceiptBypassInfo(receipt))
                if (receipt is IAPV4ReceiptGoogle) IapDBHelper.insertInApp(receipt)
            }
            sendPurchaseLog(true, REQUEST_PURCHASE, *receipts.toTypedArray())
        }
        Handler(Looper.getMainLooper()).post(restoreFinished(listener, result, receipts))
    }

    public override fun onResume(activity: Activity) {
        // Unlike onPause, the base class is called first here; markets are resumed only while a
        // connection exists.
        super.onResume(activity)
        isPause = false
        if (isInitialized) {
            LoggerImpl.v("[HiveIAP] resume")
            var i = 0
            val cnt = markets.size()
            while (i < cnt) {
                markets[markets.keyAt(i)]?.onResume(activity)
                i++
            }
        }
    }

    /**
     * On activity start the log sender's work runs, but only after a market connection has been
     * made.
     */
    fun onStart(activity: Activity) {
        if (isInitialized) {
            IAPV4LogSender.doWork()
        }
    }

    /**
     * Finishes a single transaction. On success with a receipt, a post-purchase log without
     * request_type is sent. The listener gets the result and marketPid on the main looper, but not
     * the receipt.
     */
    fun onTransactionFinish(result: ResultAPI, marketPid: String, receipt: IAPV4Receipt?, listener: IAPV4TransactionFinishListener?) {
        LoggerImpl.v("[HiveIAP] onTransactionFinish : $result\nmarketPid : $marketPid\niapv4Receipt : $receipt")
        if (result.isSuccess && receipt != null) {
            sendPurchaseLog(false, REQUEST_POST_PURCHASE, receipt)
        }
        Handler(Looper.getMainLooper()).post(transactionFinished(listener, result, marketPid))
    }

    /**
     * Walks the indices of resultList and reads the other two lists at the same index. Each index
     * has its own try, so a shorter marketPidList or receiptList makes the missing indices throw,
     * be logged and be skipped while the rest go on. The listener then gets the original result
     * and pid lists on the main looper.
     */
    fun onTransactionMultiFinish(resultList: ArrayList<ResultAPI>, marketPidList: ArrayList<String>, receiptList: ArrayList<out IAPV4Receipt?>, listener: IAPV4TransactionMultiFinishListener?) {
        LoggerImpl.v("[HiveIAP] onTransactionMultiFinish")
        for (index in resultList.indices) {
            try {
                val result = resultList[index]
                val marketPid = marketPidList[index]
                val receipt = receiptList[index]
                LoggerImpl.vL("\n[HiveIAP] onTransactionMultiFinish [$index"
                        + "] : \nresult : $result\nmarketPid : $marketPid\niapv4Receipt : $receipt")
                LoggerImpl.vR("\n[HiveIAP] onTransactionMultiFinish [$index"
                        + "] : \nresult : $result\nmarketPid : $marketPid\niapv4Receipt : ")
                if (result.isSuccess && receipt != null) {
                    sendPurchaseLog(false, REQUEST_POST_PURCHASE, receipt)
                }
            } catch (e: Exception) {
                LoggerImpl.w("[HiveIAP] onTransactionMultiFinish exception : $e")
                e.printStackTrace()
            }
        }
        Handler(Looper.getMainLooper()).post(transactionMultiFinished(listener, resultList, marketPidList))
    }

    @Synchronized
    public override fun purchase(marketPid: String, additionalInfo: String?, listener: IAPV4PurchaseListener) {
        LoggerImpl.vL("[HiveIAP] purchase marketPid: $marketPid, additionalInfo: $additionalInfo")
        LoggerImpl.vR("[HiveIAP] purchase marketPid: $marketPid, additionalInfo: ")
        val result = checkParams("purchase", listener)
        if (result.isFailure) {
            onPurchaseFinish(result, null, listener)
            return
        }
        // isBlank treats both an empty pid and an all-whitespace pid as missing.
        if (marketPid.isBlank()) {
            LoggerImpl.e("[HiveIAP] purchase marketPid is empty")
            onPurchaseFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4EmptyParamMarketPID, "[HiveIAP] purchase need marketPid"), null, listener)
            return
        }
        if (selectedMarket == 0) {
            LoggerImpl.w("[HiveIAP] purchase no selected market")
            onPurchaseFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, "[HiveIAP] purchase need initialize, getProductInfo or showPayment API"), null, listener)
            return
        }
        // The selected market must already know the product, as the error text says. An unknown
        // pid fails with IAPV4ProductNotExist before any network call.
        val product = markets[selectedMarket].getProductInfo(marketPid)
        if (null == product) {
            val msg = "[HiveIAP] purchase check error: need product info for marketPid: $marketPid"
            LoggerImpl.e(msg)
            onPurchaseFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4ProductNotExist, msg), null, listener)
            return
        }
        val json = JSONObject()
        try {
            put(json, KEY_market_pid, marketPid)
            put(json, KEY_price, product.price)
            put(json, KEY_currency, product.currency)
            put(json, KEY_request_time_ms, System.currentTimeMillis())
        } catch (e: JSONException) {
            val msg = "[HiveIAP] purchase marketPid error: $marketPid"
            LoggerImpl.e("[HiveIAP] purchase marketPid error")
            onPurchaseFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4PurchaseParamJsonException, msg), null, listener)
            return
        }
        // A stored pending transaction with the same market id and pid blocks the purchase with
        // NEED_RESTORE. Only those two fields are compared, as Transaction.equals defines.
        if (TransactionInfo.isContains(selectedMarket, marketPid)) {
            val msg = "[HiveIAP] purchase need restore, market id: " + IAPV4.IAPV4Type.findValue(selectedMarket)
            LoggerImpl.i("[HiveIAP] purchase transaction market id: " + IAPV4.IAPV4Type.findValue(selectedMarket))
            onPurchaseFinish(ResultAPI(ResultAPI.NEED_RESTORE, ResultAPI.Code.IAPV4NeedRestore, msg), null, listener)
            return
        }
        // The pre-purchase log, with pid, price, currency and request time, is sent before the
        // market purchase starts, and it carries no receipt.
        IAPV4Network.purchase(REQUEST_PRE_PURCHASE, json)
        markets[selectedMarket].purchase(marketPid, additionalInfo, listener)
    }

    /**
     * Same checks and order as purchase. oldMarketPid is not validated here and is passed to the
     * market unchanged.
     */
    @Synchronized
    public override fun purchaseSubscriptionUpdate(marketPid: String, oldMarketPid: String?, additionalInfo: String?, listener: IAPV4PurchaseListener) {
        LoggerImpl.vL("[HiveIAP] purchaseSubscriptionUpdate marketPid: $marketPid, additionalInfo: $additionalInfo")
        LoggerImpl.vR("[HiveIAP] purchaseSubscriptionUpdate marketPid: $marketPid, additionalInfo: ")
        val result = checkParams("purchaseSubscriptionUpdate", listener)
        if (result.isFailure) {
            onPurchaseFinish(result, null, listener)
            return
        }
        if (marketPid.isBlank()) {
            LoggerImpl.e("[HiveIAP] purchaseSubscriptionUpdate marketPid is empty")
            onPurchaseFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4EmptyParamMarketPID, "[HiveIAP] purchase need marketPid"), null, listener)
            return
        }
        if (selectedMarket == 0) {
            LoggerImpl.w("[HiveIAP] purchaseSubscriptionUpdate no selected market")
            onPurchaseFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, "[HiveIAP] purchase need initialize, getProductInfo or showPayment API"), null, listener)
            return
        }
        val product = markets[selectedMarket].getProductInfo(marketPid)
        if (null == product) {
            val msg = "[HiveIAP] purchase check error: need product info for marketPid: $marketPid"
            LoggerImpl.e("[HiveIAP] purchaseSubscriptionUpdate check error: need product info for marketPid: $marketPid")
            onPurchaseFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4ProductNotExist, msg), null, listener)
            return
        }
        val json = JSONObject()
        try {
            put(json, KEY_market_pid, marketPid)
            put(json, KEY_price, product.price)
            put(json, KEY_currency, product.currency)
            put(json, KEY_request_time_ms, System.currentTimeMillis())
        } catch (e: JSONException) {
            val msg = "[HiveIAP] purchase marketPid error: $marketPid"
            LoggerImpl.e("[HiveIAP] purchaseSubscriptionUpdate marketPid error")
            onPurchaseFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4PurchaseParamJsonException, msg), null, listener)
            return
        }
        if (TransactionInfo.isContains(selectedMarket, marketPid)) {
            val msg = "[HiveIAP] purchase need restore, market id: " + IAPV4.IAPV4Type.findValue(selectedMarket)
            LoggerImpl.i("[HiveIAP] purchaseSubscriptionUpdate transaction market id: " + IAPV4.IAPV4Type.findValue(selectedMarket))
            onPurchaseFinish(ResultAPI(ResultAPI.NEED_RESTORE, ResultAPI.Code.IAPV4NeedRestore, msg), null, listener)
            return
        }
        IAPV4Network.purchase(REQUEST_PRE_PURCHASE, json)
        markets[selectedMarket].purchaseSubscriptionUpdate(marketPid, oldMarketPid, additionalInfo, listener)
    }

    /**
     * When the selected market has not yet loaded its consumable product list, the restore first
     * loads it through getProductInfo. The IAPV4ImplRestore helper holding the original listener
     * takes over from there, instead of restore being called directly.
     */
    @Synchronized
    public override fun restore(listener: IAPV4RestoreListener) {
        LoggerImpl.v("[HiveIAP] restore")
        val result = checkParams("restore", listener)
        if (result.isFailure) {
            onRestoreFinish(result, null, listener)
            return
        }
        if (selectedMarket == 0) {
            LoggerImpl.w("[HiveIAP] restore no selected market")
            onRestoreFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, "[HiveIAP] restore need initialize, getProductInfo or showPayment API"), null, listener)
            return
        }
        if (!markets[selectedMarket].isGetConsumableProductList()) {
            LoggerImpl.w("[HiveIAP] restore product list is empty. try internal getProductInfo().")
            markets[selectedMarket].getProductInfo(restoreProductInfo(listener))
            return
        }
        markets[selectedMarket].restore(listener)
    }

    /**
     * The subscription version checks the subscription product list and, when it is missing, loads
     * it through getSubscriptionProductInfo with the subscription restore helper.
     */
    @Synchronized
    public override fun restoreSubscription(listener: IAPV4RestoreListener) {
        LoggerImpl.v("[HiveIAP] restoreSubscription")
        val result = checkParams("restoreSubscription", listener)
        if (result.isFailure) {
            onRestoreFinish(result, null, listener)
            return
        }
        if (selectedMarket == 0) {
            LoggerImpl.w("[HiveIAP] restoreSubscription no selected market")
            onRestoreFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, "[HiveIAP] restore need initialize, getProductInfo or showPayment API"), null, listener)
            return
        }
        if (!markets[selectedMarket].isGetSubscriptionProductList()) {
            LoggerImpl.w("[HiveIAP] restoreSubscription product list is empty. try internal getProductInfo().")
            markets[selectedMarket].getSubscriptionProductInfo(restoreSubscriptionProductInfo(listener))
            return
        }
        markets[selectedMarket].restoreSubscription(listener)
    }

    public override fun showCharge(listener: IAPV4BalanceInfoListener) {
        LoggerImpl.v("[HiveIAP] showCharge")
        val result = checkParams("showCharge", listener)
        if (result.isFailure) {
            listener.onIAPV4Balance(result, 0)
            return
        }
        if (selectedMarket == 0) {
            LoggerImpl.w("[HiveIAP] showCharge no selected market")
            listener.onIAPV4Balance(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, "[HiveIAP] showCharge need initialize, getProductInfo or showPayment API"), 0)
            return
        }
        markets[selectedMarket].showCharge(listener)
    }

    /**
     * Answers in a fixed order. Without a connection, it fails. A selected market with no
     * selection URL is reported back at once as the only market. A missing URL fails. A selection
     * already open gets IN_PROGRESS. Otherwise the selection runs on the main looper, with the
     * language parameters as its body.
     */
    public override fun showMarketSelection(listener: IAPV4MarketInfoListener) {
        LoggerImpl.v("[HiveIAP] showMarketSelection")
        if (!isInitialized) {
            val msg = "[HiveIAP] showMarketSelection need initialize"
            LoggerImpl.e(msg)
            listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, msg), null)
            return
        }
        if (selectedMarket != 0 && marketSelectUrl.isNullOrBlank()) {
            LoggerImpl.i("[HiveIAP] showMarketSelection auto selected: $selectedMarket")
            val markets = ArrayList<IAPV4.IAPV4Type>()
            val selectedType = IAPV4.IAPV4Type.findValue(selectedMarket)
            // If selectedMarket is not a known IAPV4Type value, control falls through; with the
            // URL still blank, the next check then fails with IAPV4EmptyMarketURL.
            if (null != selectedType) {
                markets.add(selectedType)
                listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "success"), markets)
                return
            }
        }
        if (marketSelectUrl.isNullOrBlank()) {
            val msg = "Market selection URL is empty or null"
            listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4EmptyMarketURL, msg), null)
            return
        }
        if (isShowPayment) {
            val msg = "ShowPayment is already in progress"
            listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressMarketSelect, msg), null)
            return
        }
        isShowPayment = true
        val gameLanguage = Configuration.gameLanguage
        val language = Android.getLanguage()
        val json = JSONObject()
        try {
            // Empty strings stand in for null or blank languages, so both keys are present in the
            // body.
            put(json, KEY_game_language, if (gameLanguage.isNullOrBlank()) "" else gameLanguage)
            put(json, KEY_language, if (language.isNullOrBlank()) "" else language)
        } catch (e: JSONException) {
            LoggerImpl.w("[HiveIAP] showPayment create param failed, json exception. : $e")
        }
        val param = json.toString()
        val handler = Handler(Looper.getMainLooper())
        handler.post(marketSelectionPayment(marketSelectUrl, param, handler, listener))
    }

    /**
     * Failures are answered directly on the caller's thread, not posted, and each answer carries
     * the marketPid as given, even when it is blank.
     */
    @Synchronized
    public override fun transactionFinish(marketPid: String, listener: IAPV4TransactionFinishListener) {
        LoggerImpl.v("[HiveIAP] transactionFinish marketPid: $marketPid")
        val result = checkParams("transactionFinish", listener)
        if (result.isFailure) {
            listener.onIAPV4TransactionFinish(result, marketPid)
            return
        }
        if (marketPid.isBlank()) {
            LoggerImpl.e("[HiveIAP] transactionFinish marketPid is empty")
            listener.onIAPV4TransactionFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4FinishMarketPidEmpty, "[HiveIAP] transactionFinish need marketPid"), marketPid)
            return
        }
        if (selectedMarket == 0) {
            LoggerImpl.w("[HiveIAP] transactionFinish no selected market")
            listener.onIAPV4TransactionFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, "[HiveIAP] transactionFinish need initialize, productInfo or showPayment API"), marketPid)
            return
        }
        markets[selectedMarket].transactionFinish(marketPid, listener)
    }

    /**
     * All failure answers are made at once on the caller's thread; the real work runs
     * asynchronously.
     */
    @Synchronized
    public override fun transactionMultiFinish(marketPidList: ArrayList<String>, listener: IAPV4TransactionMultiFinishListener) {
        LoggerImpl.v("[HiveIAP] transactionMultiFinish")
        val result = checkParams("transactionMultiFinish", listener)
        if (result.isFailure) {
            val resultList = ArrayList<ResultAPI>()
            // One copy of the failure per pid. For example, three pids with no initialization give
            // three identical results.
            for (ignore in marketPidList) {
                resultList.add(result)
            }
            listener.onIAPV4TransactionMultiFinish(resultList, marketPidList)
            return
        }
        // An empty pid list and a missing market each give a single-element result list, while the
        // pid list passed back may be empty.
        if (marketPidList.isEmpty()) {
            LoggerImpl.e("[HiveIAP] transactionMultiFinish marketPid is empty")
            val resultList = ArrayList<ResultAPI>()
            resultList.add(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4FinishMarketPidEmpty, "[HiveIAP] transactionMultiFinish need marketPid"))
            listener.onIAPV4TransactionMultiFinish(resultList, marketPidList)
            return
        }
        if (selectedMarket == 0) {
            LoggerImpl.w("[HiveIAP] transactionMultiFinish no selected market")
            val resultList = ArrayList<ResultAPI>()
            resultList.add(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, "[HiveIAP] transactionMultiFinish need initialize, productInfo or showPayment API"))
            listener.onIAPV4TransactionMultiFinish(resultList, marketPidList)
            return
        }
        // 30 * 1000 = 30000 is passed with a timeout task built from the same pids and listener.
        // The finishing itself runs in TransactionMultiFinishCallable.
        Android.executeAsync(transactionMultiFinishTask(marketPidList, listener), (30 * 1000).toLong(), transactionMultiFinishTimeout(marketPidList, listener))
    }

    fun setPromotePurchaseMarketPid(marketPID: String) {
        LoggerImpl.w("[HiveIAP] SetPromotePurchaseMarketpid : $marketPID")
        // The pid is only stored here; checkPromotePurchase delivers it later.
        promotePurchaseMarketPid = marketPID
    }

    fun checkPromotePurchase(listener: IAPV4CheckPromotePurchaseListener) {
        LoggerImpl.v("[HiveIAP] checkPromotePurchase")
        val result = checkParams("checkPromotePurchase", listener)
        if (result.isFailure) {
            listener.onIAPV4CheckPromotePurchase(result, null)
            return
        }
        if (selectedMarket == 0) {
            LoggerImpl.w("[HiveIAP] purchase no selected market")
            listener.onIAPV4CheckPromotePurchase(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4NeedMarketConnect, "[HiveIAP] purchase need initialize, getProductInfo or showPayment API"), null)
            return
        }
        // With nothing pending, the result is RESTORE_NOT_OWNED with IAPV4PromoteMarketPidEmpty
        // and a null pid.
        if (promotePurchaseMarketPid.isNullOrBlank()) {
            listener.onIAPV4CheckPromotePurchase(ResultAPI(ResultAPI.RESTORE_NOT_OWNED, ResultAPI.Code.IAPV4PromoteMarketPidEmpty, "[HIVEIAP] Promote purchase MarketPid is empty or null"), null)
            return
        }
        // The no-argument ResultAPI is used as the result, as in transactionFinishRetryLogic. The
        // pid is cleared right after, so a second call gets the empty-pid answer.
        listener.onIAPV4CheckPromotePurchase(ResultAPI(), promotePurchaseMarketPid)
        promotePurchaseMarketPid = null
    }

    fun setUseGoogleAccountId(isOn: Boolean) {}

    /**
     * Builds analytics revenue data from a receipt. It returns null when no market is selected or
     * when building throws.
     */
    internal fun createAnalyticsRevenue(iapv4Receipt: IAPV4Receipt): AnalyticsRevenue? {
        if (selectedMarket == 0) {
            LoggerImpl.e("[HiveIAP] sendIapAnalyticsLog no selected market")
            return null
        }
        val analyticsRevenue = AnalyticsRevenue()
        // Converts the price to micros: a price of 2.5 gives 2500000, and toLong drops any
        // fraction left after the multiplication.
        analyticsRevenue.amountMicros = (iapv4Receipt.product.price * 1000000).toLong()
        analyticsRevenue.currency = iapv4Receipt.product.currency
        analyticsRevenue.description = iapv4Receipt.product.description
        // Uses the default locale's NumberFormat, so 1234.5 becomes "1,234.5" in an English locale
        // and formattedString then reads "USD 1,234.5" for the currency USD.
        analyticsRevenue.price = NumberFormat.getInstance().format(iapv4Receipt.product.price)
        analyticsRevenue.formattedString = String.format("%s %s", analyticsRevenue.currency, analyticsRevenue.price)
        analyticsRevenue.itemCount = 1
        analyticsRevenue.pid = iapv4Receipt.product.marketPid
        analyticsRevenue.title = iapv4Receipt.product.title
        try {
            // refId is set only when the when yields a value; each early return hands back the
            // revenue without a refId. For Play Store the orderId is used first, then the token,
            // and a receipt with neither keeps refId unset.
            analyticsRevenue.refId = when (iapv4Receipt.type) {
                IAPV4.IAPV4Type.APPLE_APPSTORE -> return analyticsRevenue
                IAPV4.IAPV4Type.GOOGLE_PLAYSTORE -> {
                    if (iapv4Receipt !is IAPV4ReceiptGoogle) {
                        return analyticsRevenue
                    }
                    if (!iapv4Receipt.orderId.isNullOrBlank()) {
                        iapv4Receipt.orderId
                    } else {
                        if (!iapv4Receipt.token.isNullOrBlank()) iapv4Receipt.token else return analyticsRevenue
                    }
                }
                IAPV4.IAPV4Type.HIVE_LEBI -> {
                    if (iapv4Receipt !is IAPV4ReceiptLebi) {
                        return analyticsRevenue
                    }
                    iapv4Receipt.tradeno.toString()
                }
                IAPV4.IAPV4Type.ONESTORE -> {
                    if (iapv4Receipt !is IAPV4ReceiptOneStoreV5) {
                        return analyticsRevenue
                    }
                    iapv4Receipt.orderId
                }
                else -> return analyticsRevenue
            }
            return analyticsRevenue
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // The hub's parts: each step of a call hands on to the helper class that carries it out.
    internal fun productInfoFailure(listener: IAPV4ProductInfoListener, result: ResultAPI) = ProductInfoFailRunnable(listener, result)
    internal fun productInfoNoMarket(handler: Handler, listener: IAPV4ProductInfoListener) = ProductInfoMarketListener(handler, listener)
    internal fun subscriptionProductInfoFailure(listener: IAPV4ProductInfoListener, result: ResultAPI) = SubscriptionProductInfoFailRunnable(listener, result)
    internal fun subscriptionProductInfoNoMarket(handler: Handler, listener: IAPV4ProductInfoListener) = SubscriptionProductInfoMarketListener(handler, listener)
    internal fun marketConnectFailure(listener: IAPV4MarketInfoListener) = MarketConnectAuthRequiredRunnable(listener)
    internal fun marketConnectDone(listener: IAPV4MarketInfoListener) = MarketConnectInProgressRunnable(listener)
    internal fun marketConnectResult(listener: IAPV4MarketInfoListener, handler: Handler) = IAPV4ImplMarketConnect(listener, handler)
    internal fun purchaseFinished(listener: IAPV4PurchaseListener?, result: ResultAPI, receipt: IAPV4Receipt?) = IAPV4ImplOnPurchaseFinish(listener, result, receipt)
    internal fun restoreFinished(listener: IAPV4RestoreListener?, result: ResultAPI, receipts: ArrayList<IAPV4Receipt>?) = IAPV4ImplOnRestoreFinish(listener, result, receipts)
    internal fun transactionFinished(listener: IAPV4TransactionFinishListener?, result: ResultAPI, marketPid: String) = IAPV4ImplOnTransactionFinish(listener, result, marketPid)
    internal fun transactionMultiFinished(listener: IAPV4TransactionMultiFinishListener?, results: ArrayList<ResultAPI>, marketPids: ArrayList<String>) =
        IAPV4ImplOnTransactionMultiFinish(listener, results, marketPids)
    internal fun restoreProductInfo(listener: IAPV4RestoreListener) = IAPV4ImplRestore(listener)
    internal fun restoreSubscriptionProductInfo(listener: IAPV4RestoreListener) = IAPV4ImplRestoreSubscription(listener)
    /**
     * orEmpty turns a null URL into "". showMarketSelection only gets here after checking that the
     * URL is not blank.
     */
    internal fun marketSelectionPayment(url: String?, body: String, handler: Handler, listener: IAPV4MarketInfoListener) = MarketSelectionRunnable(url.orEmpty(), body, handler, listener)
    internal fun transactionMultiFinishTask(marketPids: ArrayList<String>, listener: IAPV4TransactionMultiFinishListener) = TransactionMultiFinishCallable(marketPids, listener)
    internal fun transactionMultiFinishTimeout(marketPids: ArrayList<String>, listener: IAPV4TransactionMultiFinishListener) = TransactionMultiFinishTimeoutTask(marketPids, listener)

    /** Play Store purchases bought or restored and not finished yet, by market pid. */
    object IapDBHelper {
        // A plain in-memory map, so entries do not outlive the process. Inserting a pid that is
        // already present replaces the older receipt. The three methods synchronize on
        // IapDBHelper, so their map operations do not interleave.
        private val inApps = HashMap<String, IAPV4ReceiptGoogle>()

        @Synchronized
        fun selectInApp(marketPid: String): IAPV4ReceiptGoogle? = inApps[marketPid]

        @Synchronized
        internal fun insertInApp(receipt: IAPV4ReceiptGoogle) = inApps.put(receipt.product.marketPid, receipt)

        @Synchronized
        internal fun deleteInApp(marketPid: String) = inApps.remove(marketPid)
    }

    /**
     * Callback through which transactionFinishRetryLogic returns either the stored receipt or a
     * NEED_RESTORE result.
     */
    interface InappInventoryListener {
        fun onInventoryFinish(result: ResultAPI, receipts: List<IAPV4Receipt>?)
    }

    fun getIapDBHelper() = IapDBHelper

    /** Gives the stored purchase to finish; one that is not stored must be restored first. */
    fun transactionFinishRetryLogic(inapp: IAPV4ReceiptGoogle?, listener: InappInventoryListener) {
        if (inapp != null) {
            listener.onInventoryFinish(ResultAPI(), listOf(inapp))
        } else {
            listener.onInventoryFinish(ResultAPI(ResultAPI.NEED_RESTORE, ResultAPI.Code.IAPV4NeedRestore, "[HiveIAP] transactionFinish: no purchase to finish, restore first"), null)
        }
    }

    /** A Play Store purchase finished (consumed or acknowledged): it leaves the store of unfinished ones. */
    fun onTransactionFinish(result: ResultAPI, receipt: IAPV4ReceiptGoogle?, gameProduct: IAPV4.IAPV4Product?, listener: IAPV4TransactionFinishListener, consumed: MutableList<Any>?) {
        // The pid comes from the game product first, then the receipt's product, else "". For
        // example, a null gameProduct and a receipt for pid "gem_100" give "gem_100".
        val marketPid = gameProduct?.marketPid ?: receipt?.product?.marketPid ?: ""
        // Only a successful finish removes the stored receipt; a failure leaves it in IapDBHelper.
        if (result.isSuccess) IapDBHelper.deleteInApp(marketPid)
        onTransactionFinish(result, marketPid, receipt, listener)
    }

    /**
     * Holds the list of pending transactions, stored as a serialized string under the
     * "iapv4.purchase_transaction_info" property. Purchase checks this list to block buying the
     * same product again.
     */
    class TransactionInfo : DataModel() {
        class Transaction(var marketId: Int, var marketPid: String) : DataModel(), Serializable {

            var serverId: String? = null
            var additionalInfo: String? = null
            var purchaseVid: String? = null
            var receipt: String? = null
            var signature: String? = null
            /**
             * Only marketId and marketPid are compared, so contains, indexOf and remove match
             * entries with the same pair whatever their other fields hold.
             */
            override fun equals(`object`: Any?): Boolean {
                return when (`object`) {
                    !is Transaction -> {
                        false
                    }
                    else -> {
                        marketId == `object`.marketId && marketPid == `object`.marketPid
                    }
                }
            }

            override fun toString(): String {
                return "\nmarketId : " + marketId.toString() +
                        "\nmarketPid : " + marketPid +
                        "\nserverId : " + serverId +
                        "\nadditionalInfo : " + additionalInfo +
                        "\npurchaseVid : " + purchaseVid +
                        "\n" +
                        "\nreceipt : " + receipt +
                        "\nsignature : " + signature + "\n"
            }

            companion object {
                private const val serialVersionUID = 324897349L
            }
        }

        companion object {
            /**
             * Filled by load the first time the companion is used.
             */
            internal var transactions: ArrayList<Transaction> = load()

            /**
             * Reads and deserializes the stored list, falling back to an empty list when the
             * property is blank or deserialization throws. The result is assigned to transactions
             * and also returned.
             */
            @Suppress("UNCHECKED_CAST")
            private fun load(): ArrayList<Transaction> {
                val transactionArrayJson = Property.INSTANCE.getValue("iapv4.purchase_transaction_info")
                if (transactionArrayJson.isNullOrBlank()) {
                    transactions = ArrayList()
                } else {
                    try {
                        val list = Android.deserialize(transactionArrayJson) as ArrayList<Transaction>
                        transactions = list
                    } catch (e: java.lang.Exception) {
                        LoggerImpl.w("[HiveIAP] Transaction load failed. $e")
                        transactions = ArrayList()
                    }
                }
                return transactions
            }

            /**
             * Writes only when serialization produces a non-blank string, then flushes the
             * properties, and returns that string.
             */
            private fun save(): String? {
                val transactionArrayJson = Android.serialize(transactions)
                if (!transactionArrayJson.isNullOrBlank()) {
                    Property.INSTANCE.setValue("iapv4.purchase_transaction_info", transactionArrayJson)
                    Property.INSTANCE.writeProperties()
                }
                return transactionArrayJson
            }

            /**
             * An empty in-memory list is reloaded from storage first, so entries saved earlier are
             * kept and not overwritten by a save of only the new one. Duplicates are not checked,
             * so adding the same market and pid twice stores two entries.
             */
            fun add(transaction: Transaction) {
                if (transactions.isEmpty()) {
                    load()
                }
                transactions.add(transaction)
                save()
            }

            fun remove(transaction: Transaction) {
                if (transactions.isEmpty()) {
                    load()
                }
                // ArrayList.remove drops only the first equal entry, and the list is saved only
                // when something was removed.
                if (transactions.remove(transaction)) {
                    save()
                }
            }

            fun remove(marketId: Int, marketPid: String) {
                // The key-only Transaction matches by marketId and marketPid through equals.
                val transaction = Transaction(marketId, marketPid)
                if (transactions.isEmpty()) {
                    load()
                }
                if (transactions.remove(transaction)) {
                    save()
                }
            }

            /**
             * Returns the stored entry, with its receipt and other fields, or null when no entry
             * matches.
             */
            fun get(marketId: Int, marketPid: String): Transaction? {
                val transaction = Transaction(marketId, marketPid)
                var result: Transaction? = null
                if (transactions.isEmpty()) {
                    load()
                }
                val index = transactions.indexOf(transaction)
                if (0 <= index) {
                    result = transactions[index]
                }
                return result
            }

            /**
             * Returns the live list, so changes made by the caller are not saved until another
             * method calls save.
             */
            fun get(): ArrayList<Transaction> {
                if (transactions.isEmpty()) {
                    load()
                }
                return transactions
            }

            fun reset() {
                transactions.clear()
                transactions = ArrayList()
                save()
            }

            /**
             * Used by purchase and purchaseSubscriptionUpdate to detect an unfinished transaction
             * for the same market and pid.
             */
            fun isContains(marketId: Int, marketPid: String): Boolean {
                val transaction = Transaction(marketId, marketPid)
                if (transactions.isEmpty()) {
                    load()
                }
                return transactions.contains(transaction)
            }
        }
    }

    /**
     * Describes one market: either built directly from its fields or parsed from market JSON,
     * which is kept in originalJson.
     */
    class IAPV4Market {
        lateinit var iapType: IAPV4Type
        var marketAppId: String
        var marketPidList: ArrayList<String>
        /**
         * Neither constructor sets this, so it starts empty, and licenseKey likewise starts as "".
         */
        var marketSubscriptionPidList = ArrayList<String>()
        var originalJson: String
        var licenseKey: String = ""

        constructor(iapType: IAPV4Type, marketAppId: String,
                    marketPidList: ArrayList<String>, originalJson: String) {
            this.iapType = iapType
            this.marketAppId = marketAppId
            this.marketPidList = marketPidList
            this.originalJson = originalJson
        }

        /**
         * Requires a non-blank string, a market_id that maps to an IAPV4Type, and a
         * market_pid_list array; if any is missing, it throws JSONException. A missing
         * market_app_id becomes "" through optString.
         */
        @Throws(JSONException::class)
        constructor(jsonMarketInfo: String) {
            if (jsonMarketInfo.isBlank())
                throw JSONException("jsonMarketInfo is null")

            originalJson = jsonMarketInfo
            val marketJSON = JSONObject(originalJson)
            val type = IAPV4Type.findValue(marketJSON.getInt("market_id"))
                    ?: throw JSONException("jsonMarketInfo - market_id is not IAPType")
            iapType = type
            marketAppId = marketJSON.optString("market_app_id")
            marketPidList = createMarketPidList(marketJSON.optJSONArray("market_pid_list"))
        }

        /**
         * Copies the array's entries in order. A null array throws JSONException, so a market
         * without a pid list cannot be built from JSON.
         */
        @Throws(JSONException::class)
        internal fun createMarketPidList(jsonMarketProducts: JSONArray?): ArrayList<String> {
            if (null == jsonMarketProducts) {
                throw JSONException("Invalid market pid list")
            }
            val length = jsonMarketProducts.length()
            val iapMarketProducts = ArrayList<String>(length)
            for (index in 0 until length) {
                iapMarketProducts.add(jsonMarketProducts.getString(index))
            }
            return iapMarketProducts
        }

        /**
         * If a JSONException is thrown, the fields added so far are still returned.
         */
        fun toJson(): JSONObject {
            val jsonMarketInfo = JSONObject()
            try {
                jsonMarketInfo.put("marketId", iapType)
                jsonMarketInfo.put("marketAppId", marketAppId)
                jsonMarketInfo.put("marketPidList", marketPidList)
                jsonMarketInfo.put("originalJson", originalJson)
            } catch (e: JSONException) {
                // the fields added so far are returned
            }
            return jsonMarketInfo
        }

        /**
         * Wraps toJson with an "IAPMarket " prefix and a trailing newline.
         */
        override fun toString(): String {
            var info = StringBuffer()
            info.append("IAPMarket ")
                    .append(toJson().toString())
                    .append("\n")
            return info.toString()
        }
    }
}

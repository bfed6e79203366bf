/*
 * Holds the in-app purchase v2 state that all calls share: the markets the server returned, keyed
 * by market id, the selected id, the selection page URL and a busy flag. The market calls first go
 * through checkParams, then either answer the game at once or forward to the handler market()
 * picks. Results come back through the posting helpers, which run the game's listener via the
 * main-looper handler. A lifecycle relay, registered on first use, passes activity events to the
 * markets and clears the selection on destroy. Purchases still waiting on the server are kept as
 * one serialized Transaction list in a single property.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.galvivo.HiveActivity
import com.galvivo.IAP
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.iapv2.IAPV2BaseMarketAPI
import com.galvivo.iapv2.IAPV2Network
import com.galvivo.iapv2.IAPV2NotSupportMarket
import com.galvivo.iapv4.MarketProduct
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.prilerex.hivecore.Configuration
import java.io.Serializable
import org.json.JSONObject

/**
 * In-app purchase v2 hub behind the IAP facade (the markets' code also knows it as IAPV2Impl): the server's markets
 * and the selected one, the calls handed to that market, and the results handed back to the game on the main thread.
 */
object IAPBridge {
    /**
     * checkParams refuses the market calls while this is false; onDestroy and the unready branch
     * of initialize set it back to false.
     */
    var initialized = false
    /**
     * Id of the chosen market, compared with the keys of markets and with IAPType values; 0 means
     * nothing chosen, which makes getShopInfo open the selection first.
     */
    var selectedMarket = 0
    var marketSelectUrl: String? = null
    var isSelecting = false
    /**
     * Market handlers keyed by market id; one handler may sit under several ids, which eachMarket
     * allows for.
     */
    val markets = HashMap<Int, IAPV2BaseMarketAPI>()

    /**
     * Posts listener calls and the selection screen onto the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs once, when the object is first used, so the relay is registered a single time per
     * process.
     */
    init {
        HiveActivity.registerHiveActivityLifecycleListeners(object : OnActivityLifecycle() {
            override fun onResume(activity: Activity) = eachMarket { onResume(activity) }
            override fun onPause(activity: Activity) = eachMarket { onPause(activity) }
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
                eachMarket { onActivityResult(activity, requestCode, resultCode, data) }

            // The markets hear onDestroy before the flag and the selection are reset, so later
            // calls fail checkParams until initialized is set again; the markets map itself is
            // kept.
            override fun onDestroy(activity: Activity) {
                eachMarket { onDestroy(activity) }
                initialized = false
                selectedMarket = 0
            }
        })
    }

    /**
     * Iterates a set copy of the values: a handler stored under two ids gets one call, and a
     * callback that changes markets cannot disturb the loop.
     */
    private fun eachMarket(call: IAPV2BaseMarketAPI.() -> Unit) = markets.values.toSet().forEach { it.call() }

    /**
     * Falls back to IAPV2NotSupportMarket when no handler is stored under selectedMarket.
     */
    private fun market(): IAPV2BaseMarketAPI = markets[selectedMarket] ?: IAPV2NotSupportMarket

    /** The SDK set up (or stand-alone) and the markets initialized, else why not. */
    private fun checkParams(api: String): ResultAPI? = when {
        // This check fails only when all three are false: stand-alone mode, or either readiness
        // flag, is enough to move on to the initialized check.
        !HiveLifecycle.isStandAlone() && !HiveLifecycle.isInitialize() && !HiveLifecycle.isSetup() ->
            ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.IAPNotInitialize, "[HiveIAP] $api need auth initialize")
        !initialized -> ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.IAPNotInitialize, "[HiveIAP] $api need initialize")
        else -> null
    }

    fun initialize(listener: IAP.IAPMarketInfoListener) {
        LoggerImpl.v("[HiveIAP] initialize")
        // Same readiness test as checkParams; here the listener is answered through a posted task,
        // and no market list is requested.
        if (!HiveLifecycle.isStandAlone() && !HiveLifecycle.isInitialize() && !HiveLifecycle.isSetup()) {
            initialized = false
            handler.post(NeedAuthInitTask(listener))
            return
        }
        // Otherwise the server's market list is requested, with a callback holding the handler and
        // the game's listener.
        IAPV2Network.market(MarketRequestCallback(handler, listener))
    }

    fun showMarketSelection(listener: IAP.IAPMarketInfoListener) {
        LoggerImpl.v("[HiveIAP] showMarketSelection")
        // A failed check answers synchronously, on the caller's thread, with a null market list.
        checkParams("showMarketSelection")?.let { return listener.onIAPMarketInfo(it, null) }
        val url = marketSelectUrl
        if (url.isNullOrBlank()) {
            // Without a selection page the market already chosen is the answer.
            val type = IAP.IAPType.values().firstOrNull { it.value == selectedMarket }
            return if (type != null) listener.onIAPMarketInfo(ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "success"), arrayListOf(type))
            else listener.onIAPMarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPFailMarketInitialize, "[HiveIAP] market selection URL is empty"), null)
        }
        // While isSelecting stays true, a second call gets IN_PROGRESS and no second page opens.
        if (isSelecting) {
            return listener.onIAPMarketInfo(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPInProgressPurchasing, "[HiveIAP] showMarketSelection is in progress"), null)
        }
        // Set before the launch is posted, so a call made before the posted task runs is already
        // refused.
        isSelecting = true
        // Body sent to the page: the configured game language and the device language, the latter
        // empty rather than null.
        val body = JSONObject().put("game_language", Configuration.gameLanguage).put("language", Android.getLanguage().orEmpty()).toString()
        // The launch needs the most recent activity, so it runs as a posted task on the main
        // thread.
        handler.post {
            HiveUiActivity.launch(HiveActivity.getRecentActivity(), Intent().putExtra("hive_ui_clear_background", true),
                IapWebViewLifecycle(url, body, listener, handler))
        }
    }

    fun getShopInfo(locationCode: String?, listener: IAP.IAPShopInfoListener) {
        LoggerImpl.v("[HiveIAP] getShopInfo: $locationCode")
        val failure = checkParams("getShopInfo")
        if (failure != null) {
            // Unlike getBalanceInfo, a failed check here is answered through a posted task, and so
            // is a blank location code.
            handler.post(unnamed.ShopInfoSuccessTask(listener, failure))
            return
        }
        if (locationCode.isNullOrBlank()) {
            handler.post(ShopInfoInvalidParamTask(listener))
            return
        }
        // With no market chosen yet, the selection runs first, with a wrapper listener holding the
        // location code and the game's listener.
        if (selectedMarket == 0) return showMarketSelection(MarketInfoForShopListener(handler, locationCode, listener))
        market().getShopInfo(locationCode, listener)
    }

    fun getBalanceInfo(listener: IAP.IAPBalanceInfoListener) {
        // A failed check calls the listener straight away with a balance of 0.
        checkParams("getBalanceInfo")?.let { return listener.onIAPBalance(it, 0) }
        market().getBalanceInfo(listener)
    }

    fun showCharge(listener: IAP.IAPBalanceInfoListener) {
        checkParams("showCharge")?.let { return listener.onIAPBalance(it, 0) }
        market().showCharge(listener)
    }

    /** Asks the server whether the game product may be bought, then buys it on the selected market. */
    fun purchase(gamePid: String?, additionalInfo: String?, listener: IAP.IAPPurchaseReceiptListener) {
        LoggerImpl.v("[HiveIAP] purchase: $gamePid")
        val info = additionalInfo
        val callback = object : PurchaseListener {
            // The additional info and the developer payload are both the game's additionalInfo
            // string.
            override val additionalInfo = info
            override val developerPayload = info
            // A result with a product becomes a receipt carrying the transaction id and the
            // additional info; a null product gives the game a null receipt.
            override fun onPurchaseResult(result: ResultAPI, product: IAP.IAPProduct?, iapTransactionId: String?) =
                listener.onIAPPurchaseReceipt(result, product?.let { IAP.IAPReceipt(it, iapTransactionId, info) })
        }
        checkParams("purchase")?.let { return notifyResult(it, null, callback) }
        // The market must already hold product info for the pid. A null pid skips the lookup, and
        // both cases end in INVALID_PARAM.
        val product = gamePid?.let { market().getProductInfo(it) }
        if (gamePid == null || product == null) {
            return notifyResult(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPNeedShopInitialize, "[HiveIAP] purchase need shop info for pid: $gamePid"), null, callback)
        }
        // The server's check gets the pid with the market's price and currency, and
        // PurchaseCheckCallback receives the pid and the game-facing callback.
        val body = JSONObject().put("pid", gamePid).put("price", product.price).put("currency", product.currency)
        IAPV2Network.purchaseCheck(body, PurchaseCheckCallback(gamePid, callback))
    }

    fun restoreReceipt(listener: IAP.IAPRestoreReceiptListener) {
        LoggerImpl.v("[HiveIAP] restoreReceipt")
        val callback = object : RestoreListener {
            override fun onRestoreResult(result: ResultAPI, receipts: ArrayList<IAP.IAPReceipt>?) = listener.onIAPRestoreReceipt(result, receipts)
        }
        // A failed check still goes through send, so even the error reaches the game on the main
        // thread.
        checkParams("restoreReceipt")?.let { return send(it, null, callback) }
        market().restore(callback)
    }

    /** Hands a purchase result to the game, on the main thread. */
    fun notifyResult(result: ResultAPI, product: IAP.IAPProduct?, callback: PurchaseListener) {
        LoggerImpl.d("[HiveIAP] purchase result: $result")
        // Passes no transaction id; finishPurchase is the path that carries one.
        handler.post(PurchaseResultTask(callback, result, product, null))
    }

    private fun finishPurchase(result: ResultAPI, product: IAP.IAPProduct?, transactionId: String?, callback: PurchaseListener) {
        LoggerImpl.d("[HiveIAP] purchase result: $result, transaction: $transactionId")
        handler.post(PurchaseResultTask(callback, result, product, transactionId))
    }

    /** Hands a restore result to the game, on the main thread. */
    fun send(result: ResultAPI, receipts: ArrayList<IAP.IAPReceipt>?, listener: RestoreListener) {
        LoggerImpl.d("[HiveIAP] restore result: $result")
        handler.post { listener.onRestoreResult(result, receipts) }
    }

    fun sendRestoreResult(result: ResultAPI, receipts: ArrayList<IAP.IAPReceipt>?, listener: RestoreListener) = send(result, receipts, listener)

    /** The restored purchases the server finished: one receipt each. */
    fun sendRestoreResultWithTransactions(result: ResultAPI, marketProducts: ArrayList<out MarketProduct>, products: ArrayList<IAP.IAPProduct>,
                                          transactionIds: ArrayList<String>, additionalInfos: ArrayList<String>, listener: RestoreListener) {
        LoggerImpl.d("[HiveIAP] restored market products: $marketProducts")
        // Receipts pair the three lists by index over products, so transactionIds and
        // additionalInfos need at least as many entries; marketProducts is only logged. Example:
        // two products give receipts (p0, t0, a0) and (p1, t1, a1).
        send(result, ArrayList(products.indices.map { IAP.IAPReceipt(products[it], transactionIds[it], additionalInfos[it]) }), listener)
    }

    /** Result hand-over as the markets' Java code calls it. */
    object ShopInfoSuccessTask {
        /**
         * Each member here is static for Java callers and ends in finishPurchase, notifyResult or
         * send, so results always reach the game through the main-looper handler; this overload
         * passes no transaction id.
         */
        @JvmStatic
        fun finishPurchase(result: ResultAPI, product: IAP.IAPProduct?, listener: PurchaseListener) = IAPBridge.finishPurchase(result, product, null, listener)

        @JvmStatic
        fun finishPurchase(result: ResultAPI, marketProduct: MarketProduct?, product: IAP.IAPProduct?, transactionId: String?, listener: PurchaseListener) {
            LoggerImpl.d("[HiveIAP] purchased market product: $marketProduct")
            IAPBridge.finishPurchase(result, product, transactionId, listener)
        }

        @JvmStatic
        fun notifyPurchaseResult(result: ResultAPI, product: IAP.IAPProduct?, listener: PurchaseListener) = notifyResult(result, product, listener)

        @JvmStatic
        fun deliverPurchaseResult(result: ResultAPI, product: IAP.IAPProduct?, listener: PurchaseListener) = notifyResult(result, product, listener)

        @JvmStatic
        fun notifyResult(result: ResultAPI, product: IAP.IAPProduct?, listener: PurchaseListener) = IAPBridge.notifyResult(result, product, listener)

        /**
         * Shares the name with the purchase overload; the listener type picks the restore path.
         */
        @JvmStatic
        fun notifyResult(result: ResultAPI, receipts: ArrayList<IAP.IAPReceipt>?, listener: RestoreListener) = send(result, receipts, listener)

        @JvmStatic
        fun deliverRestoreResult(result: ResultAPI, marketProducts: ArrayList<out MarketProduct>, products: ArrayList<IAP.IAPProduct>,
                                 transactionIds: ArrayList<String>, additionalInfos: ArrayList<String>, listener: RestoreListener) =
            sendRestoreResultWithTransactions(result, marketProducts, products, transactionIds, additionalInfos, listener)

        @JvmStatic
        fun deliverRestoreError(result: ResultAPI, receipts: ArrayList<IAP.IAPReceipt>?, listener: RestoreListener) = send(result, receipts, listener)
    }

    /** A purchase under way: the game's additional info, and where its result goes. */
    interface PurchaseListener {
        val additionalInfo: String?
        val developerPayload: String?
        fun onPurchaseResult(result: ResultAPI, product: IAP.IAPProduct?, iapTransactionId: String?)
    }

    interface RestoreListener {
        fun onRestoreResult(result: ResultAPI, receipts: ArrayList<IAP.IAPReceipt>?)
    }

    interface ProductListCallback {
        fun onProductList(result: ResultAPI, products: ArrayList<IAP.IAPProduct>?, consumables: ArrayList<IAP.IAPProduct>?,
                          subscriptions: ArrayList<IAP.IAPProduct>?, nonConsumables: ArrayList<IAP.IAPProduct>?)
    }

    /** A market the server offers: its type and the market's product ids. */
    class IAPV2Market(json: JSONObject) {
        /**
         * Null when market_id matches no IAPType; getInt and getJSONArray throw JSONException if a
         * key is missing.
         */
        val iapType: IAP.IAPType? = IAP.IAPType.values().firstOrNull { it.value == json.getInt("market_id") }
        /**
         * Copies the pid strings in array order.
         */
        val marketPidList = ArrayList<String>().apply {
            val pids = json.getJSONArray("market_pid_list")
            for (i in 0 until pids.length()) add(pids.getString(i))
        }

        fun getPidList() = marketPidList

        override fun toString() = "IAPV2Market $iapType $marketPidList"

        companion object {
            /**
             * Gives the matching IAPType's name, or the id's digits when no type matches.
             */
            fun resolveMarketName(marketId: Int) = IAP.IAPType.values().firstOrNull { it.value == marketId }?.name ?: marketId.toString()
        }
    }

    /** A market's purchase not yet finished on the server, kept across runs (property iap.purchase_transaction_info). */
    object Transactions {
        /**
         * Kept inside the serialized list that Store holds under one property.
         */
        open class Transaction : Serializable {
            var marketId = 0
            var marketPid: String? = null
            var gamePid: String? = null
            var serverId: String? = null
            var additionalInfo: String? = null
            var receipt: String? = null
            var signature: String? = null

            /**
             * Compares only market id, market pid and game pid; server id, receipt and signature
             * do not count.
             */
            fun isSame(other: Transaction) = marketId == other.marketId && marketPid == other.marketPid && gamePid == other.gamePid
        }

        object Store {
            private const val KEY = "iap.purchase_transaction_info"

            @JvmStatic
            @Synchronized
            @Suppress("UNCHECKED_CAST")
            fun loadAll(): ArrayList<Transaction> = try {
                // A missing or blank property gives an empty list; the cast is unchecked, so
                // element types are not verified here.
                Property.INSTANCE.getValue(KEY)?.takeIf { it.isNotBlank() }?.let { Android.deserialize(it) as ArrayList<Transaction> } ?: ArrayList()
            } catch (e: Exception) {
                LoggerImpl.w("[HiveIAP] Transaction load failed. $e")
                ArrayList()
            }

            /**
             * Writes the property and flushes it; it is called only from the synchronized add and
             * remove.
             */
            private fun save(transactions: ArrayList<Transaction>) {
                Property.INSTANCE.setValue(KEY, Android.serialize(transactions))
                Property.INSTANCE.writeProperties()
            }

            @JvmStatic
            @Synchronized
            fun add(transaction: Transaction) = save(loadAll().apply { add(transaction) })

            @JvmStatic
            @Synchronized
            fun remove(transaction: Transaction) = save(loadAll().apply { removeAll { it.isSame(transaction) } })
        }
    }

    /** A market receipt to keep until the server has finished its purchase. */
    object Receipts {
        /**
         * Has the same fields as Transaction, so submitted requests share the store with other
         * transactions.
         */
        class Request : Transactions.Transaction()

        object Submitter {
            @JvmStatic
            fun submit(request: Request) = Transactions.Store.add(request)
        }
    }

    object RestoreChecker {
        /** Whether a kept purchase of this market (and pid) waits for a restore before the pid can be bought again. */
        fun isRestoreNeeded(marketId: Int, marketPid: String?, gamePid: String?) = Transactions.Store.loadAll().any {
            // A null marketPid or gamePid matches any value. Example: (3, null, "gem") is true
            // when any kept entry has market id 3 and game pid "gem". The stored list is read
            // again on every call.
            it.marketId == marketId && (marketPid == null || it.marketPid == marketPid) && (gamePid == null || it.gamePid == gamePid)
        }
    }
}

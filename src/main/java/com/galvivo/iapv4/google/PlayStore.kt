/*
 * Connects the game's in-app purchase layer to the Play Store billing client. It sets up the
 * client, loads product details, runs purchases and restores, and finishes transactions by
 * consuming or acknowledging them. marketConnect builds billingClient and starts the connection,
 * and on success MarketConnectResponseListener queries the in-app pids and then the subscription
 * pids, filling playStoreProducts before it reports to the market-info listener. A purchase stores
 * its context in purchasingState and launches the flow on the main thread; the client's purchase
 * callback goes through handlePurchase to finishPurchaseTransaction, which reports to the saved
 * listener and clears that state. The purchase and restore entry points refuse to start while
 * isPurchasing or isRestoring is set, and finishPurchaseTransaction, dispatchRestore and onDestroy
 * clear these flags.
 */
package com.galvivo.iapv4.google

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.a
import com.android.billingclient.api.d
import com.android.billingclient.api.f
import com.android.billingclient.api.g_2
import com.android.billingclient.api.h
import com.android.billingclient.api.j_2
import com.android.billingclient.api.l
import com.android.billingclient.api.o
import com.android.billingclient.api.p
import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.Crypto
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.galvivo.HiveActivity
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IAPV4Impl
import com.galvivo.standalone.HiveLifecycle
import org.json.JSONObject

/**
 * As a Kotlin object this has a single instance, so the product cache, inventory, busy flags,
 * purchasingState and billingClient are shared by every caller and by every billing callback.
 */
internal object PlayStore : BaseMarketAPI() {
    /**
     * These are the keys of the JSON developer payload that createDeveloperPayload fills; their
     * text comes from HiveKeys.
     */
    val JSONTOKEN_VID = HiveKeys.KEY_vid
    val JSONTOKEN_VID_TYPE = HiveKeys.KEY_vid_type
    val JSONTOKEN_UID = HiveKeys.KEY_uid
    val JSONTOKEN_MARKET_CURRENCY = HiveKeys.KEY_market_currency
    val JSONTOKEN_MARKET_PRICE = HiveKeys.KEY_market_price
    val JSONTOKEN_GAME_CURRENCY = HiveKeys.KEY_game_currency
    val JSONTOKEN_GAME_PRICE = HiveKeys.KEY_game_price
    val JSONTOKEN_SERVER_ID = HiveKeys.KEY_server_id
    val JSONTOKEN_ADDITIONAL_INFO = HiveKeys.KEY_additionalInfo

    /**
     * Maps a store sku to its cached product details. addNewProducts fills it from both the in-app
     * and the subscription query. A purchase can only start for a pid found here, and
     * dispatchRestore skips owned skus that are missing from it.
     */
    internal val playStoreProducts = HashMap<String, PlayStoreProduct>()
    /**
     * Maps a sku to the last purchase seen for it. A successful purchase in
     * finishPurchaseTransaction writes to it, and so does a restored purchase that has game
     * product info.
     */
    internal val playStoreInventory = HashMap<String, PlayStorePurchase>()
    /**
     * Holds the context of the purchase in flight. playStoreLaunchPurchaseFlow sets it,
     * handlePurchase reads the product from it, and finishPurchaseTransaction reads the listener
     * from it and then sets it back to null. While it is null, a finished purchase gets no receipt
     * and no listener.
     */
    internal var purchasingState: PurchasingState? = null

    /**
     * RestoreSubscriptionRunnable sets this to true only when the subscription query returns code
     * 0; any other code sets it to false.
     */
    internal var bSupportSubs: Boolean = false
    internal var bSupportSubsUpdate: Boolean = false
    /**
     * onPause sets this and onResume clears it. OnResumeRunnable reads it to tell whether the game
     * is still covered by the purchase screen.
     */
    internal var isPause: Boolean = false
    /**
     * purchase and purchaseSubscriptionUpdate set this just before launching the flow.
     * finishPurchaseTransaction and onDestroy clear it. While it is set, new purchases and
     * restores are refused with IN_PROGRESS.
     */
    internal var isPurchasing: Boolean = false
    /**
     * restore and restoreSubscription set this. dispatchRestore, finishPurchaseTransaction and
     * onDestroy clear it.
     */
    internal var isRestoring: Boolean = false

    /**
     * Only marketConnect assigns this field. Every other method that touches it needs
     * marketConnect to have run first, or Kotlin throws UninitializedPropertyAccessException.
     */
    internal lateinit var billingClient: d

    /**
     * The purchase callback that handlePurchase receives carries only a response code and a
     * purchase. The product that was being bought and the listener to answer are therefore kept
     * here for the time the flow is open.
     */
    internal class PurchasingState {
        var newPlayStoreProduct: PlayStoreProduct? = null
        var additionalInfo: String? = null
        var developerPayload: String? = null
        var purchaseListener: IAPV4.IAPV4PurchaseListener? = null
    }

    init {
        LoggerImpl.v(null, "[HiveIAP] create PlayStoreGPBL")
    }

    /**
     * Copies the cached products into a new list and hands it, with the market name "PlayStore",
     * to the shared internalProductInfo. The copy includes both in-app and subscription entries.
     */
    override fun getProductInfo(listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore productInfo")
        val productList = ArrayList(playStoreProducts.values)
        internalProductInfo("PlayStore", productList, listener)
    }

    /**
     * Passes the same full snapshot of cached products as getProductInfo, but to
     * internalSubscriptionProductInfo.
     */
    override fun getSubscriptionProductInfo(listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore productInfo")
        val productList = ArrayList(playStoreProducts.values)
        internalSubscriptionProductInfo("PlayStore", productList, listener)
    }

    /**
     * Creates the client on the first call. It then checks that there are pids to query and starts
     * the connection; the final result arrives through MarketConnectResponseListener unless a
     * check or the start call fails first.
     */
    override fun marketConnect(listener: IAPV4.IAPV4MarketInfoListener) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore marketConnect")

        if (!this::billingClient.isInitialized) {
            // The listener given here receives every purchase update for the life of the client. A
            // null or empty purchase list still calls handlePurchase once with null, so a cancel
            // or failure response is reported. Otherwise handlePurchase runs once per purchase.
            billingClient = d.a(HiveActivity.getRecentActivity()).b().a { billingResult, purchases ->
                if (purchases.isNullOrEmpty()) {
                    handlePurchase(billingResult.b(), null)
                } else {
                    for (purchase in purchases) {
                        handlePurchase(billingResult.b(), purchase)
                    }
                }
            }.a()
        }

        // Every onIAPV4MarketInfo call made from here or from the query chain passes a list that
        // holds only GOOGLE_PLAYSTORE.
        val currencyList = ArrayList<IAPV4.IAPV4Type>()
        currencyList.add(IAPV4.IAPV4Type.GOOGLE_PLAYSTORE)

        // When both pid lists are empty there is nothing to query, so the failure is reported
        // without connecting, even though billingClient now exists.
        if (market.marketPidList.isEmpty() && market.marketSubscriptionPidList.isEmpty()) {
            LoggerImpl.e(null, "[HiveIAP] PlayStore pids is nothing.")

            setInitialized(false)

            listener.onIAPV4MarketInfo(
                ResultAPI(
                    ResultAPI.NETWORK,
                    ResultAPI.Code.IAPV4FailMarketConnect,
                    "[HiveIAP] PlayStore pids is nothing"
                ), currencyList
            )
            return
        }

        // Only the in-app pids are logged here; the subscription pids appear in the log once their
        // details come back.
        for (pid: String in market.marketPidList) {
            LoggerImpl.i(null, "[HiveIAP] PlayStore pid : $pid")
        }

        // The connection result comes later through MarketConnectResponseListener. The catch only
        // covers exceptions thrown while starting it, and reports them as NOT_SUPPORTED with
        // IAPV4PlayStoreSetupFail.
        try {
            billingClient.a(MarketConnectResponseListener(listener, currencyList))
            LoggerImpl.i(null, "[HiveIAP] PlayStore starting setup")
        } catch (e: Exception) {
            LoggerImpl.w(null, "[HiveIAP] PlayStore Setting Error : $e")

            setInitialized(false)

            val msg =  "PlayStore Start Setup Error: Billing service unavailable on device."
            listener.onIAPV4MarketInfo(
                ResultAPI(
                    ResultAPI.NOT_SUPPORTED,
                    ResultAPI.Code.IAPV4PlayStoreSetupFail,
                    msg
                ), currencyList
            )
        }
    }

    /**
     * Only logs. Purchase results do not come through activity results; they come through the
     * listener set up in marketConnect.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore onActivityResult: requestCode : $requestCode, resultCode : $resultCode, data : ${data ?: "is null"}")
    }

    /**
     * Marks the market as not initialized and clears both busy flags, so that a later session is
     * not refused with IN_PROGRESS. It then calls billingClient.a() only when billingClient.b() is
     * true, before the base class handling.
     */
    override fun onDestroy(activity: Activity) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore destroy")
        setInitialized(false)

        isPurchasing = false
        isRestoring = false

        if (billingClient.b()) {
            billingClient.a()
        }
        super.onDestroy(activity)
    }

    override fun onPause(activity: Activity) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore pause")

        // While this flag is true, OnResumeRunnable keeps rescheduling itself instead of treating
        // the purchase as canceled.
        isPause = true
        super.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)

        LoggerImpl.v(null, "[HiveIAP] PlayStore resume")

        isPause = false

        // If the game resumes while a purchase is still open, OnResumeRunnable runs 5000 ms later.
        // If the purchase callback has not cleared isPurchasing by then, it reports a cancel.
        if (isPurchasing) {
            Handler(Looper.getMainLooper()).postDelayed(OnResumeRunnable, 5000)
        }
    }

    /**
     * Synchronized on this object, like purchaseSubscriptionUpdate, restoreSubscription,
     * transactionFinish and finishPurchaseTransaction. Two of these calls therefore cannot both
     * pass the busy-flag checks before isPurchasing is set.
     */
    @Synchronized
    override fun purchase(marketPid: String, additionalInfo: String?, listener: IAPV4.IAPV4PurchaseListener) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore purchase")

        // Both busy checks answer the new caller with IN_PROGRESS and leave the purchase already
        // running, and its purchasingState, untouched.
        if (isPurchasing) {
            LoggerImpl.e(null, "[HiveIAP] PlayStore purchase error: now Purchasing!")
            val msg = "[HiveIAP] PlayStore purchase error: now Purchasing!"
            IAPV4Impl.onPurchaseFinish(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressPurchasing, msg), null, listener)
            return
        }

        if (isRestoring) {
            LoggerImpl.e(null, "[HiveIAP] PlayStore purchase error: now Restoring!")
            val msg = "[HiveIAP] PlayStore purchase error: now Restoring!"
            IAPV4Impl.onPurchaseFinish(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressRestoring, msg), null, listener)
            return
        }

        // The pid must be known both to the game product list (getProductInfo) and to the store
        // cache. For example, a pid that is in the game list but was not returned by the store
        // query leaves marketProduct null and fails with IAPV4EmptyParamMarketPID.
        val productInfo = getProductInfo(marketPid)
        val marketProduct = if (productInfo != null) {
            LoggerImpl.i(null, "[HiveIAP] PlayStore purchase marketPid: $marketPid")
            playStoreProducts[marketPid]
        } else null

        if (TextUtils.isEmpty(marketPid) || productInfo == null || marketProduct == null) {
            LoggerImpl.w(null, "[HiveIAP] PlayStore purchase error: need product info for market pid: $marketPid")
            val msg = "[HiveIAP] PlayStore purchase error: need product info for market pid"
            IAPV4Impl.onPurchaseFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4EmptyParamMarketPID, msg), null, listener)
            return
        }

        LoggerImpl.i(null, "[HiveIAP] PlayStore Purchasing")

        // Set before the payload is built and the flow launched, so a second call arriving during
        // the launch is refused.
        isPurchasing = true

        // The payload combines the account ids, the store price and currency, the game price and
        // currency, the server id and additionalInfo.
        val developerPayload = createDeveloperPayload(productInfo, marketProduct, additionalInfo).toString()

        playStoreLaunchPurchaseFlow(marketProduct, null, additionalInfo, developerPayload, listener)
    }

    /**
     * Same checks and flow as purchase, but passes oldMarketPid through. When oldMarketPid is null
     * or blank, playStoreLaunchPurchaseFlow falls back to a plain purchase. An empty marketPid is
     * not checked separately; it simply fails the product lookup.
     */
    @Synchronized
    override fun purchaseSubscriptionUpdate(marketPid: String, oldMarketPid: String?, additionalInfo: String?, listener: IAPV4.IAPV4PurchaseListener) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore purchaseSubscriptionUpdate")

        if (isPurchasing) {
            LoggerImpl.e(null, "[HiveIAP] PlayStore purchaseSubscriptionUpdate error: now Purchasing!")
            val msg = "[HiveIAP] PlayStore purchaseSubscriptionUpdate error: now Purchasing!"
            IAPV4Impl.onPurchaseFinish(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressPurchasing, msg), null, listener)
            return
        } else if (isRestoring) {
            LoggerImpl.e(null, "[HiveIAP] PlayStore purchaseSubscriptionUpdate error: now Restoring!")
            val msg = "[HiveIAP] PlayStore purchaseSubscriptionUpdate error: now Restoring!"
            IAPV4Impl.onPurchaseFinish(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressRestoring, msg), null, listener)
            return
        }

        val productInfo = getProductInfo(marketPid)
        val marketProduct = if (productInfo != null) {
            LoggerImpl.i(null, "[HiveIAP] PlayStore purchaseSubscriptionUpdate marketPid: $marketPid")
            playStoreProducts[marketPid]
        } else null

        val purchaseResult = billingClient.b("subs")
        purchaseResult.b()

        if (marketProduct != null && productInfo != null) {
            LoggerImpl.i(null, "[HiveIAP] PlayStore purchaseSubscriptionUpdate")

            isPurchasing = true

            val developerPayload = createDeveloperPayload(productInfo, marketProduct, additionalInfo).toString()

            playStoreLaunchPurchaseFlow(marketProduct, oldMarketPid, additionalInfo, developerPayload, listener)
        } else {
            LoggerImpl.w(null, "[HiveIAP] PlayStore purchaseSubscriptionUpdate error: need product info for market pid: $marketPid")
            val msg = "[HiveIAP] PlayStore purchaseSubscriptionUpdate error: need product info for market pid"
            IAPV4Impl.onPurchaseFinish(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.IAPV4EmptyParamMarketPID, msg), null, listener)
        }
    }

    /**
     * Sets isRestoring and queries owned in-app purchases on the main looper through
     * RestoreRunnable. The result reaches the listener through dispatchRestore.
     */
    override fun restore(listener: IAPV4.IAPV4RestoreListener) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore restore")

        if (isPurchasing) {
            LoggerImpl.e(null, "[HiveIAP] PlayStore restore error: now Purchasing!")
            val msg = "[HiveIAP] PlayStore restore error: now Purchasing!"
            IAPV4Impl.onRestoreFinish(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressPurchasing, msg), null, listener)
            return
        }

        if (isRestoring) {
            LoggerImpl.e(null, "[HiveIAP] PlayStore restore error: now Restoring!")
            val msg = "[HiveIAP] PlayStore restore error: now Restoring!"
            IAPV4Impl.onRestoreFinish(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressRestoring, msg), null, listener)
            return
        }

        isRestoring = true

        // The query and the dispatch run on the main looper, whichever thread called restore.
        Handler(Looper.getMainLooper()).post(RestoreRunnable(listener))
    }

    /**
     * Same as restore, but RestoreSubscriptionRunnable queries subscriptions and also records
     * bSupportSubs.
     */
    @Synchronized
    override fun restoreSubscription(listener: IAPV4.IAPV4RestoreListener) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore restoreSubscription")

        if (isPurchasing) {
            LoggerImpl.e(null, "[HiveIAP] PlayStore restoreSubscription error: now Purchasing!")
            val msg = "[HiveIAP] PlayStore restoreSubscription error: now Purchasing!"
            IAPV4Impl.onRestoreFinish(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressPurchasing, msg), null, listener)
            return
        }

        if (isRestoring) {
            LoggerImpl.e(null, "[HiveIAP] PlayStore restoreSubscription error: now Restoring!")
            val msg = "[HiveIAP] PlayStore restoreSubscription error: now Restoring!"
            IAPV4Impl.onRestoreFinish(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.IAPV4InProgressRestoring, msg), null, listener)
            return
        }

        isRestoring = true

        Handler(Looper.getMainLooper()).post(RestoreSubscriptionRunnable(listener))
    }

    /**
     * Unlike purchase and restore, this does not check the busy flags. All the work runs on the
     * main thread in TransactionFinishRunnable.
     */
    @Synchronized
    override fun transactionFinish(marketPid: String, listener: IAPV4.IAPV4TransactionFinishListener) {
        LoggerImpl.v(null, "[HiveIAP] PlayStore transactionFinish : $marketPid")

        Android.runOnMainThread(TransactionFinishRunnable(marketPid, listener))
    }

    /**
     * Fills the JSON field by field. An exception from the account lookup or from any put stops
     * the filling, and the partly filled object is returned; for example, a failing getAccount
     * yields an empty object. The method itself never throws.
     */
    private fun createDeveloperPayload(gameProduct: IAPV4.IAPV4Product, marketProduct: PlayStoreProduct, additionalInfo: String?): JSONObject {
        val developerPayload = JSONObject()
        try {
            val accountProfile = HiveLifecycle.getAccount()

            developerPayload.put(JSONTOKEN_VID, accountProfile.vid)
            developerPayload.put(JSONTOKEN_VID_TYPE, accountProfile.vidType)
            developerPayload.put(JSONTOKEN_UID, accountProfile.uid)
            developerPayload.put(JSONTOKEN_MARKET_CURRENCY, marketProduct.priceCurrencyCode)
            developerPayload.put(JSONTOKEN_MARKET_PRICE, marketProduct.priceAmountMicros)
            developerPayload.put(JSONTOKEN_GAME_CURRENCY, gameProduct.currency)
            developerPayload.put(JSONTOKEN_GAME_PRICE, gameProduct.price)
            developerPayload.put(JSONTOKEN_SERVER_ID, Configuration.serverId)
            developerPayload.put(JSONTOKEN_ADDITIONAL_INFO, additionalInfo)
        } catch (e: Exception) {
            LoggerImpl.w(null, "[HiveIAP] PlayStore developer payload exception: $e")
        }
        LoggerImpl.iL(null, "[HiveIAP] PlayStore developer payload $developerPayload")
        LoggerImpl.iR(null, "[HiveIAP] PlayStore developer payload $developerPayload")
        return developerPayload
    }

    /**
     * purchasingState is stored before the flow starts so that handlePurchase can find the product
     * and listener when the callback arrives. The account id used is vid, or uid when vid is null.
     */
    private fun playStoreLaunchPurchaseFlow(marketProduct: PlayStoreProduct, oldSku: String?, additionalInfo: String?, developerPayload: String, listener: IAPV4.IAPV4PurchaseListener) {
        val state = PurchasingState()
        state.newPlayStoreProduct = marketProduct
        state.additionalInfo = additionalInfo
        state.developerPayload = developerPayload
        state.purchaseListener = listener
        purchasingState = state

        var accountId = HiveLifecycle.getAccount().vid
        if (accountId == null) {
            accountId = HiveLifecycle.getAccount().uid
        }

        // The billing flow receives the SHA-1 of the account id instead of the id itself
        if (accountId != null) {
            accountId = Crypto.sha1(accountId.toByteArray())?.let { String(it) }
        }

        // An exception while building or posting the flow is reported through
        // finishPurchaseTransaction as RESPONSE_FAIL. The purchasingState just stored supplies the
        // listener, and the busy flags are cleared.
        try {
            LoggerImpl.i(null, "[HiveIAP] PlayStore launchPurchaseFlow: ${marketProduct.productId}")

            if (!oldSku.isNullOrBlank()) {
                purchaseUpgradeDowngrade(marketProduct, oldSku, accountId, developerPayload)
            } else {
                purchase(marketProduct, accountId, developerPayload)
            }
        } catch (e: Exception) {
            LoggerImpl.w(null, "[HiveIAP] PlayStore launchPurchaseFlow exception: $e")
            val code = ResultAPI.Code.IAPV4PlayStoreLaunchPurchaseFlowException
            val msg = "[HiveIAP] PlayStore launchPurchaseFlow exception: $e"
            finishPurchaseTransaction(ResultAPI(ResultAPI.RESPONSE_FAIL, code, msg), marketProduct, null)
        }
    }

    /**
     * Builds the flow parameters from the product's sku details and the hashed account id, then
     * posts PurchaseRunnable to the main looper. Nothing is built or posted when there are no sku
     * details.
     */
    private fun purchase(marketProduct: PlayStoreProduct?, accountId: String?, developerPayload: String) {
        val skuDetails = marketProduct?.getSkuDetails()

        if (skuDetails != null) {
            val param = g_2.j().a(skuDetails).a(accountId).a()

            Handler(Looper.getMainLooper()).post(PurchaseRunnable(param))
        }
    }

    /**
     * Builds the same parameters as purchase, and also passes oldSku and the constant 1 to the
     * builder before posting UpgradeDowngradeRunnable.
     */
    internal fun purchaseUpgradeDowngrade(marketProduct: PlayStoreProduct?, oldSku: String, accountId: String?, developerPayload: String) {
        val skuDetails = marketProduct?.getSkuDetails()

        if (skuDetails != null) {
            val param = g_2.j().a(skuDetails).a(accountId).b(oldSku).a(1).a()

            Handler(Looper.getMainLooper()).post(UpgradeDowngradeRunnable(param))
        }
    }

    /**
     * Turns a purchase callback into a result. With code 0, a purchase in state 2 is reported as
     * ITEM_PENDING and one in state 1 as SUCCESS, while a purchase in any other state is not
     * reported. Code 0 without a purchase gives IAPV4FailPayment. Code 1 (USER_CANCELED in
     * displayErrorResponse) gives CANCELED, and code 7 (ITEM_ALREADY_OWNED) gives NEED_RESTORE.
     * Any other code is a payment failure.
     */
    private fun handlePurchase(responseCode: Int, purchase: l?) {
        LoggerImpl.iL(null, "[HiveIAP] PlayStore onIabPurchaseFinished: $responseCode, purchase: $purchase")
        LoggerImpl.iR(null, "[HiveIAP] PlayStore onIabPurchaseFinished: $responseCode, purchase: ")

        // Read from purchasingState because the callback does not carry the product; it is null
        // when no purchase was started through this object.
        val newPlayStoreProduct = purchasingState?.newPlayStoreProduct
        when (responseCode) {
            0 -> {
                if (purchase != null) {
                    if (purchase.getPurchaseState() == 2) {
                        LoggerImpl.d(null, "[HiveIAP] PlayStore purchase PENDING")

                        val msg = "[HiveIAP] PlayStoreActivity purchase PENDING"
                        finishPurchaseTransaction(
                            ResultAPI(
                                ResultAPI.ITEM_PENDING,
                                ResultAPI.Code.IAPV4PlayStorePending,
                                msg
                            ), newPlayStoreProduct, purchase
                        )
                    } else if (purchase.getPurchaseState() == 1) {
                        LoggerImpl.d(null, "[HiveIAP] PlayStore purchase successful")

                        val msg = "[HiveIAP] PlayStoreActivity purchase successful"
                        finishPurchaseTransaction(
                            ResultAPI(
                                ResultAPI.SUCCESS,
                                ResultAPI.Code.Success,
                                msg
                            ), newPlayStoreProduct, purchase
                        )
                    }
                } else {
                    LoggerImpl.d(null, "[HiveIAP] PlayStore purchase object is empty")

                    val msg = "[HiveIAP] PlayStore purchase object is empty"
                    finishPurchaseTransaction(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailPayment, msg), newPlayStoreProduct, purchase)
                }
            }
            1 -> {
                LoggerImpl.d(null, "[HiveIAP] PlayStore purchase user canceled")

                val msg = "[HiveIAP] PlayStore user canceled"
                finishPurchaseTransaction(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.IAPV4CancelPayment, msg), newPlayStoreProduct, purchase)
            }
            7 -> {
                LoggerImpl.d(null, "[HiveIAP] PlayStore purchase BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED")

                val msg = "[HiveIAP] PlayStore need restore"
                finishPurchaseTransaction(ResultAPI(ResultAPI.NEED_RESTORE, ResultAPI.Code.IAPV4NeedRestore, msg), newPlayStoreProduct, purchase)
            }
            else -> {
                LoggerImpl.d(null, "[HiveIAP] PlayStore purchase failed: $responseCode")

                val msg = "[HiveIAP] PlayStore purchase failed: code-$responseCode, "
                finishPurchaseTransaction(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailPayment, msg), newPlayStoreProduct, purchase)
            }
        }
    }

    /**
     * Only purchases in state 1 whose sku is in playStoreProducts are counted, and a receipt is
     * made only when game product info also exists. Example: two owned skus, one missing from the
     * store cache, gives one counted purchase and a success. A counted sku that has no game
     * product info still gives a success, but with an empty receipt list.
     */
    private fun dispatchRestore(responseCode: Int, purchaseList: List<l>, listener: IAPV4.IAPV4RestoreListener) {
        LoggerImpl.d(null, "[HiveIAP] PlayStore Query inventory for Restore finished.")

        // Assigned only in the failure paths; both success paths return before reaching the final
        // onRestoreFinish call.
        val result: ResultAPI
        val subscriptions = ArrayList<IAPV4.IAPV4Receipt>()
        if (responseCode == 0) {
            LoggerImpl.i(null, "[HiveIAP] PlayStore Restore Query inventory was successful.")
            val purchases = ArrayList<PlayStorePurchase>()

            for (purchase: l in purchaseList) {
                if (purchase.getPurchaseState() == 1) {
                    val marketProduct = playStoreProducts[purchase.getSku()]
                    if (marketProduct == null) {
                        continue
                    }
                    val playStorePurchase =
                        PlayStorePurchase(marketProduct.getType(), purchase.getOriginalJson(), purchase.getSignature())
                    purchases.add(playStorePurchase)

                    val productInfo: IAPV4.IAPV4Product? = getProductInfo(playStorePurchase.sku)
                    if (productInfo != null) {
                        val receipt = IAPV4.IAPV4ReceiptGoogle(
                            productInfo,
                            playStorePurchase.getAdditionalInfo(),
                            playStorePurchase
                        )
                        subscriptions.add(receipt)
                        playStoreInventory[purchase.getSku()] = playStorePurchase
                    }
                }
            }

            // The reporting calls sit inside the try. If onRestoreFinish throws, the catch builds
            // a failure result and the listener is called again with it.
            try {
                if (purchases.isEmpty()) {
                    LoggerImpl.i(null, "[HiveIAP] PlayStore restore not owned.")

                    isRestoring = false

                    IAPV4Impl.onRestoreFinish(
                        ResultAPI(
                            ResultAPI.RESTORE_NOT_OWNED,
                            ResultAPI.Code.IAPV4NothingToRestore,
                            "[HiveIAP] PlayStore restore not owned"
                        ), null, listener
                    )
                    return
                } else {
                    LoggerImpl.i(null, "[HiveIAP] PlayStore Restore owned. : ${purchases.size}")
                    isRestoring = false
                    IAPV4Impl.onRestoreFinish(ResultAPI(), subscriptions, listener)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LoggerImpl.w(null, "[HiveIAP] PlayStore Restore Inventory Exception : Failed to query inventory: $e")
                isRestoring = false
                result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailToRestore, "[HiveIAP] PlayStore restore inventory exception. $e")
            }
        } else {
            // A non-zero code is reported with its name from displayErrorResponse; for example,
            // code 2 gives "SERVICE_UNAVAILABLE".
            LoggerImpl.w(null, "[HiveIAP] PlayStore Restore Inventory Error : Failed to query inventory: ${displayErrorResponse(responseCode)}")
            isRestoring = false
            result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailToRestore, "[HiveIAP] PlayStore inventory error. code-$responseCode, ${displayErrorResponse(responseCode)}")
        }

        IAPV4Impl.onRestoreFinish(result, null, listener)
    }

    /**
     * Rebuilds a developer payload with no additionalInfo and consumes the purchase by its token.
     * Code 0 finishes the transaction with success and an empty mutable list. Any other code
     * finishes it with IAPV4FailFinishTransaction and the code's name.
     */
    private fun consumePurchase(purchase: PlayStorePurchase, receipt: IAPV4.IAPV4ReceiptGoogle, listener: IAPV4.IAPV4TransactionFinishListener) {
        val gameProduct = getProductInfo(purchase.sku)

        if (gameProduct != null) {
            playStoreProducts[gameProduct.marketPid]?.let { marketProduct ->
                val developerPayload = createDeveloperPayload(gameProduct, marketProduct, null)

                val consumeParams = j_2.c().b(purchase.purchaseToken).a(developerPayload.toString()).a()
                billingClient.a(consumeParams) { billingResult, _ ->
                    LoggerImpl.i(null, "[HiveIAP] PlayStore consume: ${billingResult.b()}, ${displayErrorResponse(billingResult.b())}")

                    if (billingResult.b() == 0) {
                        LoggerImpl.d(null, "[HiveIAP] PlayStore consumed successfully. sku: ${purchase.sku}")

                        IAPV4Impl.onTransactionFinish(ResultAPI(), receipt, gameProduct, listener, mutableListOf())
                    } else {
                        LoggerImpl.d(null, "[HiveIAP] PlayStore consume failed. sku: ${purchase.sku}, code: ${billingResult.b()}")

                        val msg = "[HiveIAP] PlayStore consume failed: code-${billingResult.b()}, ${displayErrorResponse(billingResult.b())}"
                        IAPV4Impl.onTransactionFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailFinishTransaction, msg),
                            receipt,
                            gameProduct,
                            listener,
                            null)
                    }
                }
            }
        }
    }

    /**
     * Acknowledges the purchase by its token. An already acknowledged purchase reuses its own
     * developerPayload; otherwise a fresh payload without additionalInfo is sent. The result is
     * reported in the same way as in consumePurchase.
     */
    private fun acknowledgePurchase(purchase: PlayStorePurchase, receipt: IAPV4.IAPV4ReceiptGoogle, listener: IAPV4.IAPV4TransactionFinishListener) {
        val gameProduct = getProductInfo(purchase.sku)

        if (gameProduct != null) {
            playStoreProducts[gameProduct.marketPid]?.let { marketProduct ->
                val developerPayload = createDeveloperPayload(gameProduct, marketProduct, null)

                val builder = a.c()

                if (purchase.isAcknowledged) {
                    builder.a(purchase.developerPayload)
                } else {
                    builder.a(developerPayload.toString())
                }

                builder.b(purchase.purchaseToken)

                val params = builder.a()
                billingClient.a(params) { billingResult ->
                    LoggerImpl.i(null, "[HiveIAP] PlayStore acknowledge: ${billingResult.b()}, ${displayErrorResponse(billingResult.b())}")

                    if (billingResult.b() == 0) {
                        LoggerImpl.d(null, "[HiveIAP] PlayStore acknowledge successfully. sku: ${purchase.sku}")

                        IAPV4Impl.onTransactionFinish(ResultAPI(), receipt, gameProduct, listener, mutableListOf())
                    } else {
                        LoggerImpl.d(null, "[HiveIAP] PlayStore acknowledge failed. sku: ${purchase.sku}, code: ${billingResult.b()}")

                        val msg = "[HiveIAP] PlayStore acknowledge failed: code-${billingResult.b()}, ${displayErrorResponse(billingResult.b())}"
                        IAPV4Impl.onTransactionFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailFinishTransaction, msg),
                            receipt,
                            gameProduct,
                            listener,
                            null)
                    }
                }
            }
        }
    }

    /**
     * First step of the product query chain after setup: asks for "inapp" details of skuList and
     * caches them. It then either continues with the subscription query or completes
     * initialization. An OK response with no details is reported as IAPV4EmptyProductInfo; a
     * non-zero response is only logged here.
     */
    private fun getConsumableProuducts(skuList: ArrayList<String>, listener: IAPV4.IAPV4MarketInfoListener) {
        val currencyList = ArrayList<IAPV4.IAPV4Type>()
        currencyList.add(IAPV4.IAPV4Type.GOOGLE_PLAYSTORE)

        val params = p.c()
        // A copy of skuList is handed to the query, so later changes to the caller's list do not
        // affect it.
        params.a(ArrayList(skuList))
        params.a("inapp")
        billingClient.a(params.a()) { result, skuDetailsList ->
            val billingResult: Int = result.b()
            LoggerImpl.i(null, "[HiveIAP] PlayStore onProductSkuDetailsResponse: billingResult: $billingResult")

            if (billingResult == 0) {
                if (!skuDetailsList.isNullOrEmpty()) {
                    LoggerImpl.i(null, "[HiveIAP] PlayStore Consumable & NonConsumable, Get product infos")

                    addNewProducts(skuDetailsList)

                    for (skuDetails in skuDetailsList) {
                        LoggerImpl.i(null, "[HiveIAP] PlayStore pid: ${skuDetails.getSku()}")
                    }

                    // Subscription products are queried after the in-app products
                    if (market.marketSubscriptionPidList.isNotEmpty()) {
                        // Chaining the two queries means setInitialized(true) and the single
                        // success report happen only after both product types are cached.
                        getSubscriptionProuducts(ArrayList(market.marketSubscriptionPidList), listener)
                    } else {
                        setInitialized(true)

                        listener.onIAPV4MarketInfo(ResultAPI(), currencyList)
                    }
                } else {
                    val msg = "[HiveIAP] PlayStore ProductInfo error: no skuDetails"
                    LoggerImpl.e(null, msg)

                    setInitialized(false)

                    listener.onIAPV4MarketInfo(
                        ResultAPI(
                            ResultAPI.NETWORK,
                            ResultAPI.Code.IAPV4EmptyProductInfo,
                            msg
                        ), currencyList
                    )
                }
            } else {
                LoggerImpl.e(null, "[HiveIAP] PlayStore ProductInfo error: failed response code: $billingResult, ${displayErrorResponse(billingResult)}")
            }
        }
    }

    /** Keeps the products the store described, by sku, with the type they were queried as. */
    private fun addNewProducts(skuDetailsList: List<o>) {
        // A sku already in the cache is replaced, and each entry keeps the type reported by its
        // own details.
        for (skuDetails in skuDetailsList) {
            playStoreProducts[skuDetails.getSku()] = PlayStoreProduct(PlayStoreSkuDetails(skuDetails.getType(), skuDetails.getOriginalJson()))
        }
    }

    /**
     * Last step of the query chain, for "subs" pids. Success caches the details, marks the market
     * initialized and reports success; the outcomes for an empty or failing response are the same
     * as in getConsumableProuducts.
     */
    private fun getSubscriptionProuducts(skuList: ArrayList<String>, listener: IAPV4.IAPV4MarketInfoListener) {
        val currencyList = ArrayList<IAPV4.IAPV4Type>()
        currencyList.add(IAPV4.IAPV4Type.GOOGLE_PLAYSTORE)

        val params = p.c()
        params.a(ArrayList(skuList))
        params.a("subs")
        billingClient.a(params.a()) { result, skuDetailsList ->
            val billingResult: Int = result.b()
            LoggerImpl.i(null, "[HiveIAP] PlayStore onProductSkuDetailsResponse: billingResult: $billingResult")

            if (billingResult == 0) {
                if (!skuDetailsList.isNullOrEmpty()) {
                    LoggerImpl.i(null, "[HiveIAP] PlayStore Subscription, Get product infos")

                    addNewProducts(skuDetailsList)

                    for (skuDetails in skuDetailsList) {
                        LoggerImpl.i(null, "[HiveIAP] PlayStore pid: ${skuDetails.getSku()}")
                    }

                    setInitialized(true)

                    listener.onIAPV4MarketInfo(ResultAPI(), currencyList)
                } else {
                    val msg = "[HiveIAP] PlayStore ProductInfo error: no skuDetails"
                    LoggerImpl.e(null, msg)

                    setInitialized(false)

                    listener.onIAPV4MarketInfo(
                        ResultAPI(
                            ResultAPI.NETWORK,
                            ResultAPI.Code.IAPV4EmptyProductInfo,
                            msg
                        ), currencyList
                    )
                }
            } else {
                LoggerImpl.e(null, "[HiveIAP] PlayStore ProductInfo error: failed response code: $billingResult, ${displayErrorResponse(billingResult)}")
            }
        }
    }

    /**
     * A receipt is built only when the result is a success, the product, the purchase and
     * purchasingState are all present, and the purchase is in state 1. In that case the purchase
     * is also stored in playStoreInventory. A cancel or failure is reported with a null receipt.
     */
    @Synchronized
    private fun finishPurchaseTransaction(result: ResultAPI, marketProduct: PlayStoreProduct?, purchase: l?) {
        LoggerImpl.dL(null, "[HiveIAP] PlayStore finish purchase transaction: $result\n" + "    PlayStorePurchase : $purchase")
        LoggerImpl.dR(null, "[HiveIAP] PlayStore finish purchase transaction: $result\n" + "    PlayStorePurchase : ")

        var receipt: IAPV4.IAPV4ReceiptGoogle? = null
        val playStorePurchase: PlayStorePurchase? = if (result.isSuccess && marketProduct != null && purchase != null && purchasingState != null) {
            PlayStorePurchase(marketProduct.getType(), purchase.getOriginalJson(), purchase.getSignature())
        } else null

        if (result.isSuccess && playStorePurchase != null && purchase?.getPurchaseState() == 1) {
            playStoreInventory[playStorePurchase.sku] = playStorePurchase
            val productInfo: IAPV4.IAPV4Product? = getProductInfo(playStorePurchase.sku)
            if (productInfo != null) {
                receipt = IAPV4.IAPV4ReceiptGoogle(productInfo, playStorePurchase.additionalInfo, playStorePurchase)
            }
        }

        // Both busy flags are cleared before the listener is called. purchasingState is cleared
        // only afterwards, because the listener is read from it.
        isPurchasing = false
        isRestoring = false

        IAPV4Impl.onPurchaseFinish(result, receipt, purchasingState?.purchaseListener)

        purchasingState = null
    }

    /**
     * Maps billing response codes -3 through 8 to their names; any other code gives an empty
     * string. Every call also writes the name to the debug log.
     */
    internal fun displayErrorResponse(responseCode: Int): String {
        var errorResponse = ""
        when (responseCode) {
            -3 -> errorResponse = "SERVICE_TIMEOUT"
            -2 -> errorResponse = "FEATURE_NOT_SUPPORTED"
            -1 -> errorResponse = "SERVICE_DISCONNECTED"
            0 -> errorResponse = "OK"
            1 -> errorResponse = "USER_CANCELED"
            2 -> errorResponse = "SERVICE_UNAVAILABLE"
            3 -> errorResponse = "BILLING_UNAVAILABLE"
            4 -> errorResponse = "ITEM_UNAVAILABLE"
            5 -> errorResponse = "DEVELOPER_ERROR"
            6 -> errorResponse = "ERROR"
            7 -> errorResponse = "ITEM_ALREADY_OWNED"
            8 -> errorResponse = "ITEM_NOT_OWNED"
        }
        Log.d("Log", "ResponseCode : $errorResponse")

        return errorResponse
    }

    /**
     * Runs the query for "inapp" on the main looper. a() is passed as dispatchRestore's response
     * code, and b() as its purchases, or an empty list when b() is null.
     */
    private class RestoreRunnable(val listener: IAPV4.IAPV4RestoreListener) : Runnable {
        override fun run() {
            val purchasesResult = billingClient.b("inapp")
            dispatchRestore(purchasesResult.a(), purchasesResult.b() ?: listOf(), listener)
        }
    }

    /**
     * Same as RestoreRunnable for "subs", and also records in bSupportSubs whether that query
     * returned code 0.
     */
    private class RestoreSubscriptionRunnable(val listener: IAPV4.IAPV4RestoreListener) : Runnable {
        override fun run() {
            LoggerImpl.i(null, "[HiveIAP-DEBUG] PlayStore querySubscriptionInventory Starts")

            val scriptionResult = billingClient.b("subs")

            if (scriptionResult.a() != 0) {
                LoggerImpl.i(null, "[HiveIAP-DEBUG] PlayStore querySubscriptionInventory error: ${scriptionResult.a()}")
                bSupportSubs = false
            } else {
                LoggerImpl.i(null, "[HiveIAP-DEBUG] PlayStore Support subscriptions")
                bSupportSubs = true
            }

            dispatchRestore(scriptionResult.a(), scriptionResult.b() ?: listOf(), listener)
        }
    }

    /**
     * Runs on the main looper and starts the flow on the most recently tracked activity with the
     * prepared parameters.
     */
    private class PurchaseRunnable(val param: g_2) : Runnable {
        override fun run() {
            billingClient.a(HiveActivity.getRecentActivity(), param)
        }
    }

    /**
     * Same as PurchaseRunnable, for the parameters built with oldSku.
     */
    private class UpgradeDowngradeRunnable(val param: g_2) : Runnable {
        override fun run() {
            billingClient.a(HiveActivity.getRecentActivity(), param)
        }
    }

    /**
     * A single shared instance that is posted 5000 ms after a resume during a purchase. If the
     * game is resumed and still purchasing, the purchase is finished as canceled, with no product
     * and no purchase. While the game is paused and still purchasing, the runnable posts itself
     * again for another 5000 ms. Once isPurchasing is cleared, it does nothing.
     */
    private object OnResumeRunnable : Runnable {
        override fun run() {
            if (isPause == false && isPurchasing) {
                LoggerImpl.d(null, "[HiveIAP] PlayStore purchase user canceled")
                finishPurchaseTransaction(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.IAPV4CancelPayment, "[HiveIAP] PlayStore user canceled"), null, null)
            } else if (isPause) {
                if (isPurchasing) {
                    Handler(Looper.getMainLooper()).postDelayed(this, 5000)
                }
            }
        }
    }

    /**
     * Receives the result of the connection started in marketConnect. Code 0 starts the product
     * query chain. Any other code, or a disconnect, marks the market as not initialized and
     * reports NOT_SUPPORTED with IAPV4PlayStoreSetupFail.
     */
    private class MarketConnectResponseListener(private val listener: IAPV4.IAPV4MarketInfoListener, private val currencyList: ArrayList<IAPV4.IAPV4Type>) : f {
        override fun onBillingSetupFinished(result: h) {
            val billingResult = result.b()
            LoggerImpl.i(null, "[HiveIAP-DEBUG] PlayStore onBillingSetupFinished: billingResult: $billingResult")

            if (billingResult == 0) {
                LoggerImpl.i(null, "[HiveIAP] PlayStore Setup successful. Querying inventory.")

                if (market.marketPidList.isNotEmpty()) {
                    getConsumableProuducts(ArrayList(market.marketPidList), listener)
                } else {
                    // marketConnect already returned when both pid lists were empty, so when there
                    // are no in-app pids only the subscription pids remain to query.
                    getSubscriptionProuducts(ArrayList(market.marketSubscriptionPidList), listener)
                }
            } else {
                LoggerImpl.e(null, "[HiveIAP] PlayStore Setup Error : code-$billingResult, ${displayErrorResponse(billingResult)}")

                setInitialized(false)

                val msg = "[HiveIAP] PlayStore Setup Error. code-$billingResult, ${displayErrorResponse(billingResult)}"
                listener.onIAPV4MarketInfo(
                    ResultAPI(
                        ResultAPI.NOT_SUPPORTED,
                        ResultAPI.Code.IAPV4PlayStoreSetupFail,
                        msg
                    ), currencyList
                )
            }
        }

        /**
         * Reports a disconnect with the same result type as a setup failure, whenever the client
         * calls it.
         */
        override fun onBillingServiceDisconnected() {
            LoggerImpl.e(null, "[HiveIAP] PlayStore Setup Error : Billing service disconnected.")
            setInitialized(false)

            val msg = "[HiveIAP] PlayStore Setup Error: Billing service disconnected."
            listener.onIAPV4MarketInfo(
                ResultAPI(
                    ResultAPI.NOT_SUPPORTED,
                    ResultAPI.Code.IAPV4PlayStoreSetupFail,
                    msg
                ), currencyList
            )
        }
    }

    /**
     * Reads the stored in-app record for marketPid and runs it through
     * transactionFinishRetryLogic. It then decides from the first returned receipt whether to
     * consume, acknowledge or just report. A failed lookup or an empty receipt list is passed
     * straight to onTransactionFinish with no receipt.
     */
    private class TransactionFinishRunnable(val marketPid: String,
                                            val listener: IAPV4.IAPV4TransactionFinishListener) : Runnable {
        override fun run() {
            val inapp = IAPV4Impl.getIapDBHelper().selectInApp(marketPid)

            IAPV4Impl.transactionFinishRetryLogic(inapp, object : IAPV4Impl.InappInventoryListener {
                override fun onInventoryFinish(result: ResultAPI, receipts: List<IAPV4.IAPV4Receipt>?) {
                    if (!result.isSuccess || receipts.isNullOrEmpty()) {
                        IAPV4Impl.onTransactionFinish(result, null, null, listener, null)
                    } else {
                        val receipt: IAPV4.IAPV4ReceiptGoogle
                        val gameProductInfo: IAPV4.IAPV4Product

                        try {
                            // Only the first receipt is used. A receipt that is not an
                            // IAPV4ReceiptGoogle throws ClassCastException here, and that is
                            // reported as IAPV4FailFinishTransaction.
                            receipt = receipts[0] as IAPV4.IAPV4ReceiptGoogle
                            gameProductInfo = receipt.gameProductInfo
                        } catch (e: Exception) {
                            IAPV4Impl.onTransactionFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailFinishTransaction, "[HiveIAP] PlayStore error to finish transaction: $marketPid"), null, null, listener, null)
                            return
                        }

                        if (TextUtils.isEmpty(marketPid) || gameProductInfo == null) {
                            LoggerImpl.w(null, "[HiveIAP] PlayStore error to finish transaction: $marketPid")
                            val msg = "[HiveIAP] PlayStore error to finish transaction: $marketPid"
                            IAPV4Impl.onTransactionFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailFinishTransaction, msg), null, null, listener, null)
                            return
                        }

                        // This cast is outside the try, so it only works when the receipt's native
                        // purchase info is a PlayStorePurchase.
                        val playStorePurchase: PlayStorePurchase =
                            receipt.nativePurchaseInfo as PlayStorePurchase

                        // An auto-renewing purchase is reported as finished successfully without
                        // any consume or acknowledge call to the store.
                        if (playStorePurchase.isAutoRenewing) {
                            LoggerImpl.d(null, "[HiveIAP] PlayStore do nothing for Subscription product. state: ${playStorePurchase.isAutoRenewing}")
                            IAPV4Impl.onTransactionFinish(ResultAPI(), receipt, gameProductInfo, listener, null)
                            return
                        }

                        // A purchase that is not in state 1 still counts as finished when its
                        // cached product is of type "subs". For any other product it fails with no
                        // receipt.
                        if (playStorePurchase.getPurchaseState() != 1) {
                            val playStoreProduct = playStoreProducts[playStorePurchase.sku]
                            if (playStoreProduct?.type == "subs") {
                                LoggerImpl.d(null, "[HiveIAP] PlayStore do nothing for Subscription product. state: ${playStorePurchase.isAutoRenewing}")
                                IAPV4Impl.onTransactionFinish(ResultAPI(), receipt, gameProductInfo, listener, null)
                                return
                            } else {
                                LoggerImpl.w(null, "[HiveIAP] PlayStore can't finish a non-purchased product: ${playStorePurchase.getPurchaseState()}")
                                val msg = "[HiveIAP] PlayStore can't finish a non-purchased product"
                                IAPV4Impl.onTransactionFinish(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4FailFinishTransaction, msg), null, gameProductInfo, listener, null)
                            }
                        } else if (gameProductInfo.type == IAPV4.IAPV4ProductType.Consumable) {
                            // A purchased Consumable that is not yet acknowledged is consumed, and
                            // consumePurchase's callback reports the result.
                            if (!playStorePurchase.isAcknowledged) {
                                consumePurchase(playStorePurchase, receipt, listener)
                            }
                        } else if (gameProductInfo.type == IAPV4.IAPV4ProductType.NonConsumable) {
                            // A NonConsumable is acknowledged only once. When it is already
                            // acknowledged, success is reported without calling the store.
                            if (!playStorePurchase.isAcknowledged) {
                                acknowledgePurchase(playStorePurchase, receipt, listener)
                            } else {
                                LoggerImpl.i(null, "[HiveIAP] PlayStore do nothing for already NonConsumable product")
                                IAPV4Impl.onTransactionFinish(ResultAPI(), receipt, gameProductInfo, listener, null)
                            }
                        }
                    }
                }
            })
        }
    }
}

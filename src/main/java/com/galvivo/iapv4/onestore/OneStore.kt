/*
 * Adapts the store's purchase client to the shared BaseMarketAPI contract. It connects, loads
 * in-app and subscription products, starts purchases and subscription changes, restores, finishes
 * transactions, and maps store result codes to ResultAPI. marketConnect must run first, because it
 * creates mPurchaseClient and most other methods call into it. Store calls go out either directly
 * with a listener object or as a Runnable posted to the main looper, and those listeners report
 * back to IAPV4Impl or the caller. isPurchasing is the shared guard: purchase paths set it, other
 * entry points refuse with IN_PROGRESS while it is set, and the finish and destroy paths clear it.
 */
package com.galvivo.iapv4.onestore

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.prilerex.hivecore.HiveCoreInitProvider
import com.galvivo.HiveActivity
import com.galvivo.IAPV4
import com.galvivo.IAPV4.IAPV4PurchaseListener
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.IAPV4.IAPV4ReceiptOneStoreV5
import com.galvivo.IAPV4.IAPV4Type
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IAPV4Impl
import com.galvivo.standalone.HiveLifecycle
import g.e.b.a.e as ProductType
import g.e.b.a.f_2 as IapResult
import g.e.b.a.h_2 as PurchaseClient
import g.e.b.a.i_2 as PurchaseData
import java.util.concurrent.CountDownLatch
import org.json.JSONObject

/**
 * A singleton, so the flag, the purchase record lists and the client are one shared state for
 * every caller in the process.
 */
object OneStore : BaseMarketAPI() {
    /**
     * Passed as the version argument to every versioned mPurchaseClient call in this object: the
     * billing check, both product queries and both purchase queries.
     */
    internal val IAP_API_VERSION = 5
    /**
     * JSON key under which purchase and purchaseSubscriptionUpdate put the product price in the
     * developer payload, giving a payload such as {"price": ...}.
     */
    val JSONTOKEN_PRICE = "price"
    /**
     * Request codes compared in onActivityResult to decide which mPurchaseClient handler receives
     * the returned Intent; any other request code is ignored there.
     */
    internal val LOGIN_REQUEST_CODE = 174001
    internal val PURCHASE_REQUEST_CODE = 19823
    /**
     * Set when a purchase, subscription update or consumable transactionFinish starts, and cleared
     * by finishPurchaseTransaction, onDestroy and the other transactionFinish outcomes; while
     * true, purchase, subscription update and both restores reject the call.
     */
    internal var isPurchasing = false
    // The split-out listeners write the flag under these names.
    @set:JvmName("setPurchasingValue")
    internal var purchasing by ::isPurchasing
    /**
     * isPurchasing already owns the JVM setter name setPurchasing(boolean), so this function needs
     * its own JVM name to avoid a signature clash; Kotlin callers still call it as setPurchasing.
     */
    @JvmName("setPurchasingFlag")
    internal fun setPurchasing(purchasing: Boolean) { isPurchasing = purchasing }

    /**
     * Cleared on every marketConnect; purchase scans it to answer NEED_RESTORE for a pid that
     * already has a record, and both transaction finish methods match entries by comparing the pid
     * with d().
     */
    internal var mPurchaseDataList: ArrayList<PurchaseData> = ArrayList()
    /**
     * Searched only by transactionFinish after the consumable list finds no match; a match there
     * finishes at once without posting any runnable.
     */
    internal var mPurchaseSubscriptionDataList: ArrayList<PurchaseData> = ArrayList()

    /**
     * lateinit: reading it before marketConnect throws UninitializedPropertyAccessException, which
     * is why connectOneStoreService and onDestroy test isInitialized first.
     */
    internal lateinit var mPurchaseClient: PurchaseClient
    /**
     * Also lateinit and assigned only in loadProductsFlow, so purchase and the product info
     * getters depend on that flow having run.
     */
    internal lateinit var oneStoreProducts: ArrayList<OneStoreProduct>

    init {
        LoggerImpl.v("[HiveIAP] create OneStore")
    }

    /**
     * Wraps the caller's listener and hands it to the client together with the API version; the
     * result arrives through OneStoreBillingSupportedListener, not as a return value.
     */
    internal fun checkBillingSupport(listener: IAPV4.IAPV4MarketInfoListener) {
        val billingSupportedListener = OneStoreBillingSupportedListener(listener)
        mPurchaseClient.a(IAP_API_VERSION, billingSupportedListener)
    }

    private fun connectOneStoreService(listener: IAPV4.IAPV4MarketInfoListener) {
        // Guards against a client that marketConnect never created; the caller gets NOT_SUPPORTED
        // with a null type list instead of an exception.
        if (!this::mPurchaseClient.isInitialized) {
            listener.onIAPV4MarketInfo(
                ResultAPI(
                    ResultAPI.NOT_SUPPORTED,
                    ResultAPI.Code.IAPV4FailMarketConnect,
                    "[HiveIAP] OneStore market data is nothing."
                ),
                null
            )
            return
        }

        // The single-element type list travels with the listener so that the eventual market info
        // callback can report this market type.
        val iapV4TypeList = ArrayList<IAPV4Type>()
        iapV4TypeList.add(IAPV4Type.ONESTORE)

        val serviceConnectionListener = OneStoreServiceConnectionListener(listener, iapV4TypeList)
        mPurchaseClient.a(serviceConnectionListener)
    }

    /**
     * Builds a receipt only when the result is a success and getProductInfo knows marketPid; in
     * every other case the receipt stays null. A null additionalInfo or account vid becomes an
     * empty string in the receipt.
     */
    internal fun finishPurchaseTransaction(
        api: ResultAPI,
        marketPid: String,
        additionalInfo: String?,
        purchaseData: PurchaseData?,
        purchaseListener: IAPV4PurchaseListener?)
    {
        LoggerImpl.d("[HiveIAP] OneStore finish purchase transaction: ${api}")
        var receipt: IAPV4ReceiptOneStoreV5? = null

        if (api.isSuccess) {
            val product = getProductInfo(marketPid)
            product?.let {
                receipt = IAPV4ReceiptOneStoreV5(
                    product,
                    additionalInfo ?: "",
                    HiveLifecycle.account.vid ?: "",
                    purchaseData
                )
            }
        }
        // The flag is cleared before the result is reported, so a purchase started from inside the
        // callback is not rejected as in progress, provided the callback runs synchronously.
        isPurchasing = false
        IAPV4Impl.onPurchaseFinish(api, receipt, purchaseListener)
    }

    /**
     * Copies the pids into a fresh list so the client receives its own list rather than the
     * market's, and tags the query with ProductType.IN_APP.a(); results return through
     * OneStoreQueryProductsListener.
     */
    private fun loadProducts(productPidList: ArrayList<String>, listener: IAPV4.IAPV4MarketInfoListener) {
        LoggerImpl.d("[HiveIAP] OneStore loadProducts")

        val iapV4TypeList = kotlin.collections.ArrayList<IAPV4.IAPV4Type>()
        iapV4TypeList.add(IAPV4.IAPV4Type.ONESTORE)
        val productListener = OneStoreQueryProductsListener(listener, iapV4TypeList)

        val productType = ProductType.IN_APP.a()

        val pidList = ArrayList<String>()
        productPidList.forEach {
            pidList.add(it)
        }

        mPurchaseClient.a(
            IAP_API_VERSION,
            pidList,
            productType,
            productListener
        )
    }

    /**
     * 상품 정보 로드 (소모, 구독)
     */
    internal fun loadProductsFlow(listener: IAPV4.IAPV4MarketInfoListener) {
        // Marks the market initialized before either query answers, then resets oneStoreProducts
        // to a new empty list so products from an earlier load do not remain.
        LoggerImpl.d("[HiveIAP] OneStore loadProductsFlow")

        val iapV4TypeList = ArrayList<IAPV4Type>()
        iapV4TypeList.add(IAPV4.IAPV4Type.ONESTORE)

        setInitialized(true)
        val localListener: IAPV4.IAPV4MarketInfoListener
        // When subscriptions exist, both queries report to this one wrapping listener; otherwise
        // the caller's listener receives the single in-app result directly.
        localListener = OneStoreLoadProductsFlowListener(listener, iapV4TypeList)

        /**
         * 소모 아이템과 구독 아이템 분리 호출
         */
        oneStoreProducts = ArrayList<OneStoreProduct>()
        val pidList = market.marketPidList        // 소모 아이템
        // For example, a subscription pid list of ["sub1"] issues two queries (in-app, then
        // subscription), while a null or empty list issues only the in-app query.
        if (market.marketSubscriptionPidList != null && market.marketSubscriptionPidList.size > 0) {// 구독형 존재
            LoggerImpl.d("[HiveIAP] OneStore loadProductsFlow, marketSubscriptionPidList is not null")
            loadProducts(pidList, localListener)

            val pidSubscriptionList = market.marketSubscriptionPidList  // 구독 Pid
            loadProductsSubscription(pidSubscriptionList, localListener)
        }
        else {
            LoggerImpl.d("[HiveIAP] OneStore loadProductsFlow, marketSubscriptionPidList is null or size = 0")
            loadProducts(pidList, listener)
        }
    }

    private fun loadProductsSubscription(
        productPidList: ArrayList<String>,
        listener: IAPV4.IAPV4MarketInfoListener
    ) {
        // Mirrors loadProducts, but tags the query with ProductType.AUTO.a() and reports through
        // QuerySubscriptionProductsListener.
        LoggerImpl.d("[HiveIAP] OneStore loadProductsSubscription")
        val iapV4TypeList = ArrayList<IAPV4.IAPV4Type>()
        iapV4TypeList.add(IAPV4.IAPV4Type.ONESTORE)
        val productListener = QuerySubscriptionProductsListener(listener, iapV4TypeList)
        val productType = ProductType.AUTO.a()
        val pidList = ArrayList<String>()
        productPidList.forEach {
            pidList.add(it)
        }
        mPurchaseClient.a(IAP_API_VERSION, pidList, productType, productListener)
    }

    // OneStore IapResult 코드를 ResultAPI 로 변환
    internal fun oneStoreIapResult(iapResult: IapResult?, errorMsg: String): ResultAPI {
        // With no result object the failure carries errorMsg alone; every other failure message
        // below is errorMsg with iapResult.toString() appended without a separator.
        if (iapResult == null) {
            return ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4OneStoreError,
                errorMsg
            )
        }

        var apiResult: ResultAPI

        // The integer from iapResult.a() selects the ResultAPI. For example, 7 yields
        // NEED_RESTORE, 3 yields RESPONSE_FAIL with IAPV4OneStoreFailPayment, and 0 yields the
        // no-argument ResultAPI that transactionFinish also reports on a matched subscription.
        when (iapResult.a()) {
            0 -> {
                apiResult = ResultAPI()
            }
            1 -> {
                apiResult = ResultAPI(
                    ResultAPI.CANCELED,
                    ResultAPI.Code.IAPV4OneStoreCancelPayment,
                    errorMsg + iapResult.toString()
                )
            }
            // These seven codes all map to the same payment failure code.
            2, 3, 4, 5, 6, 9, 12 -> {
                apiResult = ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.IAPV4OneStoreFailPayment,
                    errorMsg + iapResult.toString()
                )
            }
            7 -> {
                apiResult = ResultAPI(
                    ResultAPI.NEED_RESTORE,
                    ResultAPI.Code.IAPV4OneStoreNeedRestore,
                    errorMsg + iapResult.toString()
                )
            }
            8 -> {
                apiResult = ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.IAPV4OneStoreNothingToRestore,
                    errorMsg + iapResult.toString()
                )
            }
            10 -> {
                apiResult = ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.IAPV4OneStoreNeedSignIn,
                    errorMsg + iapResult.toString()
                )
            }
            11 -> {
                apiResult = ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException,
                    errorMsg + iapResult.toString()
                )
            }
            1001, 1002, 1004 -> {
                apiResult = ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.IAPV4OneStoreError,
                    errorMsg + iapResult.toString()
                )
            }
            // Among the 1000-range codes, only 1003 changes the category, to INVALID_PARAM; 1001,
            // 1002 and 1004 stay RESPONSE_FAIL.
            1003 -> {
                apiResult = ResultAPI(
                    ResultAPI.INVALID_PARAM,
                    ResultAPI.Code.IAPV4OneStoreError,
                    errorMsg + iapResult.toString()
                )
            }

            else -> {
                // Any unlisted code falls back to a generic store error, so new codes never escape
                // unmapped.
                apiResult = ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.IAPV4OneStoreError,
                    errorMsg + iapResult.toString()
                )
            }
        }

        return apiResult
    }

    /**
     * @param resultAPI Api Result
     * @param itemType ProductType
     * @param iapV4TypeList iap type
     * @param listener product info listener
     */
    internal fun queryPurchasesAsync(
        resultAPI: ResultAPI,
        itemType: ProductType,
        iapV4TypeList: ArrayList<IAPV4Type>,
        listener: IAPV4.IAPV4MarketInfoListener
    ) {
        val querySubscriptionPurchaseListener =
            OneStoreQuerySubscriptionPurchaseListener(listener, resultAPI, iapV4TypeList)
        val queryPurchaseListener = OneStoreQueryPurchaseListener(listener, resultAPI, iapV4TypeList)

        // Only ProductType.IN_APP goes to queryPurchaseListener; any other type, AUTO included,
        // uses the subscription purchase listener. The given resultAPI is handed to whichever
        // listener is chosen.
        if (itemType == ProductType.IN_APP) {
            mPurchaseClient.a(
                IAP_API_VERSION,
                ProductType.IN_APP.a(),
                queryPurchaseListener
            )
        }
        else {
            mPurchaseClient.a(
                IAP_API_VERSION,
                ProductType.AUTO.a(),
                querySubscriptionPurchaseListener
            )
        }
    }

    internal fun updateOrInstallOneStoreService() {
        // Passes the most recently recorded activity to PurchaseClient.a; this call needs no
        // created client instance.
        PurchaseClient.a(HiveActivity.recentActivity)
    }

    /**
     * Balance is not offered by this market; the listener always gets NOT_SUPPORTED with a balance
     * of 0.
     */
    override fun getBalanceInfo(listener: IAPV4.IAPV4BalanceInfoListener) {
        LoggerImpl.v("[HiveIAP] OneStore balance")
        LoggerImpl.w("[HiveIAP] OneStore balance not supported api")
        listener.onIAPV4Balance(
            ResultAPI(
                ResultAPI.NOT_SUPPORTED,
                ResultAPI.Code.IAPV4MarketNotSupportedAPI,
                "[HiveIAP] OneStore balance not supported api"
            ), 0
        )
    }

    override fun getProductInfo(listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.v("[HiveIAP] OneStore shopInfo")
        // Serves products from oneStoreProducts, which must already have been assigned by
        // loadProductsFlow.
        internalProductInfo("OneStore", oneStoreProducts, listener)
    }

    override fun getSubscriptionProductInfo(listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.v("[HiveIAP] OneStore shopInfo(subscription)")
        internalSubscriptionProductInfo("OneStore", oneStoreProducts, listener)
    }

    fun login(result: IapResult, listener: IAPV4.IAPV4MarketInfoListener) {
        LoggerImpl.d("[HiveIAP] OneStore login")

        // The flow listener wraps the caller's listener, and both, together with the incoming
        // result, go into a runnable posted to the main looper, so the login step runs on the UI
        // thread after this method returns.
        val loginFlowListener = OneStoreLoginFlowListener(listener)
        mPurchaseClient?.let {
            val handler = Handler(Looper.getMainLooper())
            val loginRunnable =
                OneStoreLoginRunnable(loginFlowListener, result, listener)
            handler.post(loginRunnable)
        }
    }

    override fun marketConnect(listener: IAPV4.IAPV4MarketInfoListener) {
        LoggerImpl.v("[HiveIAP] OneStore marketConnect")

        // Creates a new client on every connect from the init context and the market license key,
        // and drops purchase records left from any earlier connection.
        mPurchaseClient = PurchaseClient(HiveCoreInitProvider.initContext, market.licenseKey)

        mPurchaseDataList.clear()

        val iapV4TypeList = ArrayList<IAPV4Type>()
        iapV4TypeList.add(IAPV4Type.ONESTORE)

        // A connection is attempted only when market values exist and hold at least one in-app
        // pid; otherwise the market is marked uninitialized and the caller gets a NETWORK failure
        // with the type list.
        if (isMarketValueInitialized() && market.marketPidList.isNotEmpty()) {
            market.marketPidList.forEach {
                LoggerImpl.i("[HiveIAP] OneStore pid : " + it)
            }
            connectOneStoreService(listener)
        } else {
            LoggerImpl.e("[HiveIAP] OneStore market data is nothing.")
            setInitialized(false)
            listener.onIAPV4MarketInfo(
                ResultAPI(
                    ResultAPI.NETWORK,
                    ResultAPI.Code.IAPV4FailMarketConnect,
                    "[HiveIAP] OneStore market data is nothing."
                ),
                iapV4TypeList
            )
        }
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        LoggerImpl.v("[HiveIAP] OneStore onActivityResult: requestCode : ${requestCode}, resultCode : ${resultCode}, data : ${data?.toString() ?: "is null"}")

        // A purchase result reaches mPurchaseClient.b only when resultCode is RESULT_OK, whereas a
        // login result goes to mPurchaseClient.a whatever its resultCode; a false return from
        // either is only logged.
        if (requestCode == PURCHASE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (mPurchaseClient.b(data)) {
                } else {
                    LoggerImpl.e("[HiveIAP] OneStore onActivityResult handlePurchaseData false ")
                }
            } else {
                LoggerImpl.e("[HiveIAP] OneStore onActivityResult user canceled")
            }
        } else if (requestCode == LOGIN_REQUEST_CODE) {
            LoggerImpl.e("[HiveIAP] OneStore onActivityResult login loaded")
            if (mPurchaseClient.a(data)) {
            } else {
                LoggerImpl.e("[HiveIAP] OneStore onActivityResult handleLoginData false ")
            }
        }
    }

    override fun onDestroy(activity: Activity) {
        LoggerImpl.v("[HiveIAP] OneStore destroy")
        // Resets the initialized state and the purchase guard first, and releases the client
        // through b() only if marketConnect created one, before the base class teardown.
        setInitialized(false)
        isPurchasing = false

        if (this::mPurchaseClient.isInitialized) {
            mPurchaseClient.b()
        } else {
            LoggerImpl.d("[HiveIAP] OneStore PurchaseClient is not initialized")
        }
        super.onDestroy(activity)
    }

    /**
     * Rejects a second purchase while one is running, then requires a non-empty pid, product info
     * from the base lookup and a matching entry in oneStoreProducts. It builds a price payload,
     * answers NEED_RESTORE if a purchase record already exists for the pid, and otherwise posts
     * the purchase runnable.
     */
    override fun purchase(
        marketPid: String,
        additionalInfo: String?,
        listener: IAPV4.IAPV4PurchaseListener
    ) {
        LoggerImpl.v("[HiveIAP] OneStore purchase")
        if (isPurchasing) {
            LoggerImpl.e("[HiveIAP] OneStore purchase error: now Purchasing!")
            val apiResult = ResultAPI(
                ResultAPI.IN_PROGRESS,
                ResultAPI.Code.IAPV4InProgressPurchasing,
                "[HiveIAP] OneStore purchase error: now Purchasing!"
            )
            IAPV4Impl.onPurchaseFinish(
                apiResult,
                null,
                listener
            )
        } else {
            val productInfo = getProductInfo(marketPid)
            var oneStoreProduct: OneStoreProduct? = null

            // The oneStoreProducts scan runs only when the base lookup found the pid, and it stops
            // at the first entry whose id equals marketPid.
            productInfo?.let {
                LoggerImpl.i("[HiveIAP] OneStore purchase marketPid: $marketPid")
                for (product in oneStoreProducts) {
                    if (TextUtils.equals(marketPid, product.id)) {
                        oneStoreProduct = product
                        break
                    }
                }
            }

            var developerPayload: JSONObject? = null

            // For example, pid "gem100" known to the base lookup but absent from oneStoreProducts
            // fails here with INVALID_PARAM, and the flag is never set.
            if (!TextUtils.isEmpty(marketPid) && productInfo != null && oneStoreProduct != null) {

                LoggerImpl.i("[HiveIAP] OneStore Purchasing")
                // The flag is set before the runnable is posted, so any purchase call arriving in
                // between is already rejected.
                isPurchasing = true
                developerPayload = JSONObject()
                try {
                    developerPayload.put(JSONTOKEN_PRICE, oneStoreProduct!!.price)
                } catch (e: Exception) {
                    LoggerImpl.w("[HiveIAP] OneStore developer payload exception: $e")
                }

                // The full-detail log line carries the payload and its UTF-8 byte size, while the
                // line after it carries the same label with the values left out.
                LoggerImpl.iL("[HiveIAP] OneStore developer payload size :  ${developerPayload.toString().toByteArray().size}, payload data : $developerPayload")

                LoggerImpl.iR("[HiveIAP] OneStore developer payload size :  , payload data : ")

                // An existing record for the same pid means an unfinished earlier purchase; it is
                // returned through finishPurchaseTransaction with that record, which also clears
                // the flag set above.
                if (!mPurchaseDataList.isNullOrEmpty()) {
                    for (purchaseData in mPurchaseDataList) {
                        if (marketPid == purchaseData.d()) {
                            val restoreResult = ResultAPI(
                                ResultAPI.NEED_RESTORE,
                                ResultAPI.Code.IAPV4NeedRestore,
                                "[HiveIAP] OneStore need restore"
                            )

                            finishPurchaseTransaction(restoreResult, marketPid, additionalInfo, purchaseData, listener)
                            return
                        }
                    }
                }

                val purchaseFlowListener = OneStorePurchaseFlowListener(marketPid, additionalInfo, listener)
                val handler = Handler(Looper.getMainLooper())
                // The payload travels inside a Ref.ObjectRef alongside the pid, an empty string,
                // the account vid (or an empty string) and false; OneStorePurchaseFlowListener
                // receives the outcome.
                val purchaseRunnable = OneStorePurchaseRunnable(marketPid, "", kotlin.jvm.internal.Ref.ObjectRef<Any>().apply { element = developerPayload }, HiveLifecycle.account.vid ?: "" ,false, purchaseFlowListener)
                handler.post(purchaseRunnable)
            } else {
                // On this path the flag was never set, so nothing needs resetting before
                // reporting.
                val errorApiResult = ResultAPI(
                    ResultAPI.INVALID_PARAM,
                    ResultAPI.Code.IAPV4EmptyParamMarketPID,
                    "[HiveIAP] OneStore purchase error: need product info for market pid"
                )
                LoggerImpl.w("[HiveIAP] OneStore purchase error: need product info for market pid: $marketPid")
                IAPV4Impl.onPurchaseFinish(errorApiResult, null, listener)
            }
        }
    }

    override fun purchaseSubscriptionUpdate(
        marketPid: String,               // 구매하려는 제품 ID 전달,
        oldMarketPid: String?,          // 사용하지 않음
        additionalInfo: String?,
        listener: IAPV4.IAPV4PurchaseListener
    ) {
        // Follows the same guard, lookups and price payload as purchase, but skips the
        // existing-record check and posts OneStoreSubscriptionUpdateTask, with
        // OneStoreSubscriptionUpdateFlowListener receiving the outcome.
        LoggerImpl.v("[HiveIAP] OneStore purchaseSubscriptionUpdate")
        if (isPurchasing) {
            LoggerImpl.e("[HiveIAP] OneStore purchaseSubscriptionUpdate error: now Purchasing!")
            val apiResult = ResultAPI(
                ResultAPI.IN_PROGRESS,
                ResultAPI.Code.IAPV4InProgressPurchasing,
                "[HiveIAP] OneStore purchase error: now Purchasing!"
            )
            IAPV4Impl.onPurchaseFinish(
                apiResult,
                null,
                listener
            )
        } else {
            val productInfo = getProductInfo(marketPid)
            var oneStoreProduct: OneStoreProduct? = null

            productInfo?.let {
                LoggerImpl.i("[HiveIAP] OnesStore purchaseSubscriptionUpdate marketPid: $marketPid")
                for (product in oneStoreProducts) {
                    if (TextUtils.equals(marketPid, product.id)) {
                        oneStoreProduct = product
                        break
                    }
                }
            }

            var developerPayload: JSONObject? = null

            if (!TextUtils.isEmpty(marketPid) && productInfo != null && oneStoreProduct != null) {

                LoggerImpl.i("[HiveIAP] OneStore Purchasing")
                // As in purchase, the flag is raised only after every check has passed.
                isPurchasing = true
                developerPayload = JSONObject()
                try {
                    developerPayload.put(JSONTOKEN_PRICE, oneStoreProduct!!.price)
                } catch (e: Exception) {
                    LoggerImpl.w("[HiveIAP] OneStore developer payload exception: $e")
                }

                LoggerImpl.iL("[HiveIAP] OneStore developer payload size :  ${developerPayload.toString().toByteArray().size}, payload data : $developerPayload")

                LoggerImpl.iR("[HiveIAP] OneStore developer payload size :  , payload data : ")

                val purchaseSubscriptionFlowListener = OneStoreSubscriptionUpdateFlowListener(marketPid, additionalInfo, listener)
                val handler = Handler(Looper.getMainLooper())
                val purchaseSubscriptionRunnable = OneStoreSubscriptionUpdateTask(marketPid, "", kotlin.jvm.internal.Ref.ObjectRef<JSONObject>().apply { element = developerPayload }, HiveLifecycle.account.vid ?: "", false, purchaseSubscriptionFlowListener)
                handler.post(purchaseSubscriptionRunnable)      // 구독 결제창 띄우기
            } else {
                val errorApiResult = ResultAPI(
                    ResultAPI.INVALID_PARAM,
                    ResultAPI.Code.IAPV4EmptyParamMarketPID,
                    "[HiveIAP] OneStore purchase error: need product info for market pid"
                )
                LoggerImpl.w("[HiveIAP] OneStore purchase error: need product info for market pid: $marketPid")
                IAPV4Impl.onPurchaseFinish(errorApiResult, null, listener)
            }
        }
    }

    override fun restore(listener: IAPV4.IAPV4RestoreListener) {
        // Refuses while a purchase is running; otherwise the query runs in a runnable posted to
        // the main looper, and this method leaves the flag untouched.
        LoggerImpl.v("[HiveIAP] OneStore restore")
        if (isPurchasing) {
            LoggerImpl.e("[HiveIAP] OneStore restore error: now Purchasing!")
            val apiResult = ResultAPI(
                ResultAPI.IN_PROGRESS,
                ResultAPI.Code.IAPV4InProgressPurchasing,
                "[HiveIAP] OneStore restore error: now Purchasing!"
            )

            IAPV4Impl.onRestoreFinish(
                apiResult,
                null,
                listener
            )
        } else {

            val restoreQueryPurchaseListener = RestoreQueryPurchaseListener(listener)

            val handler = Handler(Looper.getMainLooper())
            val restoreRunnable = RestoreRunnable(restoreQueryPurchaseListener)
            handler.post(restoreRunnable)
        }
    }

    override fun restoreSubscription(listener: IAPV4.IAPV4RestoreListener) {
        // Same guard and posting pattern as restore, using the subscription runnable and its query
        // listener.
        LoggerImpl.v("[HiveIAP] OneStore restoreSubscription")
        if (isPurchasing) {
            LoggerImpl.e("[HiveIAP] OneStore restoreSubscription error: now Purchasing!")
            val apiResult = ResultAPI(
                ResultAPI.IN_PROGRESS,
                ResultAPI.Code.IAPV4InProgressPurchasing,
                "[HiveIAP] OneStore restoreSubscription error: now Purchasing!"
            )

            IAPV4Impl.onRestoreFinish(
                apiResult,
                null,
                listener
            )
        } else {
            val restoreSubscriptionQueryPurchaseListener =
                RestoreSubscriptionQueryPurchaseListener(listener)
            val handler = Handler(Looper.getMainLooper())
            val restoreSubscriptionRunnable = RestoreSubscriptionRunnable(restoreSubscriptionQueryPurchaseListener)
            handler.post(restoreSubscriptionRunnable)
        }
    }

    /**
     * Charging is not offered by this market; the caller always gets NOT_SUPPORTED and 0.
     */
    override fun showCharge(listener: IAPV4.IAPV4BalanceInfoListener) {
        LoggerImpl.v("[HiveIAP] OneStore showCharge")
        LoggerImpl.w("[HiveIAP] OneStore showCharge not supported api")
        listener.onIAPV4Balance(
            ResultAPI(
                ResultAPI.NOT_SUPPORTED,
                ResultAPI.Code.IAPV4MarketNotSupportedAPI,
                "[HiveIAP] OneStore showCharge not supported api"
            ), 0
        )
    }

    /**
     * Market selection is not offered either; the callback carries NOT_SUPPORTED and a null type
     * list.
     */
    override fun showMarketSelection(listener: IAPV4.IAPV4MarketInfoListener) {
        LoggerImpl.v("[HiveIAP] OneStore showPayment")
        LoggerImpl.w("[HiveIAP] OneStore showPayment not supported api")
        listener.onIAPV4MarketInfo(
            ResultAPI(
                ResultAPI.NOT_SUPPORTED,
                ResultAPI.Code.IAPV4MarketNotSupportedAPI,
                "[HiveIAP] OneStore showPayment not supported api"
            ), null
        )
    }

    /**
     * Has three outcomes. A pid matching a consumable record posts a consume runnable for the
     * first match only. A pid matching a subscription record succeeds immediately. A pid matching
     * neither gets RESPONSE_FAIL.
     */
    override fun transactionFinish(
        marketPid: String,
        listener: IAPV4.IAPV4TransactionFinishListener
    ) {
        LoggerImpl.v("[HiveIAP] OneStore transactionFinish : $marketPid")
        val consumeListener = TransactionFinishConsumeListener(marketPid, listener)

        for (purchaseData in mPurchaseDataList) {
            if (marketPid == purchaseData.d()) {  // 결제 정보와 아이템 정보가 일치할 경우
                // The flag is raised here and left raised when this method returns; the posted
                // runnable and its consume listener carry the work from this point.
                isPurchasing = true
                val handler = Handler(Looper.getMainLooper())
                val transactionFinishRunnable = TransactionFinishRunnable(purchaseData, consumeListener)
                handler.post(transactionFinishRunnable)
                return
            }
        }

        /**
         *  구독 제품
         *
         *  해당 purchaseData의 구매 내역이 확인된 경우 (= 완료된 결제건)
         *  - IAPV4TransactionFinish 실행 (ResultAPI, market, receipt)
         */
        for (resumedPurchaseData in mPurchaseSubscriptionDataList)      // 구독 결제 정보
        {
            if (marketPid == resumedPurchaseData.d())       // 기존 결제 정보 검색 및 비교
            {
                isPurchasing = false
                val iapResult = ResultAPI()

                val declineProduct = getProductInfo(marketPid)      // 결제 제품 리스트 접근 및 제품 정보 취득
                var receipt: IAPV4Receipt? = null
                // The receipt stays null when getProductInfo does not know the pid; the success
                // result is still reported.
                if (declineProduct != null) {
                    receipt = IAPV4ReceiptOneStoreV5(
                        declineProduct,
                        resumedPurchaseData.a(),
                        HiveLifecycle.account.vid ?: "",
                        resumedPurchaseData
                    )
                }
                IAPV4Impl.onTransactionFinish(iapResult, marketPid, receipt, listener)
                return
            }
        }

        // Reached only when neither list matched, so the guard is cleared and no receipt is
        // attached.
        run {
            val apiResult = ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4FinishMarketPidEmpty,
                "[HiveIAP] OneStore transactionFinish - not owned purchase item : $marketPid"
            )
            isPurchasing = false
            IAPV4Impl.onTransactionFinish(apiResult, marketPid, null, listener)
        }
    }

    override fun transactionMultiFinish(
        marketPidList: ArrayList<String>,
        listener: IAPV4.IAPV4TransactionMultiFinishListener
    ) {
        // Runs one thread per matching (pid, record) pair; the threads share the result and
        // receipt lists and the latch.
        LoggerImpl.v("[HiveIAP] OneStore transactionMultiFinish")
        val resultList = ArrayList<ResultAPI>()
        val reciptList = ArrayList<IAPV4ReceiptOneStoreV5?>()
        // The latch is sized to the number of pids, so for ["a","b"] with one record each, two
        // threads start and the caller waits for two countdowns.
        val consumeCount = CountDownLatch(marketPidList.size)

        for (marketPid in marketPidList) {
            for (purchaseData in mPurchaseDataList) {
                if (marketPid == purchaseData.d()) {
                    Thread(
                        TransactionMultiFinishRunnable(
                            marketPid,
                            purchaseData,
                            reciptList,
                            resultList,
                            consumeCount
                        )
                    ).start()
                }
            }
        }

        try {
            // Blocks the calling thread until the latch reaches zero; an interrupt is printed, and
            // reporting continues with whatever the lists hold.
            consumeCount.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // The guard is cleared only after all waiting ends, just before the combined results and
        // receipts are reported.
        isPurchasing = false
        IAPV4Impl.onTransactionMultiFinish(resultList, marketPidList, reciptList, listener)
    }
}

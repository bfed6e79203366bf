/*
 * Builds and sends in-app purchase requests for the market, product and purchase stages, all
 * sharing one common request body filled from the current account, app and device. A market lookup
 * first probes whether the Google Play billing service can be bound, then sends its request with
 * that flag, while product lookups go out directly. Market and product responses are parsed into
 * lists and handed to the caller's callback on the main thread; a missing list or a parse failure
 * becomes an error result. Purchase-stage requests take no callback: their result code decides
 * whether revenue analytics are sent or the request is passed to IAPV4LogSender.
 */
package com.galvivo.iapv4

import android.annotation.TargetApi
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.HiveCoreInitProvider
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hiveprotocol.Protocol
import com.prilerex.hiveprotocol.iapv4.IapV4
import com.prilerex.hiveprotocol.iapv4.Market
import com.prilerex.hiveprotocol.iapv4.Product
import com.prilerex.hiveprotocol.iapv4.Purchase
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.standalone.HiveLifecycle
import org.json.JSONObject
import java.util.ArrayList
import java.util.Random
import kotlin.concurrent.thread

internal object IAPV4Network {

    /**
     * Used twice: looked up as an installed package before anything else, then set as the target
     * package of the binding intent.
     */
    private const val GOOGLE_PACKAGE_NAME = "com.android.vending"
    /**
     * Sent as the api_ver field in every request body built by setBasePostBody.
     */
    private const val API_VERSION = 2

    /**
     * Each entry's value is the string sent as the api field of the request body; purchase() is
     * given one of the three purchase stages.
     */
    enum class REQUEST_NETWORK_API constructor(val value: String) {
        REQUEST_MARKET(value = "market"),
        REQUEST_PRODUCT(value = "product"),
        REQUEST_PRE_PURCHASE(value = "pre-purchase"),
        REQUEST_PURCHASE(value = "purchase"),
        REQUEST_POST_PURCHASE(value = "post-purchase")
    }

    /**
     * [param]
     *  callback: Google 결제 서비스 사용 가능 여부
     * */
    internal fun checkGoogleService(context: Context, callback: (Boolean) -> Unit) {
        LoggerImpl.i("[HiveIAPNetwork] checkGoogleService")
        // The work runs on a new thread, so the early failure callbacks fire on that thread, while
        // ServiceConnection callbacks arrive on the main thread; callers must not assume which
        // thread reports.
        thread {
            val packageManager = context.getPackageManager()
            // 패키지 이름으로 정보 얻기
            try {
                // Throws NameNotFoundException when the package is not installed, which reports
                // false and ends the thread without trying to bind.
                packageManager.getPackageInfo(GOOGLE_PACKAGE_NAME, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                LoggerImpl.w("[HiveIAPNetwork] CheckGoogleService, Device does not have package $GOOGLE_PACKAGE_NAME")
                callback(false)
                return@thread
            }

            // The binding is only a probe of availability; whichever of these callbacks fires
            // reports the outcome.
            val connection = object : ServiceConnection {
                // The platform calls onBindingDied only on API 26 and above, so older devices
                // never reach this path.
                @TargetApi(Build.VERSION_CODES.O)
                override fun onBindingDied(name: ComponentName) {
                    LoggerImpl.w(null, "[HiveIAPNetwork] CheckGoogleService, onBindingDied")
                    callback(false)
                }

                // Called on API 28 and above when the service returns a null binder; the
                // connection is still held, so it is unbound here.
                @TargetApi(Build.VERSION_CODES.P)
                override fun onNullBinding(name: ComponentName) {
                    LoggerImpl.w(null, "[HiveIAPNetwork] CheckGoogleService, onNullBinding");
                    callback(false)
                    try {
                        context.unbindService(this)
                    } catch (e: Exception) {
                        LoggerImpl.i("[HiveIAPNetwork] CheckGoogleService, unbindService exception: $e")
                    }
                }

                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    // Google 결제 서비스가 정상적으로 연결됨
                    LoggerImpl.i("[HiveIAPNetwork] CheckGoogleService, onServiceConnected")
                    callback(true)

                    try {
                        // Unbinding right after reporting true, since the bound service is never
                        // used beyond this check.
                        context.unbindService(this)
                    } catch (e: Exception) {
                        LoggerImpl.i("[HiveIAPNetwork] CheckGoogleService, unbindService exception: $e")
                    }
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    // Google 결제 서비스 연결이 끊어짐
                    LoggerImpl.w("[HiveIAPNetwork] CheckGoogleService, onServiceDisconnected")
                    callback(false)
                }
            }

            try {
                val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                serviceIntent.setPackage(GOOGLE_PACKAGE_NAME)
                // Confirms that some service answers the billing intent before binding; an empty
                // list means no billing service exists on the device.
                val list = context.packageManager.queryIntentServices(serviceIntent, 0)
                if (list.isEmpty()) {
                    LoggerImpl.w("[HiveIAPNetwork] CheckGoogleService, No matching google services")
                    callback(false)
                    return@thread
                }

                // A true result only means the bind request was accepted; the real outcome arrives
                // later through the connection, so no callback is made here.
                val result = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
                if (result) {
                    LoggerImpl.i("[HiveIAPNetwork] CheckGoogleService, request bindService. waiting for ServiceConnection")
                } else {
                    LoggerImpl.w("[HiveIAPNetwork] CheckGoogleService, bindService failed. Connection is not made.")
                    callback(false)
                }
            } catch (e: Exception) {
                // Any exception from the query or the bind is reported as the service being
                // unavailable.
                LoggerImpl.w("[HiveIAPNetwork] CheckGoogleService, query google services exception")
                callback(false)
            }
        }
    }

    /**
     * Fills the receiver with the fields every request shares and returns the same protocol so
     * calls can chain. It reads HiveLifecycle.account and IAPV4Impl.selectedMarket at call time,
     * so both must be set before a request is built.
     */
    private fun Protocol<*>.setBasePostBody(requestCmd: REQUEST_NETWORK_API): Protocol<*> {
        val basePostBodyJSONObj = this

        LoggerImpl.i("[HiveIAPNetwork] basePostBody")

        val selectedDid = HiveLifecycle.account.did

        val tempAccount = HiveLifecycle.account

        with(basePostBodyJSONObj) {
            // Request parameter
            setParam(HiveKeys.KEY_api, requestCmd.value)
            // A selected market of 0 is sent as JSON null rather than as the number 0.
            setParam(
                HiveKeys.KEY_market_id,
                if (IAPV4Impl.selectedMarket == 0) JSONObject.NULL else IAPV4Impl.selectedMarket
            )
            setParam(HiveKeys.KEY_appid, Configuration.appId)
            setParam(HiveKeys.KEY_appversion, Android.getAppVersion())
            setParam(HiveKeys.KEY_did, selectedDid)
            setParam(HiveKeys.KEY_country, Android.getCountry())
            setParam(HiveKeys.KEY_vid_type, tempAccount.vidType)
            setParam(HiveKeys.KEY_vid, tempAccount.vid)
            // Overwrites the vid just set: with vid "" and uid "u1", the vid field is sent as
            // "u1".
            if (tempAccount.vid.isNullOrEmpty() && !tempAccount.uid.isNullOrEmpty()) {
                //vid == null 일 때 이 케이스를 탄다.
                setParam(HiveKeys.KEY_vid, tempAccount.uid)
            }
            setParam(HiveKeys.KEY_uid, tempAccount.uid)
            // Only when both vid and uid are empty and the initSDK property contains "v1" are both
            // fields set to the fixed value below.
            if(tempAccount.vid.isNullOrEmpty() && tempAccount.uid.isNullOrEmpty()){
                if(!Property.INSTANCE.getValue("initSDK").isNullOrEmpty() && Property.INSTANCE.getValue("initSDK")!!.contains("v1")){
                    setParam(HiveKeys.KEY_vid, "12345678")
                    setParam(HiveKeys.KEY_uid, "12345678")
                }
            }

            setParam(HiveKeys.KEY_vid_sessionkey, tempAccount.accessToken)
            setParam(HiveKeys.KEY_uid_sessionkey, tempAccount.uidSession)
            setParam(HiveKeys.KEY_device_model, Android.getDeviceModel())
            setParam(HiveKeys.KEY_os_version, Android.getOSVersion())
            setParam(HiveKeys.KEY_os_api_level, Android.getOSVersionCode())
            setParam(HiveKeys.KEY_api_ver, API_VERSION)
        }
        return basePostBodyJSONObj
    }

    /**
     * Resolves the market list for the given pid type; the callback gets the result, the raw
     * response, the parsed markets and the market_select_url.
     */
    fun market(
        pidType: String,
        callback: (ResultAPI, Market, ArrayList<IAPV4Impl.IAPV4Market>?, String?) -> Unit
    ) {
        val protocol = Protocol<Market>()
        val handler = Handler(Looper.getMainLooper())
        // The trace id only tags log lines and lies in 0 to 98,999... strictly 0 to 99,998, so it
        // can repeat between requests.
        val traceId = Random().nextInt(99999)
        // Runs once for each availability report from checkGoogleService and builds and sends the
        // request with that flag.
        val googleServiceCallback: (Boolean) -> Unit = {
            LoggerImpl.i("[HiveIAPNetwork] [$traceId] internalRequestNetwork")
            protocol.setBasePostBody(REQUEST_NETWORK_API.REQUEST_MARKET)
            protocol.setParam(HiveKeys.KEY_market_pid_type, pidType)
            protocol.setParam(HiveKeys.KEY_google_service_available, it)
            protocol.setParam(HiveKeys.KEY_ios_service_available, false)
            protocol.request {
                    var result: ResultAPI? = null
                    var marketList: ArrayList<IAPV4Impl.IAPV4Market>? = null
                    var marketSelectUrl: String? = null
                    // On a failed response nothing is parsed; result stays null and the response's
                    // own code is mapped by toResultAPI.
                    if (it.response.isSuccess) {
                        try {
                            val jArr = it.response.contentJSONObject.optJSONArray("market_list")
                            if (jArr != null) {
                                marketList = ArrayList()
                                val obtainLength = jArr.length()
                                for (i in 0 until obtainLength) {
                                    marketList.add(IAPV4Impl.IAPV4Market(jArr.getJSONObject(i).toString())
                                        .apply {
                                            // ONESTORE markets take their license key from a
                                            // top-level field of the response, not from their own
                                            // market entry.
                                            if (iapType == IAPV4.IAPV4Type.ONESTORE) {
                                                licenseKey = it.response.contentJSONObject.optString("onestore_license_key")
                                            }
                                        })
                                }
                            } else {
                                // Only an absent list is an error; an empty array yields an empty
                                // list and no error, and marketSelectUrl is still read in both
                                // cases.
                                result = ResultAPI(
                                    ResultAPI.RESPONSE_FAIL,
                                    ResultAPI.Code.IAPV4EmptyMarketList,
                                    "market list is empty"
                                )
                            }

                            // optString returns an empty string, not null, when the field is
                            // absent.
                            marketSelectUrl = it.response.contentJSONObject.optString("market_select_url")
                        } catch (e: java.lang.Exception) {
                            val message = "create ResponseMarket Exception: $e, \noriginal: ${it.response}"
                            LoggerImpl.w(message)
                            // Markets added before the exception stay in marketList and are still
                            // passed to the callback alongside this error.
                            result = ResultAPI(
                                ResultAPI.NETWORK,
                                ResultAPI.Code.IAPV4ResponseError,
                                message
                            )
                        }
                    }
                    // Posting to the main looper means the callback always runs on the main
                    // thread, whatever thread delivered the response.
                    handler.post(object : Runnable {
                        override fun run() {
                            // A parse error or missing list set above takes precedence over the
                            // code carried in the response.
                            callback(result ?: it.response.toResultAPI(), it, marketList, marketSelectUrl)
                        }
                    })
                }
        }
        checkGoogleService(HiveCoreInitProvider.getInitContext(), googleServiceCallback)
    }

    /**
     * Unlike market(), this sends at once, without probing the Google billing service first.
     */
    fun product(
        pidType:String,
        jsonObj: JSONObject?,
        callback:(
            ResultAPI,
            Product,
            ArrayList<IAPV4.IAPV4Product>?
        ) -> Unit
    ) {

        val protocol = Protocol<Product>()
        val handler = Handler(Looper.getMainLooper())

        val traceId = Random().nextInt(99999)
        LoggerImpl.i("[HiveIAPNetwork] [$traceId] internalRequestNetwork")

        protocol.setBasePostBody(REQUEST_NETWORK_API.REQUEST_PRODUCT)
        protocol.setParam(HiveKeys.KEY_market_pid_type, pidType)
        // The caller's fields are added after the base body, one setParam per key of jsonObj; a
        // null jsonObj adds nothing.
        protocol.apply {
                jsonObj?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = it.opt(key)
                        setParam(key, value)
                    }
                }
            }.request {
                var result: ResultAPI? = null
                var productList: ArrayList<IAPV4.IAPV4Product>? = null

                if (it.response.isSuccess) {
                    try {
                        // Parsed like the market list: an absent product_list is an error, while
                        // an empty array gives an empty list.
                        val jArr = it.response.contentJSONObject.optJSONArray("product_list")
                        if (jArr != null) {
                            val obtainLength = jArr.length()
                            productList = ArrayList()
                            for (i in 0 until obtainLength) {
                                productList.add(IAPV4.IAPV4Product(jArr.getJSONObject(i).toString()))
                            }
                        } else {
                            result = ResultAPI(
                                ResultAPI.RESPONSE_FAIL,
                                ResultAPI.Code.IAPV4EmptyProductList,
                                "product info is empty"
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        val message = "create ResponseProduct Exception: $e, \noriginal: ${it.response}"
                        LoggerImpl.w(message)
                        result = ResultAPI(
                            ResultAPI.NETWORK,
                            ResultAPI.Code.IAPV4ResponseError,
                            message
                        )
                    }
                }

                // The callback always runs on the main thread, with any parse error taking
                // precedence over the response's code.
                handler.post(object : Runnable {
                    override fun run() {
                        callback(result ?: it.response.toResultAPI(), it, productList)
                    }
                })

            }
    }

    /**
     * Fire-and-forget: nothing is returned to the caller, and the response is used only to send
     * revenue analytics or hand the request to IAPV4LogSender.
     */
    fun purchase(
        requestCmd: REQUEST_NETWORK_API,
        jsonObj: JSONObject?,
        iapV4Receipt: IAPV4.IAPV4Receipt? = null
    ) {

        val protocol = Protocol<Purchase>()

        protocol.setBasePostBody(requestCmd)
        protocol.apply {
                jsonObj?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = it.opt(key)
                        setParam(key, value)
                    }
                }
            }.request {
                var analyticsRevenue: AnalyticsImpl.AnalyticsRevenue? = null
                // Revenue is built only for the post-purchase stage and only when a receipt was
                // passed; otherwise it stays null.
                if (iapV4Receipt != null && requestCmd == REQUEST_NETWORK_API.REQUEST_POST_PURCHASE) {
                    analyticsRevenue = IAPV4Impl.createAnalyticsRevenue(iapV4Receipt)
                }

                // A false result, meaning any code other than the ones sendAnalyticsRevenue
                // accepts, passes the request's URL and body to IAPV4LogSender.
                if (!sendAnalyticsRevenue(it.response.iapV4Result, analyticsRevenue)) {
                    try {
                      // Kotlin's String(ByteArray) decodes the body bytes as UTF-8.
                      IAPV4LogSender.offer(it.coreRequest.url, String(it.coreRequest.body), analyticsRevenue)
                    } catch (e: java.lang.Exception) {
                        LoggerImpl.w("[HiveIAPNetwork] $requestCmd Exception: $e")
                    }
                }
            }

    }

    /**
     * Returns true for result 0 and the two codes listed below, false otherwise. Revenue is sent
     * only on 0 and only when analyticsRevenue is not null, so a post-purchase call without a
     * receipt returns true but sends nothing.
     */
    internal fun sendAnalyticsRevenue(iapV4Result: Int, analyticsRevenue: AnalyticsImpl.AnalyticsRevenue?): Boolean {
        LoggerImpl.iL("[HiveIAPNetwork] sendAnalyticsRevenue - iapV4Result: $iapV4Result, analyticsRevenue: $analyticsRevenue")
        LoggerImpl.iR("[HiveIAPNetwork] sendAnalyticsRevenue - iapV4Result: $iapV4Result, analyticsRevenue: ")
        return when (iapV4Result) {
            0 -> {
                analyticsRevenue?.let { revenue ->
                    AnalyticsImpl.sendRevenueEvent(revenue)
                }
                true
            }
            1000503,
            1000512 -> true
            else -> false
        }
    }

    /**
     * Maps the result code to a ResultAPI: -1 becomes a network error with the transport message,
     * 0 a success, and any other code a server response error carrying the server's message.
     */
    fun IapV4.IapV4Response.toResultAPI(): ResultAPI {
        return when (iapV4Result) {
            -1 -> {
                ResultAPI(
                    ResultAPI.NETWORK,
                    ResultAPI.Code.IAPV4NetworkError,
                    this.result.message
                )
            }
            0 -> {
                ResultAPI(
                    ResultAPI.SUCCESS,
                    ResultAPI.Code.Success,
                    iapV4ResultMsg
                )
            }
            else -> {
                ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.IAPV4ServerResponseError,
                    iapV4ResultMsg
                )
            }
        }

    }
}

/*
 * Talks to the IAP v2 server through Protocol. Each public call fills a request with a base body
 * taken from the current account, device and configuration, adds its own keys, sends it, and turns
 * the answer into a ResultAPI. Content is parsed only when the server reports success, and a parse
 * failure replaces the result with RESPONSE_FAIL. purchase and purchaseSync share answerPurchase
 * for parsing.
 */
package com.galvivo.iapv2

import android.os.Handler
import android.os.Looper
import com.galvivo.IAP
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.iapv4.IAPV4Network
import com.galvivo.standalone.HiveLifecycle
import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.HiveCoreInitProvider
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hiveprotocol.Protocol
import com.prilerex.hiveprotocol.iapv2.IapV2
import com.prilerex.hiveprotocol.iapv2.Market
import com.prilerex.hiveprotocol.iapv2.Purchase
import com.prilerex.hiveprotocol.iapv2.PurchaseCheck
import com.prilerex.hiveprotocol.iapv2.Shop
import org.json.JSONObject
import unnamed.IAPBridge

/**
 * The IAP v2 server: markets, shop, purchase check and purchase. Each answer reaches its callback on the main thread,
 * but purchaseSync's, which answers on the calling thread.
 */
object IAPV2Network {

    /**
     * Reads the account, the selected market and the configuration at call time, so each request
     * reflects the state current when it is built.
     */
    private fun Protocol<*>.setBasePostBody(api: String, body: JSONObject?): Protocol<*> {
        val account = HiveLifecycle.account
        setParam(HiveKeys.KEY_api, api)
        // A selected market of 0 is sent as JSON null rather than as the number 0.
        setParam(HiveKeys.KEY_market_id, if (IAPBridge.selectedMarket == 0) JSONObject.NULL else IAPBridge.selectedMarket)
        setParam(HiveKeys.KEY_appid, Configuration.appId)
        setParam(HiveKeys.KEY_appversion, Android.getAppVersion())
        setParam(HiveKeys.KEY_did, account.did)
        setParam(HiveKeys.KEY_country, Android.getCountry())
        setParam(HiveKeys.KEY_language, Android.getLanguage())
        setParam(HiveKeys.KEY_game_language, Configuration.gameLanguage)
        setParam(HiveKeys.KEY_vid, account.vid)
        setParam(HiveKeys.KEY_uid, account.uid)
        setParam(HiveKeys.KEY_vid_sessionkey, account.accessToken)
        setParam(HiveKeys.KEY_uid_sessionkey, account.uidSession)
        setParam(HiveKeys.KEY_server_id, Configuration.serverId)
        setParam(HiveKeys.KEY_device_model, Android.getDeviceModel())
        setParam(HiveKeys.KEY_os_version, Android.getOSVersion())
        setParam(HiveKeys.KEY_os_api_level, Android.getOSVersionCode())
        setParam(HiveKeys.KEY_vid_type, account.vidType)
        setParam(HiveKeys.KEY_api_ver, 1)
        // The caller's keys come last, so they win over a base key of the same name.
        body?.keys()?.forEach { setParam(it, body.opt(it)) }
        return this
    }

    /**
     * There are three cases. A transport failure gives NETWORK with the transport message, and a
     * server success gives SUCCESS with the server's message. Any other answer gives RESPONSE_FAIL
     * with the code in the text; for example, a result of 5 reads "[HiveIAP] server result 5: "
     * followed by the message.
     */
    private fun IapV2.IapV2Response.toResultAPI(): ResultAPI = when {
        !result.isSuccess -> ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.IAPNetworkError, result.message)
        isSuccess -> ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, iapV2ResultMsg)
        else -> ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPNetworkError, "[HiveIAP] server result $iapV2Result: $iapV2ResultMsg")
    }

    private fun post(call: () -> Unit) {
        // Makes a new Handler on the main looper each time, so the callback runs later on the main
        // thread, not inside this call.
        Handler(Looper.getMainLooper()).post(call)
    }

    /** The markets of this game and the market selection page; google_service_available as the Play probe finds it. */
    fun market(callback: (ResultAPI, Market, ArrayList<IAPBridge.IAPV2Market>?, String?) -> Unit) {
        // The request is built only inside the checkGoogleService callback, so
        // google_service_available carries the probe's answer.
        IAPV4Network.checkGoogleService(HiveCoreInitProvider.getInitContext()) { googleService ->
            val protocol = Protocol<Market>()
            protocol.setBasePostBody("market", null)
            protocol.setParam(HiveKeys.KEY_google_service_available, googleService)
            protocol.request {
                var result = it.response.toResultAPI()
                var markets: ArrayList<IAPBridge.IAPV2Market>? = null
                var selectUrl: String? = null
                if (it.response.isSuccess) {
                    try {
                        // A missing market_list or a malformed entry throws here, and the catch
                        // then returns no list at all rather than a partial one. A missing select
                        // URL becomes an empty string.
                        val list = it.response.contentJSONObject.getJSONArray("market_list")
                        markets = ArrayList()
                        for (i in 0 until list.length()) markets.add(IAPBridge.IAPV2Market(list.getJSONObject(i)))
                        selectUrl = it.response.contentJSONObject.optString("market_select_url")
                    } catch (e: Exception) {
                        LoggerImpl.w("[HiveIAPNetwork] market response error: $e")
                        markets = null
                        result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPNetworkError, "[HiveIAP] market response error: $e")
                    }
                }
                // The protocol object is passed back as well, so the caller can read the raw
                // response even on failure.
                post { callback(result, it, markets, selectUrl) }
            }
        }
    }

    /** The shop of a location: its game products, each joined to the market product sent. */
    fun shop(body: JSONObject, callback: (ResultAPI, Shop, IAP.IAPShop?) -> Unit) {
        val protocol = Protocol<Shop>()
        protocol.setBasePostBody("shop", body)
        protocol.request {
            var result = it.response.toResultAPI()
            var shop: IAP.IAPShop? = null
            if (it.response.isSuccess) {
                try {
                    // The shop object is handed to IAPShop as JSON text. A missing shop key gives
                    // RESPONSE_FAIL and a null shop.
                    shop = IAP.IAPShop(it.response.contentJSONObject.getJSONObject("shop").toString())
                } catch (e: Exception) {
                    result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPNetworkError, "[HiveIAP] shop response error: $e")
                }
            }
            post { callback(result, it, shop) }
        }
    }

    /** Whether the server lets the game product be bought now. */
    fun purchaseCheck(body: JSONObject, callback: (ResultAPI, PurchaseCheck) -> Unit) {
        val protocol = Protocol<PurchaseCheck>()
        protocol.setBasePostBody("purchase-check", body)
        // No content is parsed here; the caller gets only the derived result and the protocol
        // object.
        protocol.request { post { callback(it.response.toResultAPI(), it) } }
    }

    /** Sends a market receipt (or a failed purchase's log); the server answers its product, transaction and whether it is finished. */
    fun purchase(body: JSONObject, callback: (ResultAPI, Purchase, IAP.IAPProduct?, String?, Boolean) -> Unit) {
        val protocol = Protocol<Purchase>()
        protocol.setBasePostBody("purchase", body)
        // answerPurchase runs on the request's callback thread, and only the delivery of its
        // values moves to the main thread.
        protocol.request { answerPurchase(it) { r, p, product, id, finished -> post { callback(r, p, product, id, finished) } } }
    }

    /** purchase, on the calling thread (a worker's). */
    fun purchaseSync(body: JSONObject, callback: (ResultAPI, Purchase, IAP.IAPProduct?, String?, Boolean) -> Unit) {
        val protocol = Protocol<Purchase>()
        protocol.setBasePostBody("purchase", body)
        // The argument-less request returns the answered Purchase, so this call waits for the
        // server before the callback runs.
        answerPurchase(protocol.request(), callback)
    }

    private fun answerPurchase(purchase: Purchase, callback: (ResultAPI, Purchase, IAP.IAPProduct?, String?, Boolean) -> Unit) {
        var result = purchase.response.toResultAPI()
        var product: IAP.IAPProduct? = null
        var transactionId: String? = null
        var finished = false
        if (purchase.response.isSuccess) {
            val content = purchase.response.contentJSONObject
            try {
                // The product is set only when the content has a product object. An empty or
                // missing iap_transaction_id becomes null, and a missing is_transaction_finish
                // reads as false.
                content.optJSONObject("product")?.let { product = IAP.IAPProduct(it.toString()) }
                transactionId = content.optString("iap_transaction_id").ifEmpty { null }
                finished = content.optBoolean("is_transaction_finish")
            } catch (e: Exception) {
                result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPNetworkError, "[HiveIAP] purchase response error: $e")
            }
        }
        // The callback runs once per answer. It gets finished false and no product unless a
        // successful answer supplied them.
        callback(result, purchase, product, transactionId, finished)
    }
}

/*
 * Base class for an in-app purchase market backend. Subclasses implement the market operations,
 * while this class keeps the initialization flag, the bound market and a cache of shops keyed by
 * location code. internalShopInfo turns market products into a shop request and sends it through
 * IAPV2Network.shop. It caches the returned shop, then fetches the balance before answering the
 * listener. Every listener call it makes is posted to the main thread, and product lookups only
 * find products once a shop request has succeeded.
 */
package com.galvivo.iapv2

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.galvivo.IAP.IAPBalanceInfoListener
import com.galvivo.IAP.IAPMarketInfoListener
import com.galvivo.IAP.IAPProduct
import com.galvivo.IAP.IAPShop
import com.galvivo.IAP.IAPShopInfoListener
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.iapv4.MarketProduct
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.IAPBridge

abstract class IAPV2BaseMarketAPI {
    internal var isInitialized = false

    open fun isInitialized(): Boolean = isInitialized

    internal lateinit var market: IAPBridge.IAPV2Market

    /**
     * Reports whether market has been assigned; reading the lateinit market before assignment
     * throws, so check this first.
     */
    internal val isMarketValueInitialized: Boolean
        get() = this::market.isInitialized

    // Shop info cached per location code
    internal var shopHashMap = HashMap<String, IAPShop>()

    open fun getShop(): HashMap<String, IAPShop> = shopHashMap

    /**
     * Scans every cached shop and its product list, skipping shops whose list is null, and returns
     * the first product with this game pid. It returns null when no shop is cached or nothing
     * matches.
     */
    open fun getProductInfo(gamePid: String): IAPProduct? {
        LoggerImpl.v("[HiveIAP] getProductInfo (gamePid) :$gamePid")
        shopHashMap.values.forEach { shop ->
            shop.productList?.forEach { product ->
                if (product.gamePid == gamePid) return product
            }
        }
        return null
    }

    /**
     * Works like getProductInfo but matches the market pid; when several shops hold the same pid,
     * the one returned depends on HashMap iteration order.
     */
    open fun getProductInfoByMarketPid(marketPid: String): IAPProduct? {
        LoggerImpl.v("[HiveIAP] getProductInfoByMarketPid (marketPid) :$marketPid")
        shopHashMap.values.forEach { shop ->
            shop.productList?.forEach { product ->
                if (product.marketPid == marketPid) return product
            }
        }
        return null
    }

    abstract fun showMarketSelection(listener: IAPMarketInfoListener)
    abstract fun initialize(listener: IAPMarketInfoListener)
    abstract fun restore(listener: IAPBridge.RestoreListener)
    abstract fun showCharge(listener: IAPBalanceInfoListener)
    abstract fun getShopInfo(locationCode: String, listener: IAPShopInfoListener)
    abstract fun getBalanceInfo(listener: IAPBalanceInfoListener)
    abstract fun purchase(pid: String, listener: IAPBridge.PurchaseListener)
    open fun onActivityResult(
            activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    open fun onResume(activity: Activity) {}
    open fun onPause(activity: Activity) {}
    /**
     * Clears only the flag; the cached shops and the market stay set.
     */
    open fun onDestroy(activity: Activity) {
        isInitialized = false
    }

    /**
     * Builds the request {location_code, market_product_list} from each product's toJSONObject, so
     * two products give a two-element array.
     */
    protected fun <T : MarketProduct> internalShopInfo(
            subLogTag: String, baseStoreProducts: ArrayList<T>,
            locationCode: String, listener: IAPShopInfoListener) {
        LoggerImpl.v("[HiveIAP] internal $subLogTag shopInfo")

        // Every listener call below goes through this main-looper handler, so it is delivered on
        // the main thread.
        val handler = Handler(Looper.getMainLooper())
        val shopObject = JSONObject()
        val productArray = JSONArray()
        try {
            for (item in baseStoreProducts) {
                productArray.put(item.toJSONObject())
            }
            shopObject.put("location_code", locationCode)
            shopObject.put("market_product_list", productArray)
        } catch (e: JSONException) {
            LoggerImpl.w("[HiveIAP] $subLogTag shopInfo Error : $e")
            handler.post(
                    Runnable {
                        listener.onIAPShopInfo(
                                ResultAPI(
                                        ResultAPI.INVALID_PARAM,
                                        ResultAPI.Code.IAPShopInfoParamJsonException,
                                        "[HiveIAP] $subLogTag shopInfo Error : $e"), null, 0)
                    })
            return
        }
        IAPV2Network.shop(shopObject) { resultApi, task, iapShop ->
            LoggerImpl.iL(
                    "[HiveIAP] onRequestNetworkTaskListener REQUEST_SHOP: " +
                            task.response.toString())
            LoggerImpl.iR(
                    "[HiveIAP] onRequestNetworkTaskListener REQUEST_SHOP: " +
                            task.response.result)
            if (task.response.isSuccess && iapShop != null) {
                LoggerImpl.d("[HiveIAP] $subLogTag ShopInfo REQUEST_SHOP was successful.")
                // The server's location code, upper-cased with Locale.US so the key does not vary
                // with device locale, becomes the cache key; for example, "kr" is stored under
                // "KR". When the server sends no code, the requested code is used as it is.
                var location = iapShop.locationCode
                if (location != null) {
                    location = location.uppercase(Locale.US)
                    if (location == null) location = locationCode
                } else {
                    location = locationCode
                }
                shopHashMap[location!!] = iapShop
                // The shop is cached before the balance is fetched. The listener receives the shop
                // request's result together with the balance, while the balance call's own result
                // is not passed on.
                IAPBridge.getBalanceInfo(
                        object : IAPBalanceInfoListener {
                            override fun onIAPBalance(result: ResultAPI, balance: Int) {
                                handler.post(
                                        Runnable {
                                            if (listener != null) {
                                                listener.onIAPShopInfo(resultApi, iapShop, balance)
                                            }
                                        })
                            }
                        })
            } else {
                // On failure or a null shop the cache is left unchanged, and the listener gets the
                // network result with a null shop and a zero balance.
                LoggerImpl.w("[HiveIAP] $subLogTag REQUEST_SHOP error: $resultApi")
                handler.post(
                        Runnable {
                            listener?.onIAPShopInfo(resultApi, null, 0)
                        })
            }
        }
    }
}

/*
 * Runs a WeChat payment for an order described by a URI. purchaseLebiOnWechat reads the order's
 * query parameters, then builds and signs a PayReq and sends it through one shared IWXAPI. The
 * listener, order id and svc value are kept in the object's fields until a result is reported. The
 * result arrives when onActivityCreated or onActivityNewIntent passes an intent to handleIntent
 * with mIWXAPIPayHandler, which maps the PayResp code to the listener's success, cancel or fail
 * callback. Every reporting path clears the order state through resetOrder, and starting a new
 * purchase overwrites any order still pending.
 */
package com.galvivo.iapv4.lebi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.prilerex.hivecore.HiveCoreInitProvider
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.iapv4.wechat.WXPayConstants
import com.galvivo.iapv4.wechat.WXPayUtil
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.ui.Resource
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.TreeMap
import org.json.JSONException
import org.json.JSONObject

/**
 * As a singleton object, this holds one set of order state for the whole process, so only one
 * purchase can be tracked at a time.
 */
object LebiOnWXPay {

    /**
     * Created on the first getIWXAPI call and reused afterwards, so the context and appid passed
     * to later calls are ignored.
     */
    private var mIWXAPI: IWXAPI? = null
    private var mOnWXPayListener: OnWXPayListener? = null
    /**
     * Copied into every callback's JSON; null before a purchase starts and after resetOrder.
     */
    private var mOrderId: String? = null
    private var mSvc: String? = null

    var wechatAppId: String = ""
        get() {
            // A value is looked up only while the field is blank. A non-blank result is cached in
            // the field, while a blank one makes the next read repeat the lookup. All exceptions
            // are swallowed, so the result can stay "".
            if (field.isBlank()) {
                HiveLifecycle.getHiveConfigProviders()?.let { jsonObject ->
                    try {
                        jsonObject.keys().forEach { key ->
                            if (key.equals("wechat", true)) {
                                // Keys are matched ignoring case, and the loop visits every key,
                                // so if both "wechat" and "WeChat" exist, the last one visited
                                // wins.
                                field = jsonObject.getJSONObject(key).optString("@id", "") ?: ""
                            }
                        }
                    } catch (_: Exception) {}
                }
                if (field.isBlank()) {
                    try {
                        field = Resource.getString("wechat_appid") ?: ""
                    } catch (_: Exception) {
                    }
                }
            }
            return field
        }

    var wechatPaymentKey: String = ""
        get() {
            // Resolved the same way as wechatAppId, but from "@paymentKey" and the "wechat_key"
            // resource; this value is the signing key.
            if (field.isBlank()) {
                HiveLifecycle.getHiveConfigProviders()?.let { jsonObject ->
                    try {
                        jsonObject.keys().forEach { key ->
                            if (key.equals("wechat", true)) {
                                field = jsonObject.getJSONObject(key).optString("@paymentKey", "") ?: ""
                            }
                        }
                    } catch (_: Exception) {}
                }
                if (field.isBlank()) {
                    try {
                        field = Resource.getString("wechat_key") ?: ""
                    } catch (_: Exception) {
                    }
                }
            }
            return field
        }

    /**
     * After this runs, late responses find no listener, so the ?. calls in onResp and
     * callOnPurchaseFailBack send nothing.
     */
    private fun resetOrder() {
        mOnWXPayListener = null
        mOrderId = null
        mSvc = null
    }

    internal fun callOnPurchaseFailBack(aOnWXPayListener: OnWXPayListener?) {
        // The JSON is built before resetOrder so that it still carries the current order id and
        // svc. If building it throws, the listener receives null.
        var retJsonData: JSONObject? = null
        aOnWXPayListener?.let {
            try {
                retJsonData = JSONObject().apply {
                    put("errCode", "-1")
                    put("appId", wechatAppId)
                    put("orderId", mOrderId)
                    put("isSvc", mSvc)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            aOnWXPayListener.onPurchaseFail(retJsonData)
        }
        // The order is reset even when no listener was given.
        resetOrder()
    }

    fun getIWXAPI(activity: Activity?): IWXAPI {
        // Passes a null appid, so when this call creates the API it registers wechatAppId.
        return getIWXAPI(activity, null)
    }

    fun getIWXAPI(context: Context?, appid: String?): IWXAPI {
        // createWXAPI receives the raw appid, which may be null, while registerApp falls back to
        // wechatAppId. The context falls back to HiveCoreInitProvider.initContext.
        return mIWXAPI ?: WXAPIFactory.createWXAPI(context ?: HiveCoreInitProvider.initContext, appid).apply {
            registerApp(appid ?: wechatAppId)
            mIWXAPI = this
        }
    }

    fun isWechatAppInstalled(context: Context): Boolean {
        return getIWXAPI(context, wechatAppId).isWXAppInstalled
    }

    fun onActivityCreated(activity: Activity) {
        LoggerImpl.i("WeChat", "WeChatImpl : onActivityCreated")
        // Hands the activity's launching intent to the pay handler; the boolean returned by
        // handleIntent is only logged.
        LoggerImpl.i("WeChat", "mIWXAPI.handleIntent : ${getIWXAPI(activity).handleIntent(activity.intent, mIWXAPIPayHandler)}")
    }

    fun onActivityNewIntent(intent: Intent) {
        LoggerImpl.i("WeChat", "WeChatImpl : onActivityNewIntent")
        // With a null activity, the cached API is used if present; otherwise one is created from
        // the init context.
        LoggerImpl.i("WeChat", "mIWXAPI.handleIntent : ${getIWXAPI(null).handleIntent(intent, mIWXAPIPayHandler)}")
    }

    // use Payment Process
    fun purchaseLebiOnWechat(activity: Activity, uri: Uri, listener: OnWXPayListener) {
        // The listener is stored first so that even the earliest failure below reports to it.
        mOnWXPayListener = listener
        val partnerid = uri.getQueryParameter("partnerid")
        val prepayid = uri.getQueryParameter("prepay_id")
        val packageValue = uri.getQueryParameter("package")
        // toInt throws NumberFormatException on a non-numeric value before any callback is made.
        val cash = uri.getQueryParameter("cash")?.toInt() ?: 0
        val money = uri.getQueryParameter("money")?.toInt() ?: 0
        val orderid = uri.getQueryParameter("orderid")
        val timeStamp = uri.getQueryParameter("timestamp")
        val sign = uri.getQueryParameter("sign")
        val nonceStr = uri.getQueryParameter("nonce_str")
        val svc = uri.getQueryParameter("svc")

        // These are saved before the install check so that the not-installed failure JSON includes
        // them.
        mOrderId = orderid
        mSvc = svc

        val weChatApi = getIWXAPI(activity, wechatAppId)
        if (!weChatApi.isWXAppInstalled) {
            callOnPurchaseFailBack(mOnWXPayListener)
            return
        }
        val request = PayReq()
        request.apply {
            this.appId = wechatAppId
            this.nonceStr = WXPayUtil.generateNonceStr()
            // Adds the prefix "Sign=" unless the value already has it, so "WXPay" becomes
            // "Sign=WXPay" and "Sign=WXPay" stays unchanged.
            this.packageValue = (if (packageValue != null && packageValue.startsWith("Sign=")) "" else "Sign=") + packageValue
            this.partnerId = partnerid
            this.prepayId = prepayid
            // Adds 8 * 3600 = 28800 and keeps only the first 10 characters of the decimal string.
            // A 13-digit value is therefore cut to its leading 10 digits, and a value shorter than
            // 10 digits would make substring throw.
            this.timeStamp = (WXPayUtil.getCurrentTimestamp() + 8 * 3600).toString().run {
                substring(0, 10)
            }

            val now = WXPayUtil.getCurrentTimestamp()
            val today = (now + 8 * 3600 * 1000).toString()
            val todayDate = (now + 8 * 3600).toString()

            // A TreeMap keeps keys sorted, so the fields are passed to generateSignature in key
            // order. The map reads the request's own values, so changing a request field after
            // this point would leave the sign out of step with it.
            val map: MutableMap<String, String> = TreeMap<String, String>().apply {
                put("appid", appId)
                put("noncestr", request.nonceStr)
                put("package", request.packageValue)
                put("partnerid", partnerId)
                put("prepayid", prepayId)
                put("timestamp", request.timeStamp)
            }

            try {
                // apply is inline, so the return in the catch block exits purchaseLebiOnWechat
                // itself after reporting the failure.
                this.sign = WXPayUtil.generateSignature(
                    map,
                    wechatPaymentKey,
                    WXPayConstants.SignType.HMACSHA256
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
                callOnPurchaseFailBack(mOnWXPayListener)
                return
            }

        }

        // The checkArgs result is only logged; sending goes ahead whether or not it passes.
        val isParamsValid: Boolean = request.checkArgs()
        LoggerImpl.d("request.checkArgs() : $isParamsValid")
        // minimum WeChat API level that supports payment
        if (weChatApi.wxAppSupportAPI >= 570425345) {
            // The order id is stored only when it is non-null; otherwise any earlier value stays
            // in WXPayEntryActivity.orderId.
            if (orderid != null) {
                WXPayEntryActivity.orderId = orderid
            }
            // On a successful send, the outcome arrives later through mIWXAPIPayHandler. An
            // unsupported API level and a failed send both fall through to the fail callback.
            if (weChatApi.sendReq(request)) {
                return
            }
        }
        callOnPurchaseFailBack(mOnWXPayListener)
    }

    private val mIWXAPIPayHandler: IWXAPIEventHandler = object : IWXAPIEventHandler {
        override fun onReq(baseReq: BaseReq) {
            LoggerImpl.i("WeChat", "mIXAPIPayHandler : onReq!")
        }

        override fun onResp(baseResp: BaseResp) {
            LoggerImpl.i("WeChat", "mIXAPIPayHandler : onResp!")
            // Responses that are not PayResp, and PayResp codes other than cancel and OK, reach
            // the callOnPurchaseFailBack call at the end.
            if (baseResp is PayResp) {
                LoggerImpl.iL("WeChat", ":: errCode : " + baseResp.errCode)
                LoggerImpl.iL("WeChat", ":: errStr : " + baseResp.errStr)
                LoggerImpl.iL("WeChat", ":: transaction : " + baseResp.transaction)
                LoggerImpl.iL("WeChat", ":: openId : " + baseResp.openId)

                LoggerImpl.iR("WeChat", ":: errCode : ")
                LoggerImpl.iR("WeChat", ":: errStr : ")
                LoggerImpl.iR("WeChat", ":: transaction : ")
                LoggerImpl.iR("WeChat", ":: openId : ")

                // The cancel and OK branches build the same JSON, with errCode as a number rather
                // than the "-1" string used on failure. Each branch resets the order and returns,
                // which skips the trailing fail callback.
                when (baseResp.errCode) {
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        var jsonObject: JSONObject? = null
                        try {
                            jsonObject = JSONObject().apply {
                                put("errCode", baseResp.errCode)
                                put("errStr", baseResp.errStr)
                                put("transcation", baseResp.transaction)
                                put("openId", baseResp.openId)
                                put("appId", wechatAppId)
                                put("orderId", mOrderId)
                                put("isSvc", mSvc)
                            }
                        } catch (e: Exception) {
                            LoggerImpl.i("WeChat", ":: generating jsonData exception : ")
                            e.printStackTrace()
                        }
                        mOnWXPayListener?.onPurchaseCancel(jsonObject)
                        resetOrder()
                        return
                    }
                    BaseResp.ErrCode.ERR_OK -> {
                        var jsonObject: JSONObject? = null
                        try {
                            jsonObject = JSONObject().apply {
                                put("errCode", baseResp.errCode)
                                put("errStr", baseResp.errStr)
                                put("transcation", baseResp.transaction)
                                put("openId", baseResp.openId)
                                put("appId", wechatAppId)
                                put("orderId", mOrderId)
                                put("isSvc", mSvc)
                            }
                        } catch (e: Exception) {
                            LoggerImpl.i("WeChat", ":: generating jsonData exception : ")
                            e.printStackTrace()
                        }
                        mOnWXPayListener?.onPurchaseSuccess(jsonObject)
                        resetOrder()
                        return
                    }
                }
            }
            callOnPurchaseFailBack(mOnWXPayListener)
        }
    }

    /**
     * Each callback gets the JSON described above, or null if building it threw.
     */
    interface OnWXPayListener {
        fun onPurchaseSuccess(data: JSONObject?)
        fun onPurchaseFail(data: JSONObject?)
        fun onPurchaseCancel(data: JSONObject?)
    }

}

/*
 * Receives the promotion Init response and a list of web view descriptions and reports which
 * promotion badges should be shown. A transport failure reports a network error and a server-side
 * failure reports a response error, both with a null list on the calling thread. On success, a web
 * view becomes a badge only if it has badge data and a known type, its badge window covers the
 * current time, and PromotionBadgeManager records no request for that content since the window
 * began. The collected list is posted to the main looper.
 */
package com.galvivo.promotion

import android.os.Handler
import android.os.Looper
import com.prilerex.hiveprotocol.promotionv2.Init
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import java.util.ArrayList

class BadgeInfoCallback constructor(
    private val fApiName: String,
    private val listener: Promotion.PromotionBadgeInfoListener?
) :
    (Init, Int, ArrayList<PromotionNetwork.WebViewInfo>) -> Unit {
    override fun invoke(init: Init, count: Int, webViewInfoList: ArrayList<PromotionNetwork.WebViewInfo>) {
        // Created before the branch, but only the success path fills it; the failure paths pass
        // null instead.
        val badgeInfoList = ArrayList<Promotion.PromotionBadge>()
        // The transport-level result is checked first; the server's own response status is
        // examined only once the request itself succeeded.
        if (init.response.result.isFailure) {
            LoggerImpl.w(Promotion.TAG, "[Promotion::getBadgeInfo] request failed")
            LoggerImpl.apiCallbackLog(
                Promotion.TAG,
                fApiName,
                init.response.result.toString()
            )
            if (listener != null) {
                listener.onReceiveInfo(
                    ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionNetworkError),
                    null
                )
            }
        } else {
            if (init.response.isFailure) {
                LoggerImpl.w(
                    Promotion.TAG,
                    "[Promotion::getBadgeInfo] response failed"
                )
                val api = ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.PromotionServerResponseError,
                    init.response.toString()
                )
                LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, api.toString())
                if (listener != null) {
                    listener.onReceiveInfo(api, null)
                }
                // Returning here stops the success handling below from also running after the
                // failure callback.
                return
            }
            LoggerImpl.i(Promotion.TAG, "[Promotion::getBadgeInfo] success")
            try {
                for (w in webViewInfoList) {
                    val badge = w.badge ?: continue
                    val target: Promotion.PromotionBadgeTarget
                    // Only these four type strings map to a target; any other type skips the
                    // entry, so unknown kinds never produce a badge.
                    when (w.typeWebView) {
                        "notice" -> target =
                            Promotion.PromotionBadgeTarget.NOTICE
                        "news" -> target =
                            Promotion.PromotionBadgeTarget.NEWS
                        "custom_board" -> target =
                            Promotion.PromotionBadgeTarget.CUSTOMBOARD
                        "custom_view" -> target =
                            Promotion.PromotionBadgeTarget.CUSTOMVIEW
                        else -> continue
                    }
                    val contentKey = w.contentKey
                    // Whole seconds since the epoch, compared directly with startDate and
                    // startDate + expire, so those values are treated as seconds too.
                    val curTime = System.currentTimeMillis() / 1000
                    val startDate = badge.startDate
                    val expire = badge.expire
                    LoggerImpl.i(Promotion.TAG, "[Promotion::getBadgeInfo] onHttpRequest() : ")
                    LoggerImpl.i(Promotion.TAG, " :: now....is = $curTime")
                    LoggerImpl.i(Promotion.TAG, " :: startDate = $startDate")
                    LoggerImpl.i(
                        Promotion.TAG,
                        " :: expire at = " + (startDate + expire) + " , (" + expire + ")"
                    )
                    LoggerImpl.i(
                        Promotion.TAG,
                        " :: showed at = " + PromotionBadgeManager.getTimeContentsRequested(
                            target,
                            contentKey
                        )
                    )
                    // Badge is active and the content has not been requested since it started
                    if (startDate <= curTime && curTime < startDate + expire) {
                        // Example: startDate 1000 and expire 600 give the window [1000, 1600); at
                        // curTime 1200 the badge is added only if the content's last request time
                        // is below 1000.
                        if (PromotionBadgeManager.getTimeContentsRequested(
                                target,
                                contentKey
                            ) < startDate
                        ) {
                            badgeInfoList.add(
                                Promotion.PromotionBadge(
                                    target,
                                    contentKey,
                                    badge.typeBadge
                                )
                            )
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // An exception ends the loop early, but badges gathered so far are still delivered
                // with a success result.
                e.printStackTrace()
            }
            val result = ResultAPI(ResultAPI.Code.Success, init.toString())
            LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
            // Unlike the failure paths, success reaches the listener on the main thread.
            Handler(Looper.getMainLooper()).post {
                if (listener != null) {
                    listener.onReceiveInfo(result, badgeInfoList)
                }
            }
        }
    }
}

/*
 * Maps a Banner response and its already parsed banners to a ResultAPI for a
 * PromotionBannerInfoListener. A request failure gives a network error and a response failure a
 * server-response error, both with a null list. Otherwise the no-argument ResultAPI and the banner
 * list are used. Every outcome is posted to the main looper.
 */
package com.galvivo.promotion

import android.os.Handler
import android.os.Looper
import com.prilerex.hiveprotocol.promotionv2.Banner
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import java.util.ArrayList

class BannerInfoStringCallback constructor(
    private val listener: Promotion.PromotionBannerInfoListener?,
    private val fApiName: String
) :
    (Banner, ArrayList<Promotion.PromotionBanner>) -> Unit {
    override fun invoke(
        response: Banner,
        promotionBanners: ArrayList<Promotion.PromotionBanner>
    ) {
        val result: ResultAPI
        // These non-null assertions throw if the response or its result is missing, before any
        // listener call is posted.
        if (response.response!!.result!!.isFailure) {
            result = ResultAPI(
                ResultAPI.NETWORK,
                ResultAPI.Code.PromotionNetworkError
            )
            LoggerImpl.w(
                Promotion.TAG,
                "[Promotion::banner] request failed : " + response.response!!.result!!
            )
            Handler(Looper.getMainLooper()).post {
                if (listener != null) {
                    listener.onReceiveInfo(result, null)
                }
            }
        } else if (response.response!!.isFailure) {
            result = ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.PromotionServerResponseError
            )
            LoggerImpl.w(
                Promotion.TAG,
                "[Promotion::banner] response failed : " + response.response
            )
            Handler(Looper.getMainLooper()).post {
                if (listener != null) {
                    listener.onReceiveInfo(result, null)
                }
            }
        } else {
            result = ResultAPI()
            LoggerImpl.i(Promotion.TAG, "[Promotion::banner] success")
            Handler(Looper.getMainLooper()).post {
                 listener?.onReceiveInfo(result, promotionBanners)
            }
        }

        // Runs on the calling thread, so this log line can appear before the posted listener call
        // has run.
        LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
    }
}

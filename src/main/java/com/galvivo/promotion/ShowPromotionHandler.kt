/*
 * Receives the result of a promotion request and either reports a failure to the listener or opens
 * the promotion UI. Checks run in order: request result, then response, then whether a promotion
 * view is already showing; each failing check ends with a CLOSED callback and a return. On success
 * it sets PromotionImpl.mShowing. It then launches HiveUiActivity over the most recent activity
 * with a PromotionLifecycle that receives this handler and the web view list.
 */
package com.galvivo.promotion

import android.content.Intent
import android.content.pm.ActivityInfo
import com.prilerex.hiveprotocol.promotionv2.Init
import com.galvivo.HiveActivity
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.Util

internal class ShowPromotionHandler(
    val fApiName: String,
    val listener: Promotion.PromotionViewListener?,
    val promotionViewType: Promotion.PromotionViewType,
    val promotionWebviewType: Promotion.PromotionWebviewType,
    val bShowAlways: Boolean
) : Function3<Init, Int, ArrayList<PromotionNetwork.WebViewInfo>, Unit> {
    override fun invoke(
        init: Init,
        count: Int,
        webViewInfoList: ArrayList<PromotionNetwork.WebViewInfo>
    ) {
        // A failed request gives the caller NETWORK/PromotionNetworkError rather than the
        // request's own result, which only goes to the log.
        if (init.response.result.isFailure) {
            LoggerImpl.w(Promotion.TAG, "[Promotion::showPromotion] request failed")
            LoggerImpl.apiCallbackLog(
                Promotion.TAG,
                fApiName,
                init.response.result.toString()
            )
            listener?.onPromotionView(
                ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionNetworkError),
                Promotion.PromotionViewResultType.CLOSED
            )
            return
        }

        // Reached only when the request itself succeeded; the server's resultMessage is passed on
        // to the caller.
        if (init.response.isFailure) {
            LoggerImpl.w(Promotion.TAG, "[Promotion::showPromotion] response failed")
            val result =
                ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.PromotionServerResponseError,
                    init.response.resultMessage
                )
            LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
            listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
            return
        }

        LoggerImpl.i(Promotion.TAG, "[Promotion::showPromotion] success")

        // Only one promotion view may be shown at a time
        if (PromotionImpl.mShowing) {
            // Unlike the two failure paths above, this path does not write the callback log.
            val result =
                ResultAPI(
                    ResultAPI.IN_PROGRESS,
                    ResultAPI.Code.PromotionAlreadyShowing,
                    "Duplicated Call of : $fApiName"
                )
            listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
            return
        }
        // Set before launching, so a second response arriving meanwhile is rejected; nothing in
        // this class clears it.
        PromotionImpl.mShowing = true

        val intent = Intent().apply {
            if (promotionViewType == Promotion.PromotionViewType.NEWS ||
                promotionViewType == Promotion.PromotionViewType.NOTICE
            ) {
                // NEWS and NOTICE views ask the UI activity for a clear background; other view
                // types send no such extra.
                putExtra("hive_ui_clear_background", true)
            }
            // Locks the new activity to the sensor-driven form of whichever orientation the
            // current activity has, so the promotion opens in the same orientation.
            putExtra(
                "hive_ui_activity_orientation",
                if (Util.isPortrait(HiveActivity.recentActivity))
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                else
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            )
        }

        HiveUiActivity.launch(
            HiveActivity.recentActivity, intent,
            PromotionLifecycle(this, webViewInfoList)
        )
    }
}

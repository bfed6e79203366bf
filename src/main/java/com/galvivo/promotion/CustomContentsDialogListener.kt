/*
 * Relays promotion dialog events for a CustomContentsRequest to the listener held by that
 * request's outer object, logging callbacks under its apiName. When playback finishes, the
 * activity's orientation is set from the Configuration value passed in. Both close paths clear the
 * dialog state shared in PromotionImpl and then finish the activity.
 */
package com.galvivo.promotion

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import unnamed.PromotionDialog

internal class CustomContentsDialogListener(private val outer: CustomContentsRequest, private val activity: Activity, private val orientation: Int) : PromotionDialog.PromotionDialogListener {
    override fun onPlaybackStart(result: ResultAPI) {
        outer.outer.listener?.onPromotionView(result, Promotion.PromotionViewResultType.START_PLAYBACK)
    }

    override fun onPlaybackFinish(result: ResultAPI) {
        outer.outer.listener?.onPromotionView(result, Promotion.PromotionViewResultType.FINISH_PLAYBACK)
        // 회전
        activity.requestedOrientation = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun needDialogClosed(result: ResultAPI) {
        //dialog dismiss
        PromotionImpl.mPromotionDialog?.run {
            dismissMercury()

            PromotionImpl.mPromotionDialogListener = null
            PromotionImpl.mShowing = false

            LoggerImpl.apiCallbackLog(Promotion.TAG, outer.outer.apiName, result.toString())
            outer.outer.listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
        }
        // This is cleared outside the run block, so PromotionImpl holds no dialog after either
        // close path.
        PromotionImpl.mPromotionDialog = null
        activity.finish()
    }

    override fun needDialogClosed(result: ResultAPI, scheme: String) {
        //dialog dismiss
        PromotionImpl.mPromotionDialog?.run {
            dismissMercury()

            PromotionImpl.mPromotionDialogListener = null
            PromotionImpl.mShowing = false

            LoggerImpl.apiCallbackLog(Promotion.TAG, outer.outer.apiName, result.toString())
            // This path does the same teardown as the other close path but reports GOBACK to the
            // listener instead of CLOSED.
            outer.outer.listener?.onPromotionView(result, Promotion.PromotionViewResultType.GOBACK)
        }
        PromotionImpl.mPromotionDialog = null
        activity.finish()
    }

    override fun onDialogShow() {
        val result = ResultAPI()
        LoggerImpl.apiCallbackLog(Promotion.TAG, outer.outer.apiName, result.toString())
        outer.outer.listener?.onPromotionView(result, Promotion.PromotionViewResultType.OPENED)
    }
}

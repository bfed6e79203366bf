/*
 * Handles the server's reply to a review request and decides whether to show the review dialog.
 * Checks run in order: request failure, response failure, state not equal to 1, blank
 * url/title/message, and a review already showing. Each failing check reports a CLOSED result and
 * stops. Only when all pass does it set PromotionImpl.mShowingReview and launch HiveUiActivity
 * with a ReviewLifecycle. The ReviewLifecycle's ReviewDialogListener later clears the flag and
 * reports the user's choice through this handler's listener and fApiName.
 */
package com.galvivo.promotion

import android.content.Intent
import android.content.pm.ActivityInfo
import com.prilerex.hiveprotocol.promotionv2.Review
import com.galvivo.HiveActivity
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.Util

internal class ShowReviewHandler(
    val fApiName: String,
    val listener: Promotion.PromotionViewListener?
) : Function1<Review, Unit> {
    override fun invoke(review: Review) {
        if (review.response.result.isFailure) {
            LoggerImpl.w(Promotion.TAG, "[showReview] request failed")
            LoggerImpl.apiCallbackLog(
                Promotion.TAG,
                fApiName,
                review.response.result.toString()
            )
            listener?.onPromotionView(
                ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionNetworkError),
                Promotion.PromotionViewResultType.CLOSED
            )
            return
        }
        LoggerImpl.i(Promotion.TAG, "[showReview] request success")

        if (review.response.isFailure) {
            LoggerImpl.w(Promotion.TAG, "[showReview] response error")
            val result =
                ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.PromotionServerResponseError,
                    review.response.resultMessage
                )
            LoggerImpl.apiCallbackLog(
                Promotion.TAG,
                fApiName,
                result.toString()
            )
            listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
            return
        }

        // A state other than 1 is not treated as an error: the caller gets Success with the
        // review's string form as message, and no dialog opens.
        if (review.response.state != 1) {
            LoggerImpl.w(Promotion.TAG, "[showReview] response state is not 1(true)")
            val result =
                ResultAPI(
                    ResultAPI.Code.Success,
                    review.toString()
                )
            LoggerImpl.apiCallbackLog(
                Promotion.TAG,
                fApiName,
                result.toString()
            )
            listener?.onPromotionView(
                result, Promotion.PromotionViewResultType.CLOSED
            )
            return
        }

        // All three fields need non-whitespace text; for example a title of "   " counts as blank
        // and ends here with PromotionInvalidResponseData.
        if (review.response.url.isBlank() ||
            review.response.labelTitle.isBlank() ||
            review.response.labelMsg.isBlank()
        ) {
            LoggerImpl.w(Promotion.TAG, "[showReview] response data error")
            val result =
                ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.PromotionInvalidResponseData,
                    review.toString()
                )
            LoggerImpl.apiCallbackLog(
                Promotion.TAG, fApiName, result.toString()
            )
            listener?.onPromotionView(
                result, Promotion.PromotionViewResultType.CLOSED
            )
            return
        }

        // Only one review dialog may be shown at a time
        if (PromotionImpl.mShowingReview) {
            // As in the promotion handler, this duplicate-call path skips the callback log.
            val result =
                ResultAPI(
                    ResultAPI.IN_PROGRESS,
                    ResultAPI.Code.PromotionAlreadyShowing,
                    "Duplicated Call of : $fApiName"
                )
            listener?.onPromotionView(
                result,
                Promotion.PromotionViewResultType.CLOSED
            )
            return
        }
        // Set before the launch; the button handlers in ReviewDialogListener clear it again.
        PromotionImpl.mShowingReview = true

        HiveUiActivity.launch(
            HiveActivity.recentActivity, Intent().apply {
                // The orientation extra matches the current activity, as in ShowPromotionHandler;
                // no background extra is sent for reviews.
                putExtra(
                    "hive_ui_activity_orientation",
                    if (Util.isPortrait(HiveActivity.recentActivity))
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    else
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                )
            },
            ReviewLifecycle(this, review)
        )
    }
}

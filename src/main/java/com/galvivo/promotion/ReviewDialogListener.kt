/*
 * Turns the review dialog's button presses into callbacks for the caller of the review API. Each
 * of the three button handlers does the same steps. It clears PromotionImpl.mShowingReview, logs
 * the response key for that choice and writes the callback log. It then reports a CLOSED result
 * whose message is "OK", "NEXT" or "NO". The show handler reports OPENED with a default ResultAPI.
 */
package com.galvivo.promotion

import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class ReviewDialogListener(
    private val lifecycle: ReviewLifecycle
) : PromotionReviewDialog.PromotionReviewDialogListener {
    override fun onReview() {
        // Clearing the flag lets ShowReviewHandler accept the next review request; while it stays
        // true, later calls get PromotionAlreadyShowing.
        PromotionImpl.mShowingReview = false
        PromotionImpl.logReview(lifecycle.review.response.keyOk)
        val result = ResultAPI(ResultAPI.Code.Success, "OK")
        LoggerImpl.apiCallbackLog(Promotion.TAG, lifecycle.handler.fApiName, result.toString())
        lifecycle.handler.listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
    }

    override fun onNext() {
        PromotionImpl.mShowingReview = false
        PromotionImpl.logReview(lifecycle.review.response.keyNext)
        val result = ResultAPI(ResultAPI.Code.Success, "NEXT")
        LoggerImpl.apiCallbackLog(Promotion.TAG, lifecycle.handler.fApiName, result.toString())
        lifecycle.handler.listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
    }

    override fun onCancel() {
        PromotionImpl.mShowingReview = false
        PromotionImpl.logReview(lifecycle.review.response.keyNo)
        val result = ResultAPI(ResultAPI.Code.Success, "NO")
        LoggerImpl.apiCallbackLog(Promotion.TAG, lifecycle.handler.fApiName, result.toString())
        lifecycle.handler.listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
    }

    override fun onDialogShow() {
        // mShowingReview is left set here because the dialog is now open, not closed.
        val result = ResultAPI()
        LoggerImpl.apiCallbackLog(Promotion.TAG, lifecycle.handler.fApiName, result.toString())
        lifecycle.handler.listener?.onPromotionView(result, Promotion.PromotionViewResultType.OPENED)
    }
}

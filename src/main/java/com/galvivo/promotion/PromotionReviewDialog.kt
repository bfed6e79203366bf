package com.galvivo.promotion

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.prilerex.hiveprotocol.promotionv2.Review
import com.galvivo.ui.dialog.HivePopupDialog

/**
 * The review popup (hive_promotion_review_popup): the server's title and message; "ok" opens the review page,
 * "next" asks again later, and the close button or Back answers "no". Closing it finishes the activity it lives in.
 */
class PromotionReviewDialog(
    private val activity: Activity,
    private val response: Review.ReviewResponse,
    private val listener: PromotionReviewDialogListener
) {
    interface PromotionReviewDialogListener {
        fun onReview()
        fun onNext()
        fun onCancel()
        fun onDialogShow()
    }

    private val dialog = PromotionPopupDialog.Builder(activity)
        .setTitle(response.labelTitle)
        .setMessage(response.labelMsg)
        .setMainButton(response.labelOk) {
            listener.onReview()
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(response.url)))
        }
        .setSubButton(response.labelNext) { listener.onNext() }
        .setCloseButton(response.labelNo) { listener.onCancel() }
        .setDialogType(HivePopupDialog.HivePopupDialogParams.NativeDialogType.PROMOTION_REVIEW)
        .create()

    init {
        dialog.setOnCancelListener { listener.onCancel() }
        dialog.setOnDismissListener { activity.finish() }
    }

    fun show() {
        dialog.show()
        listener.onDialogShow()
    }

    fun cancel() = dialog.cancel()
}

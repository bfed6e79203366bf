/*
 * Builds and shows the review dialog when the hosting activity is created, wiring its buttons to a
 * ReviewDialogListener that reports through the handler. It cancels the dialog if the activity is
 * destroyed without finish having been called.
 */
package com.galvivo.promotion

import android.app.Activity
import android.os.Bundle
import com.prilerex.hiveprotocol.promotionv2.Review
import com.galvivo.ui.OnActivityLifecycle

internal class ReviewLifecycle(
    val handler: ShowReviewHandler,
    val review: Review
) : OnActivityLifecycle() {
    /**
     * Assigned only in onCreate and read in onDestroy, so onDestroy must not run before onCreate.
     */
    lateinit var promotionReviewDialog: PromotionReviewDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        promotionReviewDialog =
            PromotionReviewDialog(
                activity, review.response,
                ReviewDialogListener(this)
            )
        promotionReviewDialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // Activity destroyed without an explicit finish: cancel the dialog
        if (!isCalledFinish())
            promotionReviewDialog.cancel()
        super.onDestroy(activity)
    }
}

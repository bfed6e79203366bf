/*
 * Shows a share dialog with the invite message and link when the hosting activity is created,
 * passing the share listener straight to it. It dismisses the dialog if the activity is destroyed
 * without finish having been called.
 */
package com.galvivo.promotion

import android.app.Activity
import android.os.Bundle
import com.galvivo.Promotion
import com.galvivo.ui.OnActivityLifecycle

internal class UAShareLifecycle(
    private val inviteMessage: String,
    private val inviteLink: String,
    private val listener: Promotion.PromotionShareListener
) : OnActivityLifecycle() {
    /**
     * Assigned in onCreate and read in onDestroy, so it is uninitialized until the activity has
     * been created.
     */
    lateinit var promotionUAShareDialog: PromotionUAShareDialog
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        promotionUAShareDialog =
            PromotionUAShareDialog(activity, inviteMessage, inviteLink, listener)
        promotionUAShareDialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // Activity destroyed without an explicit finish: dismiss the dialog
        if (!isCalledFinish())
            promotionUAShareDialog.dismiss()
        super.onDestroy(activity)
    }
}

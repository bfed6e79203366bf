package com.galvivo.promotion

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.prilerex.hiveprotocol.promotionv2.MoreGames
import com.galvivo.ui.dialog.HivePopupDialog

/**
 * The exit popup (hive_default_popup): the server's message; "close" exits the game, "more" opens the more-games
 * page, and the close button or Back cancels. Closing it finishes the activity it lives in.
 */
class PromotionExitDialog(
    private val activity: Activity,
    private val response: MoreGames.MoreGamesResponse,
    private val listener: PromotionExitDialogListener
) {
    interface PromotionExitDialogListener {
        fun onDialogShow()
        fun onExit()
        fun onMoreGames()
        fun onCancel()
    }

    private val dialog = PromotionPopupDialog.Builder(activity)
        .setMessage(response.labelMsg)
        .setMainButton(response.labelClose) { listener.onExit() }
        .setSubButton(response.labelMore) {
            listener.onMoreGames()
            if (response.url.isNotBlank()) activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(response.url)))
        }
        .setCloseButton(response.labelCancel) { listener.onCancel() }
        .setDialogType(HivePopupDialog.HivePopupDialogParams.NativeDialogType.DEFAULT)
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

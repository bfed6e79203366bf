package com.galvivo.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window

/**
 * A popup of the SDK's style: the subclass loads its layout and wires its buttons from the params a Builder filled.
 */
abstract class HivePopupDialog(params: HivePopupDialogParams) : Dialog(params.context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    abstract fun hivePopupDialogLoadLayout(params: HivePopupDialogParams)

    abstract fun hivePopupDialogButtonSetting(params: HivePopupDialogParams)

    class HivePopupDialogParams(val context: Context) {
        enum class NativeDialogType { DEFAULT, BLACKLIST, PROMOTION_REVIEW }

        var title: String? = null
        var message: CharSequence? = null
        var subButtonText: String? = null
        var mainButtonText: String? = null
        var subButtonListener: View.OnClickListener? = null
        var mainButtonListener: View.OnClickListener? = null
        var closeButtonListener: View.OnClickListener? = null
        var cancelListener: DialogInterface.OnCancelListener? = null
        var dismissListener: DialogInterface.OnDismissListener? = null
        /** Seconds left on a timed popup, and when it closes (elapsedRealtime, ms). */
        var remainingTime: Int = 0
        var dialogCloseTime: Long = 0
        var dialogType: NativeDialogType = NativeDialogType.DEFAULT
    }

    abstract class Builder(context: Context) {
        val hivePopupDialogParams = HivePopupDialogParams(context)

        fun setTitle(title: String?): Builder {
            hivePopupDialogParams.title = title
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            hivePopupDialogParams.message = message
            return this
        }

        fun setSubButton(text: String?, listener: View.OnClickListener?): Builder {
            hivePopupDialogParams.subButtonText = text
            hivePopupDialogParams.subButtonListener = listener
            return this
        }

        fun setMainButton(text: String?, listener: View.OnClickListener?): Builder {
            hivePopupDialogParams.mainButtonText = text
            hivePopupDialogParams.mainButtonListener = listener
            return this
        }

        /** The close button is an icon: it shows when it has a listener; the text is not shown. */
        fun setCloseButton(text: String?, listener: View.OnClickListener?): Builder {
            hivePopupDialogParams.closeButtonListener = listener
            return this
        }

        fun setDialogType(dialogType: HivePopupDialogParams.NativeDialogType): Builder {
            hivePopupDialogParams.dialogType = dialogType
            return this
        }

        /** The popup, its layout loaded and its buttons wired. */
        abstract fun create(): HivePopupDialog
    }
}

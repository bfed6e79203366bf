/*
 * Builds a promotion popup dialog from a shared parameter object. The builder creates the dialog,
 * loads a layout chosen by dialog type, then fills in the text and wires the clicks. Layout
 * loading must come first, because the later step looks up views inside the content view it sets.
 * Each of the three buttons posts its click to the main thread, runs its listener from the
 * parameters and then dismisses the dialog.
 */
package com.galvivo.promotion

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.galvivo.ui.Resource
import com.galvivo.ui.dialog.HiveAnimationButton
import com.galvivo.ui.dialog.HivePopupDialog
import com.galvivo.ui.effect.setTouchEffect

class PromotionPopupDialog: HivePopupDialog {

    constructor(params: HivePopupDialogParams): super(params)

    override fun hivePopupDialogLoadLayout(params: HivePopupDialogParams) {
        // The review type gets its own layout; any other type falls back to the default popup
        // layout.
        val layoutId = when(params.dialogType) {
            HivePopupDialogParams.NativeDialogType.PROMOTION_REVIEW -> Resource.getLayoutId(params.context, "hive_promotion_review_popup")
            else -> Resource.getLayoutId(params.context, "hive_default_popup")
        }
        this.setContentView(layoutId)

        // TextUtils.isEmpty treats null as empty, so a missing label hides that button's container
        // entirely.
        if(TextUtils.isEmpty(params.subButtonText)) {
            val subButtonRoot: View = this.findViewById<View>(Resource.getViewId(params.context, "popup_button_sub_button"))
            subButtonRoot.visibility = View.GONE
        }
        if(TextUtils.isEmpty(params.mainButtonText)) {
            val mainButtonRoot: View = this.findViewById<View>(Resource.getViewId(params.context, "popup_button_main_button"))
            mainButtonRoot.visibility = View.GONE
        }

        // Example: with sub "Later" and main "OK" the spacer is shown; with only "OK" it keeps its
        // layout default.
        if(!TextUtils.isEmpty(params.subButtonText) && !TextUtils.isEmpty(params.mainButtonText)) {
            val spaceRoot: View = this.findViewById<View>(Resource.getViewId(params.context, "popup_button_space"))
            spaceRoot.visibility = View.VISIBLE
        }
    }

    /**
     * Every lookup below searches the content view set by hivePopupDialogLoadLayout, so that
     * method must run first.
     */
    override fun hivePopupDialogButtonSetting(params: HivePopupDialogParams) {
        val titleRoot = this.findViewById<View>(Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_title")) as TextView

        val messageRoot = this.findViewById<View>(Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_message")) as TextView

        val subButtonRoot = this.findViewById<View>(Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_sub_button")) as TextView

        val mainButtonRoot = this.findViewById<View>(Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_main_button")) as TextView

        val closeButtonRoot = this.findViewById<HiveAnimationButton>(Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_close"))

        // title
        if(TextUtils.isEmpty(params.title)) {
            titleRoot.visibility = View.GONE
        }
        else {
            titleRoot.text = params.title
        }

        // message
        if(TextUtils.isEmpty(params.message)) {
            messageRoot.visibility = View.GONE
        }
        else {
            messageRoot.text = params.message
        }

        // sub button
        if(!TextUtils.isEmpty(params.subButtonText)) {
            subButtonRoot.text = params.subButtonText
        }

        // main button
        if(!TextUtils.isEmpty(params.mainButtonText)) {
            mainButtonRoot.text = params.mainButtonText
        }

        // button listener
        val buttonListener = View.OnClickListener { v ->
            Handler(Looper.getMainLooper()).post {
                if (subButtonRoot != null && v.id == subButtonRoot.id) {
                    params.subButtonListener?.onClick(v)
                    this@PromotionPopupDialog.dismiss()
                    return@post
                } else if (mainButtonRoot != null && v.id == mainButtonRoot.id) {
                    params.mainButtonListener?.onClick(v)
                    this@PromotionPopupDialog.dismiss()
                    return@post
                } else if (closeButtonRoot != null && v.id == closeButtonRoot.id) {
                    params.closeButtonListener?.onClick(v)
                }

                this@PromotionPopupDialog.dismiss()
            }
        }

        if(subButtonRoot != null) {
            subButtonRoot.setTouchEffect {buttonListener.onClick(it)}
        }
        if(mainButtonRoot != null) {
            mainButtonRoot.setTouchEffect {buttonListener.onClick(it)}
        }
        // The animated button reports clicks without a view, so the close button itself is passed
        // in to match the close branch of the id check.
        closeButtonRoot.setOnClickedListener(object: HiveAnimationButton.OnClickedListener {
            override fun onClick() {
                buttonListener.onClick(closeButtonRoot)
            }
        })

        // A dismiss listener set here also fires when a button click dismisses the dialog.
        if(params.cancelListener != null) {
            this.setOnCancelListener(params.cancelListener)
        }

        if(params.dismissListener != null) {
            this.setOnDismissListener(params.dismissListener)
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    class Builder : HivePopupDialog.Builder {
        constructor(context: Context): super(context)

        /**
         * Layout loading runs before button setup, the order that the view lookups depend on.
         */
        override fun create(): PromotionPopupDialog {
            val dialog = PromotionPopupDialog(hivePopupDialogParams)
            dialog.hivePopupDialogLoadLayout(hivePopupDialogParams)
            dialog.hivePopupDialogButtonSetting(hivePopupDialogParams)

            return dialog
        }
    }
}

/*
 * Builds and shows a popup dialog from a HivePopupDialogParams object. The Builder fills those
 * params, and create() constructs the dialog, loads the layout and then binds the views, in that
 * order. Empty texts hide the matching views, and a missing close listener hides the close button.
 * Each button click is posted to the main thread, runs the matching listener and then dismisses
 * the dialog, so any dismiss listener runs after the button's own listener.
 */
package com.galvivo.ui.dialog

import android.annotation.TargetApi
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect

/**
 * hive default 스타일의 팝업창
 */
class HiveDefaultPopupDialog(params: HivePopupDialog.HivePopupDialogParams) :
    HivePopupDialog(params) {

    /**
     * Must run before hivePopupDialogButtonSetting, because findViewById finds nothing until the
     * content view is set. A view missing from the layout is skipped through the safe calls.
     */
    override fun hivePopupDialogLoadLayout(params: HivePopupDialogParams) {
        /** hive_default_popup 레이아웃 호출 */
        setContentView(Resource.getLayoutId(params.context, "hive_default_popup"))

        /** SubButton text 가 없다면 버튼 안보이게 처리 */
        if (TextUtils.isEmpty(params.subButtonText)) {
            findViewById<View>(Resource.getViewId(params.context, "popup_button_sub_button"))?.visibility =
                View.GONE
        }

        /** MainButton text 가 없다면 버튼 안보이게 처리 */
        if (TextUtils.isEmpty(params.mainButtonText)) {
            findViewById<View>(Resource.getViewId(params.context, "popup_button_main_button"))?.visibility =
                View.GONE
        }

        /** SubButton, MainButton 둘 다 있다면 space 를 보이게 처리 */
        if (!TextUtils.isEmpty(params.subButtonText) && !TextUtils.isEmpty(params.mainButtonText)) {
            findViewById<View>(Resource.getViewId(params.context, "popup_button_space"))?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Each lookup uses a safe cast, so a missing or differently typed view becomes null and its
     * later steps are skipped. The close button must exist in the layout, because it is later
     * dereferenced with !!.
     */
    override fun hivePopupDialogButtonSetting(params: HivePopupDialogParams) {
        /** 제목 */
        val title = findViewById<View>(
            Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_title"
            )
        ) as? TextView
        /** 메세지 */
        val message = findViewById<View>(
            Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_message"
            )
        ) as? TextView
        /** 서브버튼 */
        val subButton = findViewById<View>(
            Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_sub_button"
            )
        ) as? TextView
        /** 메인버튼 */
        val mainButton = findViewById<View>(
            Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_main_button"
            )
        ) as? TextView
        /** 닫기버튼 */
        val closeButton = findViewById<View>(
            Resource.getViewId(
                params.context,
                "hive_default_popup_dialog_close"
            )
        ) as HiveAnimationButton?

        /** 제목이 없다면 제목부분을 없애준다 */
        if (TextUtils.isEmpty(params.title)) {
            title?.visibility = View.GONE
        } else {
            title?.text = params.title
        }

        /** 메세지가 없다면 메세지부분을 없애준다 */
        if (TextUtils.isEmpty(params.message)) {
            message?.visibility = View.GONE
        } else {
            message?.text = params.message
        }

        /** 서브버튼, 메인버튼 메세지를 설정해준다 */
        if (!TextUtils.isEmpty(params.subButtonText)) {
            subButton?.text = params.subButtonText
        }

        if (!TextUtils.isEmpty(params.mainButtonText)) {
            mainButton?.text = params.mainButtonText
        }

        /** 닫기 리스너가 없다면 닫기 버튼을 숨긴다 */
        if (params.closeButtonListener == null && closeButton != null) {
            closeButton.visibility = View.GONE
        }

        /** 버튼 이벤트 처리: 메인 스레드에서 눌린 버튼의 리스너를 호출한 뒤 팝업을 닫는다 */
        val clickListener = View.OnClickListener { v ->
            Handler(Looper.getMainLooper()).post {
                if (subButton != null) {
                    if (v.id == subButton.id) {
                        params.subButtonListener?.onClick(v)
                        dismiss()
                        return@post
                    }
                }
                if (mainButton != null) {
                    if (v.id == mainButton.id) {
                        params.mainButtonListener?.onClick(v)
                        dismiss()
                        return@post
                    }
                }
                if (closeButton != null) {
                    if (v.id == closeButton.id) {
                        params.closeButtonListener?.onClick(v)
                    }
                }
                // Reached after the close listener runs, or when the id matches no button.
                dismiss()
            }
        }

        if (subButton != null) {
            // The lambda forwards the clicked view to the shared listener, where its id selects
            // the sub branch.
            subButton.setTouchEffect { v: View ->
                clickListener.onClick(v)
            }
        }

        if (mainButton != null) {
            mainButton.setTouchEffect { v: View ->
                clickListener.onClick(v)
            }
        }

        // HiveAnimationButton's callback supplies no view, so the button itself is passed. That
        // lets the id check choose the close branch.
        closeButton!!.setOnClickedListener(object : HiveAnimationButton.OnClickedListener {
            override fun onClick() {
                clickListener.onClick(closeButton)
            }
        })

        /** 취소리스너가 있다면 가져온다. */
        if (params.cancelListener != null) {
            // The buttons call dismiss(), not cancel(), so this listener runs only when the dialog
            // is cancelled, not when a button closes it.
            setOnCancelListener(params.cancelListener)
        }

        /** 닫기리스너가 있다면 가져온다. */
        if (params.dismissListener != null) {
            setOnDismissListener(params.dismissListener)
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    class Builder(context: Context) :
        HivePopupDialog.Builder(context) {

        /**
         * Order matters: the layout is loaded before the views are looked up and bound.
         */
        override fun create(): HiveDefaultPopupDialog {
            val popup = HiveDefaultPopupDialog(hivePopupDialogParams)
            popup.hivePopupDialogLoadLayout(hivePopupDialogParams)
            popup.hivePopupDialogButtonSetting(hivePopupDialogParams)
            return popup
        }

        /**
         * Stored in the params and attached to the dialog during button setting in create(), so it
         * must be set before create().
         */
        fun setCancelListener(listener: DialogInterface.OnCancelListener): Builder {
            hivePopupDialogParams.cancelListener = listener
            return this
        }

        fun setDismissListener(listener: DialogInterface.OnDismissListener): Builder {
            hivePopupDialogParams.dismissListener = listener
            return this
        }

        /**
         * html 형식이 메시지 (들여쓰기 or 줄바굼 등 사용할 경우)
         *
         * @param message html 문법을 지원
         */
        fun setHtmlMessage(message: String): Builder {
            // Below Android N the deprecated one-argument form is used; from N on,
            // FROM_HTML_MODE_LEGACY is passed. The result is cast back to Builder so chaining
            // keeps this subclass's methods.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                @Suppress("DEPRECATION")
                return setMessage(Html.fromHtml(message)) as Builder
            } else {
                return setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)) as Builder
            }
        }
    }
}

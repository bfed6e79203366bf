/*
 * Builds and runs an auth maintenance popup that can count down to a close time and then dismisses
 * itself and may finish the app. Builder collects settings into the shared HivePopupDialogParams,
 * and create() applies them in a fixed order: load the layout, wire the texts and buttons, then
 * start the timer. The countdown is a TimerRunnable that the main-looper handler posts once a
 * second. Each tick rewrites remainingTime in the same params object. onStop removes the pending
 * tick.
 */
package com.galvivo.auth

import android.annotation.TargetApi
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.galvivo.base.Android
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.ui.Resource
import com.galvivo.ui.dialog.HiveAnimationButton
import com.galvivo.ui.dialog.HivePopupDialog
import com.galvivo.ui.dialog.HivePopupDialog.HivePopupDialogParams
import com.galvivo.ui.dialog.HivePopupDialog.HivePopupDialogParams.NativeDialogType
import com.galvivo.ui.effect.setTouchEffect

/**
 * The thread, handler and runnable fields are set only by authMaintenanceTimerSetting, so they
 * stay null when no timer is shown.
 */
class AuthMaintenancePopupDialog (P: HivePopupDialogParams): HivePopupDialog(P) {
    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    private var runnable: TimerRunnable? = null
    /**
     * Formats a second count as zero-padded hh:mm:ss using integer division. For example, 3725
     * gives hour 1, min (3725-3600)/60=2 and sec 5, so the result is "01:02:05". Hours of 100 or
     * more simply print wider.
     */
    private fun calTime(time: Int): String {
        val hour = time / 60 / 60
        val min = (time - hour * 60 * 60) / 60
        val sec = time - hour * 60 * 60 - min * 60
        val h: String = if (hour < 10) {
            "0$hour:"
        } else {
            "$hour:"
        }
        val m: String = if (min < 10) {
            "${h}0$min:"
        } else {
            "$h$min:"
        }
        return if (sec < 10) {
            "${m}0$sec"
        } else {
            "$m$sec"
        }
    }

    /**
     * Runs on the main looper, so it may touch tv_timer directly. It shares the params object with
     * the Builder that created the dialog.
     */
    inner class TimerRunnable(private val P: HivePopupDialogParams, private val tv_timer: TextView) : Runnable {
        override fun run() {
            // Expiry branch: it stores the REMAINING_TIME_OVER marker, writes the final text,
            // dismisses the popup and posts no further tick.
            if (P.remainingTime <= 0) {
                P.remainingTime = REMAINING_TIME_OVER
                val timerTxt: String? = calTime(P.remainingTime)
                tv_timer.text = timerTxt

                if (this@AuthMaintenancePopupDialog.thread == null) {
                }
                else {
                    this@AuthMaintenancePopupDialog.thread!!.quit()
                }

                dismiss()

                // The app is finished at expiry only when the configuration's exit-event flag is
                // off.
                if (!ConfigurationImpl.getExitEventEnabled()) {
                    Android.finish()
                }
            } else {
                // The remaining time is recomputed from the fixed close time rather than
                // decremented, so late ticks do not build up drift. For example, 59400 ms left
                // truncates to 59.
                P.remainingTime = ((P.dialogCloseTime - SystemClock.elapsedRealtime()) / 1000).toInt()
                val timerTxt: String? = calTime(P.remainingTime)
                tv_timer.text = timerTxt
                if (runnable != null && handler != null)
                    // Reschedules itself once a second. Ticks stop when the remaining time is no
                    // longer positive or the popup closes (onStop).
                    handler!!.postDelayed(runnable!!, 1000)
            }
        }

    }

    /**
     * Must run after the layout is loaded, since it looks up the timer view. A value of 0 for
     * timerVisibility is View.VISIBLE.
     */
    fun authMaintenanceTimerSetting(P: HivePopupDialogParams) {
        var timerVisibility = 0
        var timerTxt: String? = null
        val tv_timer = findViewById<View>(Resource.getViewId(P.context, "hive_default_popup_dialog_timer")) as TextView
        // No countdown runs for BLACKLIST popups or when no positive time was set. In that case
        // the timer view is hidden.
        if (P.remainingTime > 0 && P.dialogType !== NativeDialogType.BLACKLIST) {
            timerTxt = calTime(P.remainingTime)
            tv_timer.text = timerTxt
            thread = HandlerThread("HiveDialog-" + this.hashCode() + " Timer")
            thread!!.start()
            // The handler is bound to the main looper, not to the started thread. The first post
            // runs a tick right away, which already recomputes the time from dialogCloseTime.
            handler = Handler(Looper.getMainLooper())
            runnable = TimerRunnable(P, tv_timer)
            if (runnable != null && handler != null)
                handler!!.post(runnable!!)
        } else {
            timerVisibility = View.GONE
        }
        tv_timer.visibility = timerVisibility
    }

    override fun onStop() {
        super.onStop()
        // A popup closed before its time runs out stops its countdown, which would otherwise still
        // finish the app at zero.
        runnable?.let { handler?.removeCallbacks(it) }
        thread?.quit()
    }

    /**
     * Fills the title and message and hides either one when it is blank. Button labels change only
     * when a text is given. The close button is hidden when it has no listener. All three buttons
     * route through one listener.
     */
    override fun hivePopupDialogButtonSetting(P: HivePopupDialogParams) {
        val tv_title = findViewById<View>(Resource.getViewId(P.context, "hive_default_popup_dialog_title")) as TextView
        val tv_msg = findViewById<View>(Resource.getViewId(P.context, "hive_default_popup_dialog_message")) as TextView
        val tb_sub = findViewById<View>(Resource.getViewId(P.context, "hive_default_popup_dialog_sub_button")) as TextView
        val tb_main = findViewById<View>(Resource.getViewId(P.context, "hive_default_popup_dialog_main_button")) as TextView
        val ab_close = findViewById<HiveAnimationButton>(Resource.getViewId(P.context, "hive_default_popup_dialog_close"))!!
        if (P.title.isNullOrBlank()) {
            tv_title.visibility = View.GONE
        } else {
            tv_title.text = P.title
        }
        if (P.message.isNullOrBlank()) {
            tv_msg.visibility = View.GONE
        } else {
            if (P.dialogType === NativeDialogType.BLACKLIST &&
                P.message.toString().contains("</font>")) {
                // Map the custom font faces to system fonts before rendering the HTML.
                val htmltxt = P.message.toString()
                    .replace("face='hive-font-regular'", "face='sans-serif'")
                    .replace("face='hive-font-medium'", "face='sans-serif-medium'")
                    .replace("face='hive-font-light'", "face='sans-serif-light'")

                // API 24 and later take the flags overload of fromHtml. Older levels fall back to
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    tv_msg.text = Html.fromHtml(htmltxt, 0)

                } else {
                    tv_msg.text = Html.fromHtml(htmltxt)
                }

                // Adds 2sp of extra spacing, converted to pixels for this display, with the
                // multiplier left at 1.
                tv_msg.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2f, P.context.resources.displayMetrics), 1f)
            } else {
                tv_msg.text = P.message
            }
        }
        if (!P.subButtonText.isNullOrBlank()) {
            tb_sub.text = P.subButtonText
        }
        if (!P.mainButtonText.isNullOrBlank()) {
            tb_main.text = P.mainButtonText
        }
        if (P.closeButtonListener == null) {
            ab_close.visibility = View.GONE
        }
        // The click is handled in a later main-looper post. The matching button's listener runs
        // first, and then the popup is dismissed whether or not a listener was set.
        val clickListener = View.OnClickListener { v ->
            Handler(Looper.getMainLooper()).post {
                if (tb_sub != null && v.id == tb_sub.id) {
                    if (P.subButtonListener != null) {
                        P.subButtonListener!!.onClick(v)
                    }
                } else if (tb_main != null && v.id == tb_main.id) {
                    if (P.mainButtonListener != null) {
                        P.mainButtonListener!!.onClick(v)
                    }
                } else if (ab_close != null && v.id == ab_close.id) {
                    if (P.closeButtonListener != null) {
                        P.closeButtonListener!!.onClick(v)
                    }
                }
                dismiss()
            }
        }
        if (tb_sub != null)
        {
            tb_sub.setTouchEffect { v -> clickListener.onClick(v) }
        }
        if (tb_main != null)
        {
            tb_main.setTouchEffect { v -> clickListener.onClick(v) }
        }

        ab_close.setOnClickedListener(object : HiveAnimationButton.OnClickedListener {
            override fun onClick() {
                clickListener.onClick(ab_close)
            }
        })
        if (P.cancelListener != null) {
            setOnCancelListener(P.cancelListener)
        }
        if (P.dismissListener != null) {
            setOnDismissListener(P.dismissListener)
        }
    }

    /**
     * Loads the popup layout. It hides each button container whose text is empty (null or "").
     */
    override fun hivePopupDialogLoadLayout(P: HivePopupDialogParams) {
        this.setContentView(Resource.getLayoutId(P.context, "hive_default_popup"))

        if (TextUtils.isEmpty(P.subButtonText))
        {
            val space: View = findViewById(Resource.getViewId(P.context, "popup_button_sub_button"))!!
            space.visibility = View.GONE
        }

        if (TextUtils.isEmpty(P.mainButtonText))
        {
            val space: View = findViewById(Resource.getViewId(P.context, "popup_button_main_button"))!!
            space.visibility = View.GONE
        }

        // The spacer between the buttons is shown only when both buttons have text.
        if (TextUtils.isEmpty(P.subButtonText) == false && TextUtils.isEmpty(P.mainButtonText) == false)
        {
            val space: View = findViewById(Resource.getViewId(P.context, "popup_button_space"))!!
            space.visibility = View.VISIBLE
        }
    }

    /**
     * Each setter writes into the inherited params object and returns the builder so calls can be
     * chained.
     */
    @TargetApi(Build.VERSION_CODES.N)
    class Builder(context: Context) : HivePopupDialog.Builder(context) {
        fun setCancelListener(listener: DialogInterface.OnCancelListener): Builder {
            hivePopupDialogParams.cancelListener = listener
            return this
        }

        fun setDissmissListener(listener: DialogInterface.OnDismissListener): Builder {
            hivePopupDialogParams.dismissListener = listener
            return this
        }

        fun setTimer(remainingTime: Int): Builder {
            hivePopupDialogParams.remainingTime = remainingTime
            // The close time is fixed when setTimer is called, not when the popup is shown. For
            // example, 300 sets it to now plus 300000 ms on the elapsed-realtime clock, which
            // keeps counting in deep sleep.
            hivePopupDialogParams.dialogCloseTime = SystemClock.elapsedRealtime() + (remainingTime.toLong() * 1000)

            return this
        }

        val timer: Int
            get() = hivePopupDialogParams.remainingTime

        /**
         * The order matters. Button and timer setup look up views that exist only after
         * hivePopupDialogLoadLayout has set the content view.
         */
        override fun create(): AuthMaintenancePopupDialog {
            val dialog = AuthMaintenancePopupDialog(hivePopupDialogParams)
            dialog.hivePopupDialogLoadLayout(hivePopupDialogParams)
            dialog.hivePopupDialogButtonSetting(hivePopupDialogParams)
            dialog.authMaintenanceTimerSetting(hivePopupDialogParams)
            return dialog
        }
    }

    companion object {
        /**
         * Marker stored in remainingTime once the countdown has ended.
         */
        val REMAINING_TIME_OVER = -99
    }
}

/*
 * The click listener set in init drives the whole flow: a tap starts the shrink, and only the
 * animation's end action restores the scale and forwards onClick, so the listener hears the click
 * after the 100 ms animation.
 */
package com.galvivo.ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A button (the popups' close button) that shrinks briefly when pressed and then reports the click.
 */
class HiveAnimationButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface OnClickedListener {
        fun onClick()
    }

    private var listener: OnClickedListener? = null

    init {
        isClickable = true
        setOnClickListener {
            animate().scaleX(0.8f).scaleY(0.8f).setDuration(PRESS_MILLIS).withEndAction {
                scaleX = 1f
                scaleY = 1f
                listener?.onClick()
            }
        }
    }

    /**
     * Replaces any earlier listener; without one, clicks still animate.
     */
    fun setOnClickedListener(listener: OnClickedListener) {
        this.listener = listener
    }

    private companion object {
        const val PRESS_MILLIS = 100L
    }
}

package com.galvivo.ui.effect

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView

/**
 * Fades a view's colour between two values: a TextView's text colour, any other view's background.
 */
class ColorAnimation(private val view: View, private val from: Int, private val to: Int, private val durationMs: Long) {
    private fun start(start: Int, end: Int) {
        ValueAnimator.ofArgb(start, end).apply {
            duration = durationMs
            addUpdateListener {
                val color = it.animatedValue as Int
                if (view is TextView) view.setTextColor(color) else view.setBackgroundColor(color)
            }
        }.start()
    }

    fun startChangeAnimation() = start(from, to)

    fun startReverseAnimation() = start(to, from)
}

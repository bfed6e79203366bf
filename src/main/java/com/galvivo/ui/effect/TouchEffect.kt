package com.galvivo.ui.effect

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View

/** The tint laid over a pressed view when no effect colour is given. */
private val DEFAULT_EFFECT_COLOR = Color.argb(40, 0, 0, 0)

/**
 * Makes the view a button: it gets the background colour (when one is given), is tinted with the effect colour
 * while pressed, and calls onClick when clicked.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setTouchEffect(
    backgroundColor: Int = Color.TRANSPARENT,
    effectColor: Int = DEFAULT_EFFECT_COLOR,
    onClick: (View) -> Unit
) {
    if (backgroundColor != Color.TRANSPARENT) setBackgroundColor(backgroundColor)
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.foreground = ColorDrawable(effectColor)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.foreground = null
        }
        false
    }
    setOnClickListener { onClick(it) }
}

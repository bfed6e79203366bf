/*
 * Fades a view between two alpha levels using a pair of reverse AlphaAnimations with the same
 * duration. A flag records which way the view was last sent, so each start call only runs from the
 * opposite state and repeat calls do nothing. Each start replaces the listener and clears any
 * running animation first.
 */
package com.galvivo.ui.effect

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

class VisibleAnimation (private val view: View, private val fromAlpha : Float, private val toAlpha : Float, private val delayMillis: Long) {

    /**
     * Starts false, so an invisible call before any visible call is ignored.
     */
    private var isChanged = false

    private val visibleAnimation = AlphaAnimation(this.fromAlpha, this.toAlpha).apply {
        this.duration = this@VisibleAnimation.delayMillis
    }

    private val invisibleAnimation = AlphaAnimation(this.toAlpha, this.fromAlpha).apply {
        this.duration = this@VisibleAnimation.delayMillis
    }

    fun startInvisibleAnimation(start : (() -> Unit)? = null, end : (() -> Unit)? = null) {
        if (isChanged) {
            isChanged = false
            invisibleAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    // The animation changes only drawn alpha, so the view's own alpha is set to
                    // match the final frame.
                    view.alpha = fromAlpha

                    end?.invoke()
                }

                override fun onAnimationStart(animation: Animation) {
                    view.alpha = toAlpha

                    start?.invoke()
                }
            })
            // Cancels the other fade if it is still running, so the new one starts at once.
            view.clearAnimation()
            view.startAnimation(invisibleAnimation)
        }
    }

    fun startVisibleAnimation(start : (() -> Unit)? = null, end : (() -> Unit)? = null) {
        if (!isChanged) {
            isChanged = true
            visibleAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    end?.invoke()
                }

                override fun onAnimationStart(animation: Animation) {
                    // Nothing resets alpha at the end, so the view stays at toAlpha afterwards.
                    view.alpha = toAlpha

                    start?.invoke()
                }
            })
            view.clearAnimation()
            view.startAnimation(visibleAnimation)
        }
    }
}

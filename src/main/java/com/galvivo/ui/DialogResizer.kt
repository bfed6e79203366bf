/*
 * Resizes a dialog's content view to fit the window's visible area whenever that area is more than
 * a quarter shorter than the root view, and restores full root height otherwise. A global layout
 * listener reruns the check on every layout pass. start runs one check immediately and then
 * attaches the listener; stop detaches it and restores full height.
 */
package com.galvivo.ui

import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class DialogResizer(val dialog: Dialog) {
    /**
     * Last visible height acted on, so layout params are only rewritten when the visible frame
     * changes.
     */
    private var visibleHeightPrevious : Int = 0

    private val mChildOfContent : View
    var observer : ViewTreeObserver

    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            resizeChildOfContent()
        }
    }

    init {
        val content = dialog.findViewById<FrameLayout>(android.R.id.content)!!
        mChildOfContent = content.getChildAt(0)
        observer = mChildOfContent.viewTreeObserver
    }

    private fun resizeChildOfContent() {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        var visibleHeight = r.height()
        if (visibleHeight != visibleHeightPrevious) {
            val rootHeight = mChildOfContent.getRootView().getHeight()

            // Before the first layout the root has no height, so the ratio test would be
            // meaningless; a later pass retries.
            if (rootHeight == 0) return

            val heightDiff = rootHeight - visibleHeight

            // Example: root 2000 and visible 1200 give a diff of 800, which is more than 500, so
            // the height becomes 1200.
            if (heightDiff > rootHeight / 4) {
                // keyboard probably just became visible
                mChildOfContent.getLayoutParams().height = rootHeight - heightDiff
            } else {
                // keyboard probably just became hidden
                mChildOfContent.getLayoutParams().height = rootHeight
            }
            mChildOfContent.requestLayout()
            visibleHeightPrevious = visibleHeight
        }
    }

    fun start() {
        resizeChildOfContent()
        // A dead observer throws on add or remove, so the view's current observer is fetched
        // first.
        if (!observer.isAlive) observer = mChildOfContent.viewTreeObserver
        observer.addOnGlobalLayoutListener(listener)
    }

    fun stop() {
        if (!observer.isAlive) observer = mChildOfContent.viewTreeObserver
        observer.removeOnGlobalLayoutListener(listener)
        val rootHeight = mChildOfContent.getRootView().getHeight()
        mChildOfContent.getLayoutParams().height = rootHeight
        mChildOfContent.requestLayout()
        visibleHeightPrevious = rootHeight
    }
}

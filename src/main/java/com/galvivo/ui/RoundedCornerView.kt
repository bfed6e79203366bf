package com.galvivo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame whose children are clipped to rounded corners.
 */
class RoundedCornerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var radius = 0f
    private val path = Path()

    /**
     * The corner is cornerDp on a screen side (width when orientation is 1, portrait; height otherwise) of base dp,
     * scaled to this screen's side.
     */
    fun setScaledCornerSize(orientation: Int, base: Float, cornerDp: Float) {
        val metrics = resources.displayMetrics
        val side = if (orientation == 1) metrics.widthPixels else metrics.heightPixels
        radius = cornerDp * side / base
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}

package com.galvivo.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

/**
 * Screen helpers of the SDK's screens.
 */
object Util {
    fun isPortrait(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    fun getScreenSize(activity: Activity): Point {
        val size = Point()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getSize(size)
        return size
    }

    /** The float value of a dimension resource, by name; 0 when there is none. */
    fun getFloat(context: Context, name: String): Float {
        val id = context.resources.getIdentifier(name, "dimen", context.packageName)
        if (id == 0) return 0f
        val value = TypedValue()
        context.resources.getValue(id, value, true)
        return value.float
    }

    /** Keeps the view's window out of the display cutout. */
    fun setDisplayCutoutNever(view: View) {
        val activity = view.context as? Activity ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = activity.window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            activity.window.attributes = attributes
        }
    }

    /** Keeps the window out of the cutout again each time the view's insets change. */
    fun setOnDisplayCutoutNever(view: View) {
        view.setOnApplyWindowInsetsListener { v, insets ->
            setDisplayCutoutNever(v)
            v.onApplyWindowInsets(insets)
        }
    }
}

/*
 * Shows a promotion as a fullscreen web view with a loading bar and a close button. onCreateView
 * inflates the full-screen layout into this view, builds the POST body, hands both to showWebView
 * and then sets up the close button. The button's image and padding depend on whether the web view
 * type is OFFERWALL. On API 28+ with useCutout, the button's top margin follows the display
 * cutout, both from inset callbacks and again on attach. Clicking the button asks the requirement
 * listener to close mRoot.
 */
package com.galvivo.promotion

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.galvivo.Promotion
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect
import com.galvivo.userengagement.UserEngagementEvent
import org.json.JSONObject

class PromotionViewFullscreen : PromotionView {
    constructor(activity: Activity, webViewInfo: PromotionNetwork.WebViewInfo, showAlways: String, listener: PromotionViewRequirementListener?) : super(activity, webViewInfo, showAlways, listener)
    constructor(activity: Activity, url: String, listener: PromotionViewRequirementListener?) : super(activity, url, listener)
    constructor(activity: Activity, url: String, useCutout: Boolean, listener: PromotionViewRequirementListener?) : super(activity, url, useCutout, listener)

    override fun onCreateWebView(): HiveWebView {
        // These lookups find views only after onCreateView has inflated the promotion_view_full
        // layout into this view.
        val webView = findViewById<View>(Resource.getViewId(mActivity, "promotion_view_full_webview")) as HiveWebView
        promotion_view_spinner =
            findViewById<View>(Resource.getViewId(mActivity, "promotion_view_spinner")) as ProgressBar
        promotion_view_full_loadingbar =
            findViewById<View>(Resource.getViewId(mActivity, "promotion_view_full_loadingbar")) as ProgressBar
        // Tint lists need API 21. On API 21 and 22 the bar is also stretched vertically four
        // times.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val colorStateList = ColorStateList.valueOf(-0xff7a21)
            promotion_view_full_loadingbar.progressTintList = colorStateList
            val backColorStateList =
                ColorStateList.valueOf(-0x232324)
            promotion_view_full_loadingbar.progressBackgroundTintList = backColorStateList
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                promotion_view_full_loadingbar.scaleY = 4.0f
            }
        }
        return webView
    }

    override fun onCreateView(url: String, customPostData: JSONObject?) {
        val view = inflate(
                mActivity
            , Resource.getLayoutId(mActivity, "promotion_view_full")
            , this
        )
        mRoot = view as PromotionView

        // The fallback below runs whenever appendQueryParameters returns null, not only when
        // customPostData is null.
        val requestParam = UserEngagementEvent.appendQueryParameters(customPostData)
        // if there is no customPostData data, initialize it
        val requestData =
            requestParam?.toString() ?: PromotionNetwork.putPromotionBasePostData(JSONObject()).toString()

        showWebView(FillType.FULLSCREEN, url, requestData)

        // Runs after showWebView and picks the close-button style from mWebViewInfo.typeWebView.
        drawCloseButton(mWebViewInfo.typeWebView, mRequirementListener)
    }

    override val rootViewSize: Point
        get() {
            val rootView = findViewById<View>(Resource.getViewId(mActivity, "promotion_view_full_root")) as FrameLayout
            val frameLayout = rootView.layoutParams as FrameLayout.LayoutParams
            // These are layout-param values, so they may be MATCH_PARENT or WRAP_CONTENT constants
            // rather than measured pixels.
            return Point(frameLayout.width, frameLayout.height)
        }

    /**
     * Assigned only in drawCloseButton; onAttachedToWindow reads it, so the button must be drawn
     * before the view is attached.
     */
    private lateinit var ivCloseButton: ImageView
    private fun drawCloseButton(type: String, listener: PromotionViewRequirementListener?) {
        ivCloseButton = findViewById<View>(Resource.getViewId(mActivity, "iv_promotion_view_full_close_button")) as ImageView

        try {
            val image: Bitmap
            // OFFERWALL uses its own close image; every other type, including an unrecognised one,
            // uses the native image.
            if (Promotion.PromotionWebviewType.get(type) == Promotion.PromotionWebviewType.OFFERWALL) {
                image = BitmapFactory.decodeResource(
                        mActivity.resources, Resource.getDrawableId(
                        mActivity,
                        "hive_promotion_offerwall_btn_x"
                    )
                )
            } else {
                image = BitmapFactory.decodeResource(
                        mActivity.resources, Resource.getDrawableId(
                        mActivity,
                        "hive_promotion_btn_native_x"
                    )
                )
            }
            val bitW = image.width
            val bitH = image.height
            // Values are in dp and converted with density. At density 3.0 the default gives 9 px
            // top and 6 px right; OFFERWALL (19, 14) gives 57 px and 42 px.
            var pMargin = 2
            var tPadding = 3

            val metrics = mActivity.resources.displayMetrics

            val density = metrics.density.toFloat()
            if (Promotion.PromotionWebviewType.get(type) == Promotion.PromotionWebviewType.OFFERWALL) {
                pMargin = 14
                tPadding = 19
            }
            ivCloseButton.setPadding(
                    0,
                    (tPadding * density).toInt(),
                    (pMargin * density).toInt(),
                    0
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && useCutout) {
                // Each inset pass sets the top margin to the cutout's safe top inset, or 0 without
                // a cutout. The insets are returned unconsumed.
                ivCloseButton.setOnApplyWindowInsetsListener { _, insets ->
                    var cutoutTop = 0
                    val cutout = insets.displayCutout
                    if (cutout != null) {
                        cutoutTop = cutout.safeInsetTop
                    }
                    (ivCloseButton.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        cutoutTop
                    insets
                }
            }

            image.run {
                // Scales to the bitmap's own width and height, so the displayed size is unchanged.
                val iv = Bitmap.createScaledBitmap(image, bitW, bitH, true)
                ivCloseButton.setImageBitmap(iv)
            }

            // Pressing shows a translucent white overlay. A click logs the event and asks the
            // listener to close mRoot; with a null listener nothing closes.
            ivCloseButton.setTouchEffect(Color.argb(117, 255, 255, 255), onClick = {
                LoggerImpl.i(Promotion.TAG, "FullSizeViewCloseButton::onClick:: called.")
                listener?.shouldViewClosed(mRoot)
            })

        } catch (e: Exception) {
            // Any failure above is printed and swallowed, so the view still shows, but the button
            // may lack its image, padding or click handler.
            e.printStackTrace()
        }
    }

    // Apply the cutout inset again once the view is attached to the window.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && useCutout) {
            // Reads the insets from the decor view. Null insets or no cutout leave the margin at
            // 0.
            val rootWindowInsets = mActivity.window.decorView.rootWindowInsets
            val top = rootWindowInsets?.displayCutout?.safeInsetTop ?: 0

            (ivCloseButton.layoutParams as RelativeLayout.LayoutParams).topMargin = top
        }
    }
}

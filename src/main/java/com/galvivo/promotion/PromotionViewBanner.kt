/*
 * Shows a promotion as a banner: it inflates a banner layout into this view, loads the promotion
 * page into a web view with a POST body, and adds two custom buttons, "force" and "close".
 * onCreateView stores the url and param, builds the POST body and calls showWebView, which also
 * sets the page zoom from the screen size. It then wires the button touch handlers in drawOutline
 * and sizes the force label in setAutoTextSize. Two pressed-state flags make each on/off animation
 * play once per change. A release inside a button calls the listener's shouldViewClosed at most
 * once, because the listener is cleared after that call. reCreateView rebuilds everything from the
 * stored url and param.
 */
package com.galvivo.promotion

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.galvivo.Configuration
import com.galvivo.HiveActivity
import com.galvivo.base.Android
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Resource
import com.galvivo.userengagement.UserEngagementEvent
import org.json.JSONObject
import unnamed.PromotionDialog

class PromotionViewBanner : PromotionView {

    // Views
    private lateinit var closeBtn: AppCompatImageView
    private lateinit var forceBtn: AppCompatImageView
    private lateinit var forceTextView: TextView

    /**
     * True while a finger is down inside the force layout; the touch handler checks it so the on
     * or off animation starts only when the pressed state actually changes.
     */
    private var isOnForce = false
    private var isOnClose = false

    /**
     * Kept so that reCreateView can rebuild the banner with the same parameters that onCreateView
     * received.
     */
    private var mParam: JSONObject? = null

    constructor(
        activity: Activity,
        webViewInfo: PromotionNetwork.WebViewInfo,
        showAlways: String,
        listener: PromotionViewRequirementListener?
    ) : super(activity, webViewInfo, showAlways, listener)

    /**
     * Must run after the banner layout has been inflated, because it looks up views by id. It also
     * assigns the lateinit button and label fields that the animation methods and setAutoTextSize
     * read, so it has to come before any of them.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun drawOutline(info: PromotionNetwork.WebViewInfo) {
        val forceLayout: ConstraintLayout =
            findViewById(Resource.getViewId(Configuration.context, "promotion_view_banner_force_layout"))
        forceBtn = findViewById(Resource.getViewId(Configuration.context, "promotion_view_banner_force_btn"))
        forceTextView =
            findViewById(Resource.getViewId(Configuration.context, "promotion_view_banner_force_textview"))

        forceLayout.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {

                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A second DOWN while already pressed is consumed without restarting the
                        // animation.
                        if(isOnForce) return true

                        isOnForce = true
                        startForceOnAnimation()

                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Dragging out of the layout turns the button off, and dragging back in
                        // turns it on again, so the visual state follows the finger.
                        if(!isViewInside(view, motionEvent)) {
                            if(isOnForce) {
                                isOnForce = false
                                startForceOffAnimation()
                            }

                            return true
                        }
                        else {
                            if(isOnForce) {
                                return true
                            }
                            else {
                                isOnForce = true
                                startForceOnAnimation()

                                return true
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (isOnForce) {
                            isOnForce = false
                            startForceOffAnimation()

                            // Only a release inside the bounds counts as a tap; a release outside
                            // just plays the off animation.
                            if(isViewInside(view, motionEvent)) {
                                // The 300 ms delay lets the off animation show before closing.
                                // Checking the listener for null and then clearing it makes
                                // shouldViewClosed run at most once, even if several releases on
                                // either button each schedule a callback.
                                postDelayed({
                                    // for double event protection
                                    if (mRequirementListener != null) {
                                        // Only the force button passes the view type and pid to
                                        // memorizeOffAutoParams before closing; the close button
                                        // skips this.
                                        PromotionDialog.memorizeOffAutoParams(info.typeWebView, info.pid)
                                        mRequirementListener?.shouldViewClosed(mRoot)
                                        mRequirementListener = null
                                    }
                                }, 300)
                            }
                        }

                        return true
                    }
                }

                // Actions not handled above, such as ACTION_CANCEL, are not consumed, and the
                // pressed flag is left unchanged.
                return false
            }
        })

        closeBtn = findViewById(Resource.getViewId(Configuration.context, "promotion_view_banner_close_btn"))
        // Same press, drag and release logic as the force layout, but it uses isOnClose and closes
        // without memorizing anything.
        closeBtn.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {

                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if(isOnClose) return true

                        isOnClose = true
                        startCloseOnAnimation()

                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if(!isViewInside(view, motionEvent)) {
                            if(isOnClose) {
                                isOnClose = false
                                startCloseOffAnimation()
                            }

                            return true
                        }
                        else {
                            if(isOnClose) {
                                return true
                            }
                            else {
                                isOnClose = true
                                startCloseOnAnimation()

                                return true
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (isOnClose) {
                            isOnClose = false
                            startCloseOffAnimation()

                            if(isViewInside(view, motionEvent)) {
                                postDelayed({
                                    // for double event protection
                                    if (mRequirementListener != null) {
                                        mRequirementListener?.shouldViewClosed(mRoot)
                                        mRequirementListener = null
                                    }
                                }, 300)
                            }
                        }

                        return true
                    }
                }

                return false
            }
        })
    }

    /**
     * Touch coordinates in onTouch are relative to the touched view, so the bounds are 0 to
     * measuredWidth and 0 to measuredHeight, with both edges inclusive. For a width of 100, x =
     * 100 is inside and x = 100.5 is outside. A null view counts as outside, so that release never
     * closes.
     */
    private fun isViewInside(view: View?, motionEvent: MotionEvent): Boolean {
        if(view != null) {
            // target view 영역을 벗어나는 순간 up event 도 실행 시키지 않음
            return !(motionEvent.x < 0.0f ||
                    motionEvent.y < 0.0f ||
                    motionEvent.x > view.measuredWidth ||
                    motionEvent.y > view.measuredHeight)

        }
        else {
            return false
        }
    }

    /**
     * Defers sizing until a pre-draw pass where forceBtn has been measured. While its height is 0,
     * the listener returns true and the frame draws as usual. Once measured, the listener removes
     * itself and sets the label size to a fraction of the button height. Example: height 120 px on
     * a phone gives 120 × 0.46 = 55.2 px; with a scaledDensity of 3 that is 18.4, which the
     * textSize setter takes as sp.
     */
    private fun setAutoTextSize() {
        val vto = viewTreeObserver
        if (vto.isAlive) {
            val preDrawListener: ViewTreeObserver.OnPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (forceBtn.measuredHeight == 0) return true

                    val vto = viewTreeObserver
                    if (vto.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    }

                    val scaleValue = if(resources.getBoolean(
                            mActivity.resources.getIdentifier("com_galvivo_sdk_is_tablet", "bool", mActivity.packageName)
                        )) 0.45f else 0.46f

                    val fontSizePx: Float =
                        forceBtn.measuredHeight * scaleValue

                    val fontSizeDip: Float =
                        fontSizePx / resources.displayMetrics.scaledDensity

                    forceTextView.textSize = fontSizeDip

                    // Returning false cancels this draw pass, so the next frame is drawn with the
                    // new text size.
                    return false
                }
            }
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }
    }

    /**
     * Each call inflates a new animated drawable so the animation starts from its first frame. If
     * create returns null, the current image stays as it is.
     */
    private fun startCloseOffAnimation() {
        val resId: Int = Resource.getDrawableId(Configuration.context, "promotion_banner_close_from_up_to_down")
        val avd: AnimatedVectorDrawableCompat? = AnimatedVectorDrawableCompat.create(Configuration.context, resId)
        if (avd != null) {
            closeBtn.setImageDrawable(avd)
            avd.start()
        }
    }

    private fun startCloseOnAnimation() {
        val resId: Int = Resource.getDrawableId(mActivity, "promotion_banner_close_from_down_to_up")
        val avd: AnimatedVectorDrawableCompat? = AnimatedVectorDrawableCompat.create(mActivity, resId)
        if (avd != null) {
            closeBtn.setImageDrawable(avd)
            avd.start()
        }
    }

    private fun startForceOffAnimation() {
        val resId: Int = Resource.getDrawableId(mActivity, "promotion_banner_force_from_on_to_off")
        val avd: AnimatedVectorDrawableCompat? = AnimatedVectorDrawableCompat.create(Configuration.context, resId)
        if (avd != null) {
            forceBtn.setImageDrawable(avd)
            avd.start()
        }

        // The text colour changes even when the animated drawable could not be created.
        forceTextView.setTextColor(Resource.getColor(mActivity, "com_galvivo_sdk_promotion_banner_force_text_off_color"))
    }

    private fun startForceOnAnimation() {
        val resId: Int = Resource.getDrawableId(mActivity, "promotion_banner_force_from_off_to_on")
        val avd: AnimatedVectorDrawableCompat? = AnimatedVectorDrawableCompat.create(Configuration.context, resId)
        if (avd != null) {
            forceBtn.setImageDrawable(avd)
            avd.start()
        }

        forceTextView.setTextColor(Resource.getColor(mActivity, "com_galvivo_sdk_promotion_banner_force_text_on_color"))
    }

    /**
     * Returns the raw layout-param width and height of the custom root. These can be MATCH_PARENT
     * or WRAP_CONTENT constants rather than pixel sizes. The cast throws ClassCastException if the
     * params are not FrameLayout.LayoutParams.
     */
    override val rootViewSize: Point
        get() {
            val view = findViewById<View>(Resource.getViewId(mActivity, "promotion_view_custom_root")) as ConstraintLayout
            val layoutParams = view.layoutParams
            val flParam = layoutParams as FrameLayout.LayoutParams

            return Point(flParam.width, flParam.height)
        }

    /**
     * The layout is inflated with this view as its parent, so its children are attached here, and
     * the returned root is cast to PromotionView. The POST body is the result of
     * appendQueryParameters when that is non-null, and otherwise the base promotion POST data
     * built on an empty JSONObject.
     */
    override fun onCreateView(url: String, param: JSONObject?) {
        mRoot = View.inflate(
            mActivity,
            Resource.getLayoutId(mActivity, "promotion_view_banner"),
            this
        ) as PromotionView

        mParam = param
        mUrl = url

        val bodyOfPost = UserEngagementEvent.appendQueryParameters(param)?.toString()
            ?: PromotionNetwork.putPromotionBasePostData(JSONObject()).toString()

        showWebView(PromotionView.FillType.BANNER, mUrl ?: "", bodyOfPost)
        // drawOutline and setAutoTextSize come after inflation because both look up or measure
        // views from the banner layout.
        drawOutline(mWebViewInfo)
        setAutoTextSize()
    }

    override fun onCreateWebView(): HiveWebView {
        val webView = mRoot.findViewById<View>(Resource.getViewId(mActivity, "promotion_view_custom_webview")) as HiveWebView
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        // Consuming MOVE events stops the page from scrolling or being dragged, while DOWN and UP
        // still reach the web view, so taps on page content keep working.
        webView.setOnTouchListener { _, event -> event.action == MotionEvent.ACTION_MOVE }
        promotion_view_spinner = findViewById<View>(Resource.getViewId(mActivity, "promotion_view_spinner")) as ProgressBar

        return webView
    }

    /**
     * Clears the children without requesting a layout, rebuilds them through onCreateView, then
     * forces a reload. The touch handlers and lateinit fields are reassigned, but the isOnForce
     * and isOnClose flags keep their current values.
     */
    fun reCreateView() {
        removeAllViewsInLayout()
        onCreateView(mUrl ?: "", mParam)
        forceReload()
    }

    /**
     * After the base class sets up the web view, the initial zoom is set as a percentage of the
     * screen size. Tablets scale by height and phones by width, using integer division. Example:
     * phone width 1080 gives 1080 × 95 / 480 = 213; tablet height 1536 gives 1536 × 30 / 976 = 47.
     */
    override fun showWebView(fillType: PromotionView.FillType, url: String, postData: String?) {
        super.showWebView(fillType, url, postData)

        val isTablet = resources.getBoolean(
            mActivity.resources.getIdentifier("com_galvivo_sdk_is_tablet", "bool", mActivity.packageName)
        )

        // The display size is read from HiveActivity.recentActivity, not from mActivity.
        val activity = HiveActivity.recentActivity
        val displaySize = Android.getDisplaySize(activity)

        val scale =
            if (isTablet) {
                displaySize.y * 30 / 976 // 수직
            } else {
                displaySize.x * 95 / 480 // 수평
            }

        mWebView.setInitialScale(scale)
    }

}

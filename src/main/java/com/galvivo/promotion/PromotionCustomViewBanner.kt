/*
 * Shows a promotion banner: a web view inside a colored frame, with a bottom bar of previous,
 * next, refresh and close buttons. onCreateView inflates the layout into this view, builds a JSON
 * payload, hands it with the URL to showWebView, then calls initButtons. When appearance colors
 * are present, initButtons tints the frame, bar and buttons and attaches their click actions. It
 * also stores a history listener in the inherited field, which enables or tints each button from
 * the web view's back/forward list and the inherited backUrlIndex and forwardUrlIndex.
 */
package com.galvivo.promotion

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect
import com.galvivo.userengagement.UserEngagementEvent
import org.json.JSONObject

class PromotionCustomViewBanner : PromotionView {
    private lateinit var myWebView: HiveWebView
    internal lateinit var btnPrev: ImageView
    internal lateinit var btnNext: ImageView
    internal lateinit var btnRefresh: ImageView
    internal lateinit var btnClose: ImageView
    constructor(activity: Activity, webViewInfo: PromotionNetwork.WebViewInfo, showAlways: String, listener: PromotionViewRequirementListener?) : super(activity, webViewInfo, showAlways, listener) { }
    constructor(activity: Activity, url: String, listener: PromotionViewRequirementListener?) : super(activity, url, listener) { }

    /**
     * Looks up the web view, spinner and loading bar by resource name in the inflated layout.
     * myWebView is assigned only here, and the button handlers and history listener read it, so
     * this must have run before they fire.
     */
    override fun onCreateWebView(): HiveWebView {
        myWebView = findViewById(Resource.getViewId(mActivity,"promotion_customview_v2_webview"))
        promotion_view_spinner = findViewById(Resource.getViewId(mActivity, "promotion_view_spinner"))
        promotion_customview_loading_progress = findViewById(Resource.getViewId(mActivity, "promotion_customview_v2_loadingbar"))
        return myWebView
    }

    override fun onCreateView(url: String, data: JSONObject?) {
        mRoot = inflate(mActivity, Resource.getLayoutId(mActivity,"promotion_customview_v2_banner"), this) as PromotionView

        // If appendQueryParameters gives null, the payload falls back to the base post data
        // written into a fresh, empty JSONObject.
        var _data: JSONObject? = UserEngagementEvent.appendQueryParameters(data)
        val myData = _data?.toString() ?: PromotionNetwork.putPromotionBasePostData(JSONObject()).toString()

        showWebView(FillType.FULLSCREEN, url, myData)
        initButtons(mRequirementListener)
    }

    /**
     * Reads the root frame's layout params, not its measured size, so either value can be a
     * MATCH_PARENT (-1) or WRAP_CONTENT (-2) constant rather than pixels.
     */
    override val rootViewSize: Point
        get() {
            val root = findViewById<FrameLayout>(Resource.getViewId(mActivity, "promotion_customview_v2_root"))
            val params = root.layoutParams as FrameLayout.LayoutParams
            return Point(params.width, params.height)
        }


    private fun initButtons(newListener: PromotionViewRequirementListener?) {
        val bottomArea = findViewById<LinearLayout>(Resource.getViewId(mActivity, "promotion_customview_v2_bottom"))
        val topArea = findViewById<LinearLayout>(Resource.getViewId(mActivity, "promotion_customview_v2_bg"))
        btnPrev = findViewById(Resource.getViewId(mActivity,"promotion_customview_v2_btn_prev"))
        btnNext = findViewById(Resource.getViewId(mActivity,"promotion_customview_v2_btn_next"))
        btnRefresh = findViewById(Resource.getViewId(mActivity,"promotion_customview_v2_btn_refresh"))
        btnClose = findViewById(Resource.getViewId(mActivity,"promotion_customview_v2_btn_close"))

        // With no appearance, nothing is tinted and no click actions are attached.
        // Color.parseColor throws on an unparsable string, and the cast fails unless the top
        // area's background resolves to a GradientDrawable.
        mWebViewInfo.appearance?.let {
            (topArea.background.current as GradientDrawable).setColor(Color.parseColor(it.frameColor))
            bottomArea.setBackgroundColor(Color.parseColor(it.navbarColor))

            btnPrev.setColorFilter(Color.parseColor(it.frameColor))
            btnNext.setColorFilter(Color.parseColor(it.frameColor))
            btnRefresh.setColorFilter(Color.parseColor(it.frameColor))
            btnClose.setColorFilter(Color.parseColor(it.frameColor))
            btnPrev.setTouchEffect(effectColor = Color.parseColor(it.frameColor)) {
                // goBackOrForward takes a relative step count, so a value of -1 moves one entry
                // back. Zero is skipped because it would not move.
                if (backUrlIndex != 0) {
                    myWebView.goBackOrForward(backUrlIndex)
                }
            }
            btnNext.setTouchEffect(effectColor = Color.parseColor(it.frameColor))  {
                if (forwardUrlIndex != 0) {
                    myWebView.goBackOrForward(forwardUrlIndex)
                }
            }
            btnRefresh.setTouchEffect(effectColor = Color.parseColor(it.frameColor))  {
                myWebView.reload()
            }

            btnClose.setTouchEffect(effectColor = Color.parseColor(it.frameColor)) {
                // The history listener is cleared before shouldViewClosed is sent with the root,
                // so later history checks stop updating these buttons.
                mWebViewHistoryListener?.let {
                    mWebViewHistoryListener = null
                }
                newListener?.shouldViewClosed(mRoot)
            }
        }

        btnPrev.setImageResource(Resource.getDrawableId(mActivity,"promotion_customview_btn_prev_vector"))
        btnNext.setImageResource(Resource.getDrawableId(mActivity,"promotion_customview_btn_next_vector"))
        btnRefresh.setImageResource(Resource.getDrawableId(mActivity,"promotion_customview_btn_refresh_vector"))
        btnClose.setImageResource(Resource.getDrawableId(mActivity,"promotion_customview_btn_close_vector"))

        // Assigned only after all four buttons are looked up, so every update touches initialized
        // views.
        mWebViewHistoryListener = object : PromotionWebViewHistoryListener {
            override fun checkHistoryAndUpdateButtons() {
                val history = myWebView.copyBackForwardList()
                // With no history, only refresh is enabled.
                if (history == null || history.size == 0) {
                    updateButtons(btnPrev,false)
                    updateButtons(btnNext,false)
                    updateButtons(btnRefresh,true)
                    return
                }

                // The embedded error page disables all navigation buttons
                history.getItemAtIndex(history.currentIndex)?.let { item ->
                    if (item.url.contains("hive_error_embed.html")) {
                        updateButtons(btnPrev,false)
                        updateButtons(btnNext,false)
                        updateButtons(btnRefresh,false)
                        return
                    }
                }

                // Previous is enabled exactly when its click handler would move, which is when
                // backUrlIndex is non-zero. Next follows the same rule with forwardUrlIndex.
                if (backUrlIndex == 0) {
                    updateButtons(btnPrev,false)
                } else {
                    updateButtons(btnPrev,true)
                }

                if (forwardUrlIndex == 0) {
                    updateButtons(btnNext,false)
                } else {
                    updateButtons(btnNext,true)
                }

                updateButtons(btnRefresh,true)
            }
        }
    }

    /**
     * Sets the enabled state and tints with frameColor when enabled or navbarButtonInactiveColor
     * when disabled. If appearance or the chosen color is null, the existing tint is left as it
     * is.
     */
    private fun updateButtons(btn: ImageView, enabled: Boolean) {
        btn.isEnabled = enabled
        val color = if (enabled) {
            mWebViewInfo.appearance?.frameColor
        } else {
            mWebViewInfo.appearance?.navbarButtonInactiveColor
        }
        color?.let { btn.setColorFilter(Color.parseColor(it)) }
    }

}

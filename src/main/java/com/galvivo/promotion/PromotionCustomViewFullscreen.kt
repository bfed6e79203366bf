/*
 * Shows a promotion web page full screen, with a bottom bar of previous, next, refresh and close
 * buttons. onCreateView inflates the layout into this view, builds the POST payload, hands the URL
 * to showWebView, and then wires the buttons. onCreateWebView binds the embedded web view and the
 * loading views from that layout. The history listener set up in initButtons reads the web view's
 * back/forward list and, through updateButtons, enables and tints the previous, next and refresh
 * buttons. The colors come from mWebViewInfo.appearance.
 */
package com.galvivo.promotion

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect
import com.galvivo.userengagement.UserEngagementEvent
import org.json.JSONObject

class PromotionCustomViewFullscreen : PromotionView {

    constructor(activity: Activity, webViewInfo: PromotionNetwork.WebViewInfo, showAlways: String, listener: PromotionViewRequirementListener?): super(activity, webViewInfo, showAlways, listener)

    constructor(activity: Activity, url: String, listener: PromotionViewRequirementListener?): super(activity, url, listener)

    /**
     * Reports the root frame's declared layout size, not a measured one, so it can hold
     * MATCH_PARENT or WRAP_CONTENT constants (-1 or -2) instead of pixels.
     */
    override val rootViewSize: Point
        get() {
            val root: FrameLayout = findViewById(Resource.getViewId(mActivity, "promotion_customview_v2_root"))
            val layoutParams = root.layoutParams as FrameLayout.LayoutParams
            return Point(layoutParams.width, layoutParams.height)
        }

    /**
     * Assigned in onCreateWebView; the button actions and the history listener read it, so they
     * must not run before that assignment.
     */
    private lateinit var myWebView: HiveWebView

    internal lateinit var btnPrev: ImageView
    internal lateinit var btnNext: ImageView
    internal lateinit var btnRefresh: ImageView
    internal lateinit var btnClose: ImageView

    private fun initButtons(listener: PromotionViewRequirementListener?) {
        val customviewBottom: LinearLayout = findViewById(Resource.getViewId(mActivity, "promotion_customview_v2_bottom"))

        btnPrev = findViewById(Resource.getViewId(mActivity, "promotion_customview_v2_btn_prev"))
        btnNext = findViewById(Resource.getViewId(mActivity, "promotion_customview_v2_btn_next"))
        btnRefresh = findViewById(Resource.getViewId(mActivity, "promotion_customview_v2_btn_refresh"))
        btnClose = findViewById(Resource.getViewId(mActivity, "promotion_customview_v2_btn_close"))

        // Tints and tap actions are attached only when an appearance is present, and
        // Color.parseColor throws IllegalArgumentException on a malformed color string.
        mWebViewInfo.appearance?.let { appearance ->
            customviewBottom.setBackgroundColor(Color.parseColor(appearance.navbarColor))

            btnPrev.setColorFilter(Color.parseColor(appearance.frameColor))
            btnNext.setColorFilter(Color.parseColor(appearance.frameColor))
            btnRefresh.setColorFilter(Color.parseColor(appearance.frameColor))
            btnClose.setColorFilter(Color.parseColor(appearance.frameColor))

            btnPrev.setTouchEffect(backgroundColor = Color.parseColor(appearance.frameColor)) {
                // The stored index goes straight to goBackOrForward as a relative step; a value of
                // 0 means there is nowhere to go, so the tap does nothing.
                if (backUrlIndex != 0)
                    myWebView.goBackOrForward(backUrlIndex)
            }
            btnNext.setTouchEffect(backgroundColor = Color.parseColor(appearance.frameColor)) {
                if (forwardUrlIndex != 0)
                    myWebView.goBackOrForward(forwardUrlIndex)
            }
            btnRefresh.setTouchEffect(backgroundColor = Color.parseColor(appearance.frameColor)) {
                myWebView.reload()
            }
            btnClose.setTouchEffect(backgroundColor = Color.parseColor(appearance.frameColor)) {
                // Dropping the history listener before asking the listener to close stops further
                // button updates for this view.
                if (mWebViewHistoryListener != null)
                    mWebViewHistoryListener = null

                listener?.shouldViewClosed(mRoot)
            }
        }

        btnPrev.setImageResource(Resource.getDrawableId(mActivity, "promotion_customview_btn_prev_vector"))
        btnNext.setImageResource(Resource.getDrawableId(mActivity, "promotion_customview_btn_next_vector"))
        btnRefresh.setImageResource(Resource.getDrawableId(mActivity, "promotion_customview_btn_refresh_vector"))
        btnClose.setImageResource(Resource.getDrawableId(mActivity, "promotion_customview_btn_close_vector"))

        // Replaces the shared mWebViewHistoryListener field, so each call of initButtons discards
        // the previous listener.
        mWebViewHistoryListener = object : PromotionWebViewHistoryListener {
            override fun checkHistoryAndUpdateButtons() {
                val webHistoryList: WebBackForwardList? = myWebView.copyBackForwardList()

                webHistoryList?.let {
                    // Before any page is in history, previous and next are disabled, while refresh
                    // stays enabled.
                    if (webHistoryList.size == 0) {
                        updateButtons(btnPrev, false)
                        updateButtons(btnNext, false)
                        updateButtons(btnRefresh, true)
                        return
                    }

                    val curItem: WebHistoryItem? = it.getItemAtIndex(it.currentIndex)
                    // The embedded error page disables all navigation buttons
                    val isError = curItem?.url?.contains("hive_error_embed.html") ?: false

                    // On the embedded error page, all three navigation buttons are disabled,
                    // refresh included.
                    if (isError) {
                        updateButtons(btnPrev, false)
                        updateButtons(btnNext, false)
                        updateButtons(btnRefresh, false)
                    } else {
                        // For example, backUrlIndex 0 disables previous, while any other value,
                        // such as -1, enables it; next follows forwardUrlIndex the same way.
                        if (backUrlIndex == 0)
                            updateButtons(btnPrev, false)
                        else
                            updateButtons(btnPrev, true)

                        if (forwardUrlIndex == 0)
                            updateButtons(btnNext, false)
                        else
                            updateButtons(btnNext, true)

                        updateButtons(btnRefresh, true)
                    }
                } ?: run {
                    // A null history list is handled like an empty one.
                    updateButtons(btnPrev, false)
                    updateButtons(btnNext, false)
                    updateButtons(btnRefresh, true)
                }
            }
        }
    }

    /**
     * Sets the enabled state and the matching tint together, so a disabled button shows the
     * inactive color whenever an appearance provides one.
     */
    private fun updateButtons(btn: ImageView, enable: Boolean) {
        btn.isEnabled = enable

        // An enabled button gets the frame color, and a disabled one gets the inactive color; if
        // the appearance or that color is null, the current tint is left unchanged.
        val tintColor = if (enable) {
            mWebViewInfo.appearance?.frameColor
        } else {
            mWebViewInfo.appearance?.navbarButtonInactiveColor
        }

        tintColor?.let { btn.setColorFilter(Color.parseColor(it)) }
    }

    override fun onCreateView(url: String, extraJSONObj: JSONObject?) {
        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls below search it.
        mRoot = View.inflate(mActivity, Resource.getLayoutId(mActivity, "promotion_customview_v2_full"), this) as PromotionView

        var appendedJSONObj: String? = UserEngagementEvent.appendQueryParameters(extraJSONObj)?.toString()

        // If appending the engagement parameters yields nothing, a fresh object filled with the
        // base promotion POST data is sent instead.
        if (appendedJSONObj == null)
            appendedJSONObj = PromotionNetwork.putPromotionBasePostData(JSONObject()).toString()

        showWebView(FillType.FULLSCREEN, url, appendedJSONObj)

        // Runs after showWebView, so the button handlers find the layout inflated and can use the
        // web view.
        initButtons(mRequirementListener)
    }

    override fun onCreateWebView(): HiveWebView {
        myWebView = this.findViewById(Resource.getViewId(mActivity, "promotion_customview_v2_webview"))
        // These spinner and progress-bar fields are not declared in this file; here they are bound
        // to views in the inflated layout.
        promotion_view_spinner = this.findViewById(Resource.getViewId(mActivity, "promotion_view_spinner"))
        promotion_customview_loading_progress = this.findViewById(Resource.getViewId(mActivity, "promotion_customview_v2_loadingbar"))

        return myWebView
    }
}

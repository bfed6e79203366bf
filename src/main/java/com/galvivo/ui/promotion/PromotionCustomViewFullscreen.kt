/*
 * Shows a fullscreen promotion page: a web view above a bottom bar with back, forward, refresh and
 * close buttons. onCreateView inflates the layout into this view, calls showWebView, then
 * initButtons. initButtons finds the buttons, sets their colors and click handlers from the
 * appearance settings, sets their icons, and installs a history listener. The listener reads the
 * web view's back/forward list and enables or disables each button through updateButtons.
 * myWebView is set only in onCreateWebView, and the handlers and listener read it, so it must be
 * set before they run.
 */
package com.galvivo.ui.promotion

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect

class PromotionCustomViewFullscreen : PromotionView {

    /**
     * Assigned only in onCreateWebView. Every button handler and the history listener call methods
     * on it, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var myWebView: HiveWebView

    internal lateinit var btnPrev: ImageView
    internal lateinit var btnNext: ImageView
    internal lateinit var btnRefresh: ImageView
    internal lateinit var btnClose: ImageView

    constructor(activity: Activity, url: String) : super(activity, url)

    constructor(activity: Activity, webViewInfo: WebViewInfo, showAlways: String) : super(activity, webViewInfo, showAlways)

    override fun onCreateView(url: String) {
        // Inflates the layout with this view as its parent. initButtons must run after this,
        // because its findViewById lookups search the inflated children.
        mRoot = View.inflate(mActivity, Resource.getLayoutId(mActivity, "promotion_customview_v2_full"), this) as PromotionView
        showWebView(url)

        initButtons()
    }

    private fun initButtons() {
        val bar = findViewById<View>(
            Resource.getViewId(mActivity, "promotion_customview_v2_bottom")
        ) as LinearLayout

        btnPrev = findViewById<View>(
            Resource.getViewId(mActivity, "promotion_customview_v2_btn_prev")
        ) as ImageView
        btnNext = findViewById<View>(
            Resource.getViewId(mActivity, "promotion_customview_v2_btn_next")
        ) as ImageView
        btnRefresh = findViewById<View>(
            Resource.getViewId(mActivity, "promotion_customview_v2_btn_refresh")
        ) as ImageView
        btnClose = findViewById<View>(
            Resource.getViewId(mActivity, "promotion_customview_v2_btn_close")
        ) as ImageView

        // Colors and click handlers are attached only when appearance is non-null. Without it, the
        // buttons get icons below but no touch handlers here. Color.parseColor throws
        // IllegalArgumentException on a color string it cannot parse.
        mWebViewInfo.appearance?.let { section ->
            bar.setBackgroundColor(Color.parseColor(section.navbarColor))
            btnPrev.setColorFilter(Color.parseColor(section.frameColor))
            btnNext.setColorFilter(Color.parseColor(section.frameColor))
            btnRefresh.setColorFilter(Color.parseColor(section.frameColor))
            btnClose.setColorFilter(Color.parseColor(section.frameColor))

            btnPrev.setTouchEffect(effectColor = Color.parseColor(section.frameColor)) {
                // The index is passed to goBackOrForward as a step count. For example, -2 moves
                // back two entries, while 0 would mean no move, so a tap then does nothing.
                if (backUrlIndex != 0) {
                    myWebView.goBackOrForward(backUrlIndex)
                }
            }
            btnNext.setTouchEffect(effectColor = Color.parseColor(section.frameColor)) {
                if (forwardUrlIndex != 0) {
                    myWebView.goBackOrForward(forwardUrlIndex)
                }
            }
            btnRefresh.setTouchEffect(effectColor = Color.parseColor(section.frameColor)) {
                myWebView.reload()
            }
            btnClose.setTouchEffect(effectColor = Color.parseColor(section.frameColor)) {
                // Drops the history listener before reporting the close to buttonClickedListener,
                // if one is set.
                if (mWebViewHistoryListener != null) {
                    mWebViewHistoryListener = null
                }
                buttonClickedListener?.onClose()
            }
        }

        btnPrev.setImageResource(Resource.getDrawableId(mActivity, "promotion_customview_btn_prev_vector"))
        btnNext.setImageResource(Resource.getDrawableId(mActivity, "promotion_customview_btn_next_vector"))
        btnRefresh.setImageResource(Resource.getDrawableId(mActivity, "promotion_customview_btn_refresh_vector"))
        btnClose.setImageResource(Resource.getDrawableId(mActivity, "promotion_customview_btn_close_vector"))
        // Checks run in a fixed order: an empty history list first, then the embedded error page,
        // then the back and forward indices. Each earlier case returns before the later ones are
        // reached.
        mWebViewHistoryListener = object : PromotionWebViewHistoryListener {
            override fun checkHistoryAndUpdateButtons() {
                val list = myWebView.copyBackForwardList()

                // With no history yet, back and forward are disabled, but refresh stays enabled so
                // the page can still be reloaded.
                if (list == null || list.size == 0) {
                    updateButtons(
                        btnPrev,
                        false
                    )
                    updateButtons(btnNext, false)
                    updateButtons(btnRefresh, true)
                    return
                }

                val currentItem = list.getItemAtIndex(list.currentIndex)

                // The embedded error page disables all navigation buttons
                if (currentItem != null && currentItem.url.contains("hive_error_embed.html")) {
                    updateButtons(
                        btnPrev,
                        false
                    )
                    updateButtons(btnNext, false)
                    updateButtons(btnRefresh, false)
                    return
                }

                // For example, a backUrlIndex of -1 enables back, while 0 disables it. Forward
                // follows the same rule with forwardUrlIndex.
                if (backUrlIndex == 0) {
                    updateButtons(
                        btnPrev,
                        false
                    )
                } else {
                    updateButtons(
                        btnPrev,
                        true
                    )
                }
                if (forwardUrlIndex == 0) {
                    updateButtons(btnNext, false)
                } else {
                    updateButtons(btnNext, true)
                }
                updateButtons(btnRefresh, true)
            }
        }

    }

    /**
     * Finds the web view and both progress bars in the inflated layout and stores the bars in
     * inherited fields. Each cast throws ClassCastException if its id resolves to a different view
     * type.
     */
    override fun onCreateWebView(): HiveWebView {
        myWebView =
            findViewById<View>(
                Resource.getViewId(mActivity, "promotion_customview_v2_webview")
            ) as HiveWebView
        promotion_view_spinner = findViewById<View>(
            Resource.getViewId(mActivity, "promotion_view_spinner")
        ) as ProgressBar
        promotion_customview_loading_progress = findViewById<View>(
            Resource.getViewId(mActivity, "promotion_customview_v2_loadingbar")
        ) as ProgressBar
        return myWebView
    }

    /**
     * The enabled state and, when a color is set, the tint change together: frameColor when
     * enabled, navbarButtonInactiveColor when disabled.
     */
    private fun updateButtons(button: ImageView, enabled: Boolean) {
        button.isEnabled = enabled
        val color = if (enabled) {
            mWebViewInfo.appearance?.frameColor
        } else {
            mWebViewInfo.appearance?.navbarButtonInactiveColor
        }
        // When no matching color is configured, the button keeps whatever tint it had before; only
        // its enabled state changes.
        if (color != null) {
            button.setColorFilter(Color.parseColor(color))
        }
    }
}

/*
 * A promotion banner that inflates its layout, loads a URL into an embedded web view and wires a
 * bottom bar of back, forward, refresh and close buttons. onCreateView inflates the layout into
 * this view, calls showWebView and then initButtons, which depends on the views the inflation
 * created. initButtons tints the bar and buttons from the appearance settings and installs a
 * history listener. That listener sets which buttons are enabled from the web view's back/forward
 * list and the inherited backUrlIndex and forwardUrlIndex values.
 */
package com.galvivo.ui.promotion

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import android.widget.ImageView
import android.widget.LinearLayout

import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Resource.getDrawableId
import com.galvivo.ui.Resource.getLayoutId
import com.galvivo.ui.Resource.getViewId
import com.galvivo.ui.effect.setTouchEffect

class PromotionCustomViewBanner : PromotionView {

    constructor(activity: Activity, webViewInfo: WebViewInfo, showAlways: String) : super(activity, webViewInfo, showAlways)
    constructor(activity: Activity, url: String) : super(activity, url)

    /**
     * Binds the web view, spinner and loading bar from the inflated layout, so it returns a valid
     * view only after onCreateView has inflated it.
     */
    override fun onCreateWebView(): HiveWebView {
        myWebView = findViewById(getViewId(mActivity, "promotion_customview_v2_webview"))
        promotion_view_spinner = findViewById(getViewId(mActivity, "promotion_view_spinner"))
        promotion_customview_loading_progress = findViewById(getViewId(mActivity, "promotion_customview_v2_loadingbar"))
        return myWebView as HiveWebView
    }

    private lateinit var myWebView: HiveWebView
    /**
     * The four buttons are lateinit and are assigned in initButtons, so reading them before it
     * runs throws UninitializedPropertyAccessException.
     */
    internal lateinit var btnPrev: ImageView
    internal lateinit var btnNext: ImageView
    internal lateinit var btnRefresh: ImageView
    internal lateinit var btnClose: ImageView

    private fun initButtons() {
        val bottom = findViewById<LinearLayout>(getViewId(mActivity, "promotion_customview_v2_bottom"))
        val bg: LinearLayout = findViewById(getViewId(mActivity, "promotion_customview_v2_bg"))
        btnPrev = findViewById(getViewId(mActivity, "promotion_customview_v2_btn_prev"))
        btnNext = findViewById(getViewId(mActivity, "promotion_customview_v2_btn_next"))
        btnRefresh = findViewById(getViewId(mActivity, "promotion_customview_v2_btn_refresh"))
        btnClose = findViewById(getViewId(mActivity, "promotion_customview_v2_btn_close"))

        // Tinting and every click handler are set only inside this branch, so with no appearance
        // the buttons get their icons but no touch actions.
        if (mWebViewInfo.appearance != null) {
            // The background's current drawable is cast to GradientDrawable, and any other
            // drawable type throws ClassCastException here.
            val bgDraw = bg.background.current
            (bgDraw as GradientDrawable).setColor(Color.parseColor(mWebViewInfo.appearance!!.frameColor))
            bottom.setBackgroundColor(Color.parseColor(mWebViewInfo.appearance!!.navbarColor))
            btnPrev.setColorFilter(Color.parseColor(mWebViewInfo.appearance!!.frameColor))
            btnNext.setColorFilter(Color.parseColor(mWebViewInfo.appearance!!.frameColor))
            btnRefresh.setColorFilter(Color.parseColor(mWebViewInfo.appearance!!.frameColor))
            btnClose.setColorFilter(Color.parseColor(mWebViewInfo.appearance!!.frameColor))

            btnPrev.setTouchEffect(0, Color.parseColor(mWebViewInfo.appearance!!.frameColor)) {
                // The value is passed to goBackOrForward as a relative step count, and zero is
                // treated as nothing to go back to.
                if (backUrlIndex != 0) {
                    myWebView.goBackOrForward(backUrlIndex)
                }
            }
            btnNext.setTouchEffect(0, Color.parseColor(mWebViewInfo.appearance!!.frameColor)) {
                if (forwardUrlIndex != 0) {
                    myWebView.goBackOrForward(forwardUrlIndex)
                }
            }
            btnRefresh.setTouchEffect(0, Color.parseColor(mWebViewInfo.appearance!!.frameColor)) {
                myWebView.reload()
            }
            btnClose.setTouchEffect(0, Color.parseColor(mWebViewInfo.appearance!!.frameColor)) {
                // Clearing the listener stops later history checks from retinting the buttons
                // before onClose is reported.
                if (mWebViewHistoryListener != null) {
                    mWebViewHistoryListener = null
                }
                buttonClickedListener?.onClose()
            }
        }


        btnPrev.setImageResource(getDrawableId(mActivity, "promotion_customview_btn_prev_vector"))
        btnNext.setImageResource(getDrawableId(mActivity, "promotion_customview_btn_next_vector"))
        btnRefresh.setImageResource(getDrawableId(mActivity, "promotion_customview_btn_refresh_vector"))
        btnClose.setImageResource(getDrawableId(mActivity, "promotion_customview_btn_close_vector"))

        // The listener reads the current back/forward list on each call, so button states reflect
        // the history at the moment it is invoked.
        mWebViewHistoryListener = object : PromotionWebViewHistoryListener {
            override fun checkHistoryAndUpdateButtons() {
                val mWebBackForwardList: WebBackForwardList = myWebView.copyBackForwardList()

                // With empty history there is nowhere to navigate, but reloading is still allowed.
                if (mWebBackForwardList == null || mWebBackForwardList.size == 0) {
                    updateButtons(btnPrev, false)
                    updateButtons(btnNext, false)
                    updateButtons(btnRefresh, true)
                } else {
                    val currentIndex: Int = mWebBackForwardList.currentIndex
                    val item: WebHistoryItem? = mWebBackForwardList.getItemAtIndex(currentIndex)
                    // A current entry whose URL contains the embedded error page name disables all
                    // three navigation buttons, including refresh.
                    val isErrorPage: Boolean = item != null && item.url.contains("hive_error_embed.html")

                    if (isErrorPage) {
                        updateButtons(btnPrev, false)
                        updateButtons(btnNext, false)
                        updateButtons(btnRefresh, false)
                    } else {
                        if (backUrlIndex == 0) {
                            updateButtons(btnPrev, false)
                        } else {
                            updateButtons(btnPrev, true)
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
        }
    }

    /**
     * Enabled buttons are tinted with frameColor and disabled ones with navbarButtonInactiveColor.
     * For example, disabling btnNext while the inactive color is null disables it but leaves its
     * previous tint in place.
     */
    private fun updateButtons(btn: ImageView, enableState: Boolean) {
        btn.isEnabled = enableState

        var enableStateColor: String? = mWebViewInfo.appearance?.frameColor

        if (!enableState) {
            enableStateColor = mWebViewInfo.appearance?.navbarButtonInactiveColor
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        enableStateColor?.let { btn.setColorFilter(Color.parseColor(it)) }
    }

    override fun onCreateView(url: String) {
        // Because inflate is given this as the root, it returns this view, and the cast to
        // PromotionView succeeds.
        val content: View = inflate(mActivity, getLayoutId(mActivity, "promotion_customview_v2_banner"), this)
        mRoot = content as PromotionView
        showWebView(url)
        initButtons()
    }
}

/*
 * onCreateView inflates the banner layout into this view, starts the page through showWebView,
 * hides the custom image and wires both buttons to buttonClickedListener; onCreateWebView gives
 * the base class the web view from that layout and records its spinner.
 */
package com.galvivo.ui.promotion

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Resource

/**
 * A promotion page as a banner, with a close button and a "not today" button (which also closes it).
 */
class PromotionViewBanner(activity: Activity, webViewInfo: WebViewInfo, showAlways: String) :
    PromotionView(activity, webViewInfo, showAlways) {

    override fun onCreateView(url: String) {
        // With this as parent, inflate attaches the layout and returns this, so the cast holds.
        mRoot = inflate(mActivity, Resource.getLayoutId(mActivity, "promotion_view_banner"), this) as PromotionView
        showWebView(url)
        findViewById<View>(Resource.getViewId(mActivity, "promotion_view_custom_imageview")).visibility = View.GONE
        findViewById<TextView>(Resource.getViewId(mActivity, "promotion_view_banner_force_textview")).text =
            Resource.getString("hive_promotion_style_banner")
        findViewById<View>(Resource.getViewId(mActivity, "promotion_view_banner_force_layout")).setOnClickListener {
            // The page's type and pid are reported before onClose, so the listener gets the force
            // before the close.
            buttonClickedListener?.onForce(mWebViewInfo.typeWebView, mWebViewInfo.pid)
            buttonClickedListener?.onClose()
        }
        findViewById<View>(Resource.getViewId(mActivity, "promotion_view_banner_close_btn")).setOnClickListener {
            buttonClickedListener?.onClose()
        }
    }

    override fun onCreateWebView(): HiveWebView {
        promotion_view_spinner = findViewById(Resource.getViewId(mActivity, "promotion_view_spinner"))
        return findViewById(Resource.getViewId(mActivity, "promotion_view_custom_webview"))
    }

    /** Builds the banner again (after the screen turned) and loads its page again. */
    fun reCreateView() {
        // Clears the old children without a layout pass, then inflates a fresh banner for the same
        // URL and resets isRequest before showing it again with the stored targetTimeout.
        removeAllViewsInLayout()
        onCreateView(mWebViewInfo.url)
        isRequest = false
        show(targetTimeout)
    }
}

/*
 * Built either from a WebViewInfo with its show-always flag or from a URL with a cutout flag;
 * onCreateView inflates the full-screen layout into this view, starts the page through showWebView
 * and wires the close button, and onCreateWebView gives the base class the web view and records
 * the spinner and loading bar.
 */
package com.galvivo.ui.promotion

import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect

/**
 * A promotion page over the whole screen with a close button (the offerwall's own one on an offerwall page).
 */
class PromotionViewFullscreen : PromotionView {
    constructor(activity: Activity, webViewInfo: WebViewInfo, showAlways: String) : super(activity, webViewInfo, showAlways)
    constructor(activity: Activity, url: String, useCutout: Boolean) : super(activity, url, useCutout)

    override fun onCreateView(url: String) {
        mRoot = inflate(mActivity, Resource.getLayoutId(mActivity, "promotion_view_full"), this) as PromotionView
        showWebView(url)
        val closeButton = findViewById<ImageView>(Resource.getViewId(mActivity, "iv_promotion_view_full_close_button"))
        // Only the type "offerwall" gets the offerwall icon; every other type gets the native one.
        val image = if (mWebViewInfo.typeWebView == "offerwall") "hive_promotion_offerwall_btn_x" else "hive_promotion_btn_native_x"
        closeButton.setImageResource(Resource.getDrawableId(mActivity, image))
        // While pressed, the icon is overlaid with translucent white; a click only calls onClose.
        closeButton.setTouchEffect(effectColor = Color.argb(117, 255, 255, 255)) { buttonClickedListener?.onClose() }
    }

    override fun onCreateWebView(): HiveWebView {
        promotion_view_spinner = findViewById(Resource.getViewId(mActivity, "promotion_view_spinner"))
        promotion_view_full_loadingbar = findViewById(Resource.getViewId(mActivity, "promotion_view_full_loadingbar"))
        return findViewById(Resource.getViewId(mActivity, "promotion_view_full_webview"))
    }
}

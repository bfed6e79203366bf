/*
 * Shows a promotion banner as an image rather than web content. onCreateView inflates the layout,
 * hides the web view and spinner, wires the image, close-button and force-area touch handlers,
 * schedules text sizing and leaves the view GONE. show picks an image URL by orientation and loads
 * it with Universal Image Loader; success or failure reveals the host layout and this view, then
 * success notifies the image-banner listener while failure calls buttonClickedListener.onClose.
 * Button touches toggle isOnClose/isOnForce, which pick the on/off vector animations, and a
 * release inside a button sends its callbacks 300 ms later. onCreateView must run before show or
 * any animation method, because it sets the lateinit views they use.
 */
package com.galvivo.ui.promotion

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Logger
import com.galvivo.ui.Resource
import com.galvivo.ui.Util

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class PromotionViewImageBanner(activity: Activity, webViewInfo: PromotionView.WebViewInfo, showAlways: String) : PromotionView(activity, webViewInfo, showAlways) {

    companion object {
        /**
         * Shortest gap in milliseconds between two accepted image taps: releases at 5000 and 5800
         * ms elapsed give 800 < 1000, so the second is ignored.
         */
        private const val MIN_CLICK_INTERVAL = 1000L
    }

    /**
     * Set to this at the end of onCreateView; the load callbacks in show change visibility through
     * it, so before that they leave this view hidden.
     */
    private var imageBannerInstance: PromotionViewImageBanner? = null
    private var imageView: ImageView? = null
    private lateinit var forceBtn: AppCompatImageView
    private lateinit var closeBtn: AppCompatImageView
    private lateinit var forceTextView: TextView
    private lateinit var remainTimeTextView: TextView
    private lateinit var remainTimeTitleTextView: TextView
    /**
     * Built in onCreateView with memory and disk caching and EXIF orientation handling, then
     * passed to every displayImage call.
     */
    private var options: DisplayImageOptions? = null
    /**
     * Elapsed-realtime milliseconds of the last accepted image tap; starting at 0 lets the first
     * tap through once the device has been up over a second.
     */
    private var mLastClickTime: Long = 0
    /**
     * Stored by addViewSelf and made visible when the image load ends either way; stays null, and
     * is skipped, if addViewSelf is never called.
     */
    private var targetMainLayout: FrameLayout? = null
    private var promotionViewImageViewBanner: PromotionViewImageBannerListener? = null

    interface PromotionViewImageBannerListener {
        fun onLoadingComplete(webViewInfo: WebViewInfo)
        fun onTouch(webViewInfo: WebViewInfo)
    }

    /**
     * True from press until release or until the finger leaves the button, so a repeated DOWN does
     * not restart the press animation.
     */
    internal var isOnClose = false
    internal var isOnForce = false

    @SuppressLint("ClickableViewAccessibility")
    private fun drawOutline(info: WebViewInfo) {
        val promotionViewLayoutArea = findViewById<ConstraintLayout>(Resource.getViewId(mActivity, "promotion_view_banner_force_layout"))
        forceBtn = findViewById(Resource.getViewId(mActivity, "promotion_view_banner_force_btn"))
        forceTextView = findViewById(Resource.getViewId(mActivity, "promotion_view_banner_force_textview"))
        // DOWN while not pressed, or MOVE back inside after leaving, falls out of the when to set
        // the pressed flag and play the on animation. MOVE outside turns the press off, and UP
        // always consumes the event. Actions not handled here return false and leave the flag
        // unchanged.
        promotionViewLayoutArea.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (isOnForce) {
                            return true
                        }
                    }
                    MotionEvent.ACTION_MOVE -> if (!isViewInside(view, event)) {
                        if (isOnForce) {
                            isOnForce = false
                            startForceOffAnimation()
                        }
                        return true
                    } else if (isOnForce) {
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (isOnForce) {
                            isOnForce = false
                            startForceOffAnimation()
                            if (isViewInside(view, event)) {
                                // Let the release animation play before notifying the listener
                                postDelayed({
                                    // The null check and clearing below make the callbacks run
                                    // once, even if two releases each post this block within 300
                                    // ms.
                                    if (buttonClickedListener != null) {
                                        // A force release reports the banner type and pid, then
                                        // also closes the banner.
                                        buttonClickedListener?.onForce(info.typeWebView, info.pid)
                                        buttonClickedListener?.onClose()
                                        buttonClickedListener = null
                                    }
                                }, 300)
                            }
                        }
                        return true
                    }
                    else -> return false
                }
                // Reached only by a fresh DOWN or by a MOVE back inside the area while not
                // pressed.
                isOnForce = true
                startForceOnAnimation()
                return true
            }
        })

        closeBtn = findViewById(Resource.getViewId(mActivity, "promotion_view_banner_close_btn"))
        closeBtn.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (isOnClose) {
                            return true
                        }
                    }
                    MotionEvent.ACTION_MOVE -> if (!isViewInside(view, event)) {
                        if (isOnClose) {
                            isOnClose = false
                            startCloseOffAnimation()
                        }
                        return true
                    } else if (isOnClose) {
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (isOnClose) {
                            isOnClose = false
                            startCloseOffAnimation()
                            if (isViewInside(view, event)) {
                                // Same press/leave/release pattern as the force area, but a
                                // release inside only sends onClose.
                                postDelayed({
                                    if (buttonClickedListener != null) {
                                        buttonClickedListener?.onClose()
                                        buttonClickedListener = null
                                    }
                                }, 300)
                            }
                        }
                        return true
                    }
                    else -> return false
                }
                isOnClose = true
                startCloseOnAnimation()
                return true
            }
        })
    }

    private fun drawRemainTimeLayout(){

        // The countdown appears only when visiable is exactly "y" and both message and time are
        // non-blank; otherwise the layout keeps its inflated visibility. onCreateView assigns the
        // two remain-time text views before calling this.
        val visiable = mWebViewInfo.bannerDetail?.eventPeriod?.visiable
        if(!TextUtils.equals("y", visiable)){
            return
        }
        val message = mWebViewInfo.bannerDetail?.eventPeriod?.message
        if(message.isNullOrBlank()){
            return;
        }
        val remainTime = mWebViewInfo.bannerDetail?.eventPeriod?.time
        if(remainTime.isNullOrBlank()){
            return;
        }

        val remainTimeLayout = mRoot.findViewById<ConstraintLayout>(Resource.getViewId(mActivity, "promotion_banner_remain_time_layout"))
        remainTimeLayout.visibility = View.VISIBLE

        remainTimeTitleTextView.text = message
        remainTimeTextView.text = remainTime
    }


    internal fun startCloseOffAnimation() {

        // If the drawable cannot be created, the button keeps its current image and nothing
        // animates.
        val closeBtnDrawable = AnimatedVectorDrawableCompat.create(mActivity, Resource.getDrawableId(mActivity, "promotion_banner_close_from_up_to_down"))
        if (closeBtnDrawable != null) {
            closeBtn!!.setImageDrawable(closeBtnDrawable)
            closeBtnDrawable.start()
        }
    }

    internal fun startCloseOnAnimation() {
        val closeBtnDrawable = AnimatedVectorDrawableCompat.create(mActivity, Resource.getDrawableId(mActivity, "promotion_banner_close_from_down_to_up"))
        if (closeBtnDrawable != null) {
            closeBtn!!.setImageDrawable(closeBtnDrawable)
            closeBtnDrawable.start()
        }
    }

    internal fun startForceOffAnimation() {
        val forceBtnDrawable = AnimatedVectorDrawableCompat.create(mActivity, Resource.getDrawableId(mActivity, "promotion_banner_force_from_on_to_off"))
        if (forceBtnDrawable != null) {
            forceBtn!!.setImageDrawable(forceBtnDrawable)
            forceBtnDrawable.start()
        }

        // The text colour changes even when the drawable could not be created.
        forceTextView!!.setTextColor(Resource.getColor(mActivity, "com_galvivo_sdk_promotion_banner_force_text_off_color"))
    }

    internal fun startForceOnAnimation() {
        val forceBtnDrawable = AnimatedVectorDrawableCompat.create(mActivity, Resource.getDrawableId(mActivity, "promotion_banner_force_from_off_to_on"))
        if (forceBtnDrawable != null) {
            forceBtn!!.setImageDrawable(forceBtnDrawable)
            forceBtnDrawable.start()
        }

        forceTextView!!.setTextColor(Resource.getColor(mActivity, "com_galvivo_sdk_promotion_banner_force_text_on_color"))
    }


    /**
     * Coordinates are measured from the view's own top-left corner, and the edges count as inside:
     * with width 200, x = 200 is inside and x = 200.5 is outside. A null view always counts as
     * outside.
     */
    internal fun isViewInside(view: View?, event: MotionEvent): Boolean {
        if (view == null) {
            return false
        }

        var insideX = true
        var insideY = true

        if (event.x < 0 || event.y < 0 || event.x > view.measuredWidth || event.y > view.measuredHeight) {
            insideX = false
            insideY = false
        }

        return insideX && insideY
    }

    private fun setAutoTextSize() {
        val vto = viewTreeObserver
        if (vto.isAlive) {
            // Frames draw unchanged until forceBtn has a height. On the first measured frame the
            // listener removes itself and returns false, which skips that frame so the next one
            // draws with the new text sizes.
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (forceBtn!!.measuredHeight == 0) {
                        return true
                    }


                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    }

                    val isTablet = resources.getBoolean(mActivity.resources.getIdentifier("com_galvivo_sdk_is_tablet", "bool", mActivity.packageName))
                    val rate = if (isTablet) 0.45f else 0.46f
                    val rateFotRemainTime = if (isTablet) 0.93f else 0.86f
                    // Converts a share of the button height from pixels to sp. On a phone, a
                    // height of 120 px at scaledDensity 3.0 gives 120 × 0.46 / 3 = 18.4 sp, and
                    // the remain-time texts get 18.4 × 0.86 ≈ 15.8 sp.
                    val dimension = (forceBtn!!.measuredHeight * rate) / resources.displayMetrics.scaledDensity
                    forceTextView!!.setTextSize(dimension)
                    remainTimeTitleTextView!!.setTextSize(dimension * rateFotRemainTime)
                    remainTimeTextView!!.setTextSize(dimension * rateFotRemainTime)

                    return false
                }
            })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupImageView() {
        (mRoot.findViewById<View>(Resource.getViewId(mActivity, "promotion_view_custom_webview")) as WebView).visibility = View.GONE
        promotion_view_spinner = mRoot.findViewById<View>(Resource.getViewId(mActivity, "promotion_view_spinner")) as ProgressBar
        promotion_view_spinner?.visibility = View.GONE

        if (imageView != null) {
            // Every event is consumed, but only UP counts as a tap. A throttled UP returns false,
            // and an accepted UP records its time before notifying the listener.
            imageView!!.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                            return false
                        }
                        mLastClickTime = SystemClock.elapsedRealtime()
                        if (promotionViewImageViewBanner != null) {
                            promotionViewImageViewBanner!!.onTouch(mWebViewInfo)
                        }
                    }
                    return true
                }
            })
        }

        imageView?.visibility = View.VISIBLE
    }

    /**
     * Only stores the layout; show makes it visible once loading ends.
     */
    fun addViewSelf(mMainLayout: FrameLayout) {
        targetMainLayout = mMainLayout
    }

    /**
     * Order matters here: the remain-time text views are found before drawRemainTimeLayout writes
     * to them. drawOutline sets forceBtn before setAutoTextSize's pre-draw callback reads it. The
     * view ends GONE until show's image load finishes.
     */
    override fun onCreateView(url: String) {
        val builder = DisplayImageOptions.Builder()
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        options = builder.build()

        mRoot = View.inflate(mActivity, Resource.getLayoutId(mActivity, "promotion_view_banner"), this) as PromotionView
        imageView = mRoot!!.findViewById(Resource.getViewId(mActivity, "promotion_view_custom_imageview")) as ImageView

        mWebView = HiveWebView(mActivity)
        remainTimeTitleTextView = mRoot!!.findViewById(Resource.getViewId(mActivity, "remain_time_title_textView"))
        remainTimeTextView = mRoot!!.findViewById(Resource.getViewId(mActivity, "remain_time_textView"))

        setupImageView()
        drawRemainTimeLayout()
        drawOutline(mWebViewInfo)
        setAutoTextSize()
        imageBannerInstance = this
        setVisibility(View.GONE)
    }

    /**
     * Needs mRoot, so it only works after onCreateView has inflated the layout.
     */
    override fun onCreateWebView(): HiveWebView {
        val webview = mRoot!!.findViewById(Resource.getViewId(mActivity, "promotion_view_custom_webview")) as HiveWebView
        webview.visibility = View.GONE
        return webview
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared through this method.
     */
    fun setOnPromotionViewImageBannerListener(listener: PromotionViewImageBannerListener?) {
        if (listener != null) promotionViewImageViewBanner = listener
    }

    @MainThread
    override fun show(timeout: Long) {
        var imageUrl: String?
        if (mWebViewInfo.bannerDetail == null) {
            imageUrl = null
        } else {
            // In portrait with a blank portImageUrl the generic imageUrl is used; landscape falls
            // back the same way from landImageUrl.
            imageUrl = if (Util.isPortrait(mActivity)) mWebViewInfo.bannerDetail!!.portImageUrl else mWebViewInfo.bannerDetail!!.landImageUrl
            if (imageUrl.isNullOrBlank()) {
                imageUrl = mWebViewInfo.bannerDetail!!.imageUrl
            }
        }

        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View?) {
                Logger.d("Resource.displayImage() onLoadingStarted (imageUri: $imageUri)")
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                Logger.d("Resource.displayImage() onLoadingFailed (imageUri: $imageUri, type: ${failReason?.type}, cause: ${failReason?.cause})")
                // On failure the banner and host layout are still shown, then the close callback
                // fires. buttonClickedListener is not cleared here, unlike after a button release.
                if (targetMainLayout != null) targetMainLayout?.visibility = View.VISIBLE
                imageBannerInstance?.visibility = View.VISIBLE
                if (buttonClickedListener != null)
                    buttonClickedListener?.onClose()
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                Logger.d("Resource.displayImage() onLoadingComplete (imageUri: $imageUri)")
                // On success the containers are shown before the listener hears of it, so the
                // listener sees a visible banner.
                if (targetMainLayout != null) targetMainLayout?.visibility = View.VISIBLE
                imageBannerInstance?.visibility = View.VISIBLE
                if (promotionViewImageViewBanner != null) {
                    promotionViewImageViewBanner!!.onLoadingComplete(mWebViewInfo)
                }
            }

            // A cancelled load only logs and leaves every visibility unchanged, so the banner
            // stays hidden.
            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                Logger.d("Resource.displayImage() onLoadingCancelled (imageUri: $imageUri)")
            }
        })
    }

    override fun showWebView(url: String) {
        super.showWebView(url)
    }
}

/*
 * Shows a promotion banner as a cached image, with a close button, a "force" button that records a
 * choice before closing, and an optional remaining-time label. onCreateView inflates the layout,
 * wires every touch handler and hides the view. show then loads the banner image and reveals the
 * view, plus any layout handed to addViewSelf, whether the load succeeds or fails. Tapping the
 * image sends a click-log request; on a 200 result a click URL is built and parsed into a Scheme,
 * and processPromotionScheme runs on the main thread. Both buttons close through the requirement
 * listener and then null it, so one banner closes only once through them.
 */
package com.galvivo.promotion

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Handler
import android.os.Looper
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

import com.prilerex.hivecore.HiveTime
import com.galvivo.Configuration
import com.galvivo.Promotion
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.Resource.getColor
import com.galvivo.ui.Resource.getDrawableId
import com.galvivo.ui.Resource.getLayoutId
import com.galvivo.ui.Resource.getViewId
import com.galvivo.ui.Scheme

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import org.json.JSONObject

import java.util.LinkedHashMap

import unnamed.PromotionDialog

@Suppress("SpellCheckingInspection")
class PromotionViewImageBanner constructor(activity: Activity, webViewInfo : PromotionNetwork.WebViewInfo, showAlways: String, listener : PromotionView.PromotionViewRequirementListener?) : PromotionView(activity, webViewInfo, showAlways, listener) {
    /**
     * closeBtn, forceBtn and forceTextView are assigned in drawOutline; touching them before
     * onCreateView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var closeBtn : AppCompatImageView
    private lateinit var forceBtn : AppCompatImageView
    private lateinit var forceTextView : TextView
    private lateinit var remainTimeTitleTextView : TextView
    private lateinit var remainTimeTextView : TextView
    private var imageView : ImageView? = null
    /**
     * Built in onCreateView and read by show, so show must follow onCreateView to get the caching
     * options.
     */
    private var options: DisplayImageOptions? = null

    /**
     * Set only by addViewSelf; it is made visible once the image load finishes or fails, so it has
     * to be set before then.
     */
    private var targetMainLayout : FrameLayout? = null
    /**
     * Points at this view once onCreateView runs; it is null before that, so the image callbacks
     * change no visibility in that case.
     */
    private var imageBannerInstance : PromotionViewImageBanner? = null

    /**
     * isOnClose and isOnForce record whether each button is currently drawn pressed, so repeated
     * DOWN or MOVE events inside the button don't restart its "on" animation.
     */
    private var isOnClose = false
    private var isOnForce = false
    /**
     * Time in milliseconds of the last accepted image tap; it starts at 0, so the first tap always
     * passes the interval check.
     */
    private var mLastClickTime : Long = 0

    internal var mParam : JSONObject? = null

    companion object {
        /**
         * Taps closer than this many milliseconds to the last accepted one are ignored, e.g.
         * accepted at 5000, next at 5800: 800 < 1000, so it is dropped.
         */
        private const val MIN_CLICK_INTERVAL : Long = 1000
    }

    /**
     * Always reports a zero size.
     */
    override val rootViewSize: Point
        get() = Point(0, 0)

    /**
     * The steps run in order: setupImageView needs mRoot, and the remain-time views must be found
     * before drawRemainTimeLayout and setAutoTextSize use them.
     */
    override fun onCreateView(url: String, param: JSONObject?) {
        // Images are cached in memory and on disk, and EXIF orientation is applied when decoding.
        val builder = DisplayImageOptions.Builder()
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        options = builder.build()

        // The layout is inflated with this view as its parent, so the view lookups below search
        // this banner's own hierarchy.
        mRoot = inflate(mActivity, getLayoutId(mActivity, "promotion_view_banner"), this) as PromotionView
        imageView = mRoot.findViewById(getViewId(mActivity, "promotion_view_custom_imageview"))
        mWebView = HiveWebView(mActivity)

        remainTimeTitleTextView = mRoot.findViewById(getViewId(mActivity, "remain_time_title_textView"))
        remainTimeTextView = mRoot.findViewById(getViewId(mActivity, "remain_time_textView"))

        setupImageView()
        drawRemainTimeLayout()
        drawOutline(mWebViewInfo)
        setAutoTextSize()
        imageBannerInstance = this
        // The banner stays hidden until show's image-load callback makes it visible.
        imageBannerInstance?.visibility = View.GONE
    }

    /**
     * The banner draws an image, so the layout's web view is returned hidden.
     */
    override fun onCreateWebView(): HiveWebView {
        val webView = mRoot.findViewById<View>(getViewId(mActivity, "promotion_view_custom_webview")) as HiveWebView
        webView.visibility = View.GONE
        return webView
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupImageView() {
        val customWebView = mRoot.findViewById<View>(getViewId(Configuration.context, "promotion_view_custom_webview")) as WebView
        customWebView.visibility = View.GONE

        // The spinner is hidden; this banner shows no loading indicator.
        promotion_view_spinner = mRoot.findViewById<View>(getViewId(Configuration.context, "promotion_view_spinner")) as ProgressBar
        promotion_view_spinner?.visibility = View.GONE

        // Only ACTION_UP acts; every other action returns true so the view keeps receiving the
        // rest of the gesture, since without consuming DOWN the UP would never arrive.
        imageView?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // Debounce: an UP within MIN_CLICK_INTERVAL of the last accepted tap returns
                    // false and sends no request.
                    val now = HiveTime.getHiveTimeTimestamp().time
                    if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
                        return@setOnTouchListener false
                    }
                    mLastClickTime  = HiveTime.getHiveTimeTimestamp().time

                    // The response arrives in a callback; the URL building, scheme dispatch and
                    // performClick all wait for it.
                    PromotionNetwork.newsLogClickAPI(mWebViewInfo) { response ->
                        if (!response.response.isSuccess) {
                            LoggerImpl.wL(Promotion.TAG, "[newsLogClick] request failed : " + response.response)
                            return@newsLogClickAPI
                        }
                        // Only a successful request with resultCode 200 opens the link; any other
                        // code is only logged.
                        if(response.response.resultCode == 200) {
                            val clickUrl = StringBuilder().append(mWebViewInfo.bannerDetail?.bannerLink)

                            // A non-blank tail adds the response id and tail as query parameters,
                            // e.g. a link ending "?b=1" with id 7 and tail "t" becomes
                            // "?b=1&cid=7&tid=t".
                            if (response.response.tail.isNotBlank()) {
                                clickUrl.append("&cid=")
                                clickUrl.append(response.response.id)
                                clickUrl.append("&tid=")
                                clickUrl.append(response.response.tail)
                            }

                            val uri = Uri.parse(clickUrl.toString())
                            // LinkedHashMap keeps the parameters in URL order; each lookup is
                            // caught separately, so one failing parameter doesn't drop the others.
                            val parametersMap = LinkedHashMap<String, String>()
                            for(p in uri.queryParameterNames) {
                                try {
                                    parametersMap[p] = uri.getQueryParameter(p)
                                } catch (e : Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // The Scheme carries both the parsed parts and the full URL string.
                            val targetScheme = Scheme(uri.scheme, uri.host, uri.path, parametersMap, uri.toString())

                            // Posting to the main looper makes processPromotionScheme run on the
                            // UI thread whatever thread delivers the callback.
                            val mainLooper = Looper.getMainLooper()
                            val messageHandler = Handler(mainLooper)

                            messageHandler.post {
                                processPromotionScheme(targetScheme)
                            }

                            // performClick is called after the scheme is posted, to report the
                            // click the touch listener consumed.
                            v.performClick()
                        } else {
                            LoggerImpl.wL(Promotion.TAG, "[newsLogClick] response failed : " + response.response)
                        }
                    }

                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener true
        }
        imageView?.visibility = View.VISIBLE
    }

    /**
     * The layout is shown only when eventPeriod.visiable equals "y"; a null value or a null
     * bannerDetail leaves it as inflated.
     */
    private fun drawRemainTimeLayout() {
        val visiable = mWebViewInfo.bannerDetail?.eventPeriod?.visiable
        if (!TextUtils.equals("y", visiable)) {
            return
        }
        val remainLayout : ConstraintLayout = mRoot.findViewById(getViewId(mActivity, "promotion_banner_remain_time_layout"))
        remainLayout.visibility = View.VISIBLE

        val message = mWebViewInfo.bannerDetail?.eventPeriod?.message
        remainTimeTitleTextView.text = message

        val time = mWebViewInfo.bannerDetail?.eventPeriod?.time
        remainTimeTextView.text = time
    }

    /**
     * A pre-draw listener waits until forceBtn has a measured height; while it is 0 it returns
     * true so drawing goes on, and the check repeats next frame.
     */
    private fun setAutoTextSize() {
        val vto = viewTreeObserver
        if (vto.isAlive) {
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if(forceBtn.measuredHeight == 0) {
                        return true
                    }
                    // The listener removes itself, so the sizes are computed only once.
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    }

                    // The tablet flag comes from a bool resource looked up by name in the app
                    // package.
                    val resId = mActivity.resources.getIdentifier("com_galvivo_sdk_is_tablet", "bool", mActivity.packageName)
                    val isTablet = resources.getBoolean(resId)

                    // tablets and phones use different size ratios
                    val percentForce = if(isTablet) 0.45F else 0.46F
                    val percentTime = if(isTablet) 0.93F else 0.86F

                    // Worked example on a phone: height 100 px × 0.46 = 46 px; with scaledDensity
                    // 2 that is 23 sp for the force text and 23 × 0.86 = 19.78 sp for both time
                    // texts.
                    val maximumSizeForce = forceBtn.measuredHeight.times(percentForce)
                    val textSize = maximumSizeForce.div(resources.displayMetrics.scaledDensity)

                    forceTextView.textSize = textSize
                    remainTimeTitleTextView.textSize = textSize.times(percentTime)
                    remainTimeTextView.textSize = textSize.times(percentTime)

                    // Returning false cancels this one draw, so the frame is drawn again with the
                    // new text sizes.
                    return false
                }
            })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun drawOutline(webViewInfo : PromotionNetwork.WebViewInfo) {
        val bannerForceLayout = findViewById<ConstraintLayout>(getViewId(Configuration.context, "promotion_view_banner_force_layout"))
        forceBtn = findViewById(getViewId(Configuration.context, "promotion_view_banner_force_btn"))
        forceTextView = findViewById(getViewId(Configuration.context, "promotion_view_banner_force_textview"))

        // Force button: DOWN marks it pressed and plays "on"; MOVE outside reverts it and plays
        // "off"; MOVE back inside presses it again; UP inside while pressed plays "off" and closes
        // after a delay; other actions return false.
        bannerForceLayout.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        if ( isViewInside( v, event ) ) {
                            if ( isOnForce ) return true
                        } else {
                            if ( isOnForce ) {
                                isOnForce = false
                                startForceOffAnimation()
                            }
                            return true
                        }

                        isOnForce = true
                        startForceOnAnimation()
                    }
                    MotionEvent.ACTION_UP -> {
                        if ( isOnForce ) {
                            isOnForce = false
                            startForceOffAnimation()

                            if ( isViewInside( v, event ) ) {
                                // The 300 ms delay lets the "off" animation play; the null check
                                // and the reset afterwards keep a second tap from closing again.
                                postDelayed({
                                    if (mRequirementListener != null) {
                                        // Before closing, the view type and pid are passed to
                                        // PromotionDialog.memorizeOffAutoParams; the close button
                                        // skips this step.
                                        PromotionDialog.memorizeOffAutoParams(webViewInfo.typeWebView, webViewInfo.pid)
                                        mRequirementListener?.shouldViewClosed(mRoot)
                                        mRequirementListener = null
                                    }
                                }, 300)

                                return true
                            }
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        if ( isOnForce ) return true
                        isOnForce = true
                        startForceOnAnimation()
                    }
                    else -> return false
                }

                return true
            }
        })

        // The close button uses the same press state machine as the force button, tracked by
        // isOnClose, and closes without recording anything.
        closeBtn = findViewById(getViewId(Configuration.context, "promotion_view_banner_close_btn"))
        closeBtn.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        if ( isViewInside( v, event ) ) {
                            if ( isOnClose ) return true
                        } else {
                            if ( isOnClose ) {
                                isOnClose = false
                                startCloseOffAnimation()
                            }
                            return true
                        }

                        isOnClose = true
                        startCloseOnAnimation()
                    }
                    MotionEvent.ACTION_UP -> {
                        if ( isOnClose ) {
                            isOnClose = false
                            startCloseOffAnimation()

                            if ( isViewInside( v, event ) ) {
                                postDelayed({
                                    if (mRequirementListener != null) {
                                        mRequirementListener?.shouldViewClosed(mRoot)
                                        mRequirementListener = null
                                    }
                                }, 300)

                                return true
                            }
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        if ( isOnClose ) return true
                        isOnClose = true
                        startCloseOnAnimation()
                    }
                    else -> return false
                }

                return true
            }
        })
    }

    /**
     * Event coordinates are relative to the view, so the bounds run from 0 to the measured size
     * with edges counted inside; a null view counts as outside.
     */
    private fun isViewInside(view: View?, event : MotionEvent): Boolean {
        return if (view != null) {
            if (event.x < 0 || event.y < 0 || event.x > view.measuredWidth || event.y > view.measuredHeight) {
                return false
            }
            true
        } else {
            false
        }
    }

    /**
     * Each animation helper makes a fresh AnimatedVectorDrawableCompat and starts it; if create
     * returns null, the button keeps its current image.
     */
    private fun startCloseOffAnimation() {
        val imageResId = getDrawableId(Configuration.context, "promotion_banner_close_from_up_to_down")
        val drawable = AnimatedVectorDrawableCompat.create(Configuration.context, imageResId)
        if (drawable != null) {
            closeBtn.setImageDrawable(drawable)
            drawable.start()
        }
    }

    private fun startCloseOnAnimation() {
        val imageResId = getDrawableId(mActivity, "promotion_banner_close_from_down_to_up")
        val drawable = AnimatedVectorDrawableCompat.create(mActivity, imageResId)
        if (drawable != null) {
            closeBtn.setImageDrawable(drawable)
            drawable.start()
        }
    }

    /**
     * The force helpers also set the label color, even when no drawable was created.
     */
    private fun startForceOffAnimation() {
        val imageResId = getDrawableId(mActivity, "promotion_banner_force_from_on_to_off")
        val drawable = AnimatedVectorDrawableCompat.create(Configuration.context, imageResId)
        if (drawable != null) {
            forceBtn.setImageDrawable(drawable)
            drawable.start()
        }
        forceTextView.setTextColor(getColor(mActivity, "com_galvivo_sdk_promotion_banner_force_text_off_color"))
    }

    private fun startForceOnAnimation() {
        val imageResId = getDrawableId(mActivity, "promotion_banner_force_from_off_to_on")
        val drawable = AnimatedVectorDrawableCompat.create(Configuration.context, imageResId)
        if (drawable != null) {
            forceBtn.setImageDrawable(drawable)
            drawable.start()
        }
        forceTextView.setTextColor(getColor(mActivity, "com_galvivo_sdk_promotion_banner_force_text_on_color"))
    }

    /**
     * Both load callbacks reveal the banner; success sends the open log, while failure asks the
     * listener to close it instead.
     */
    @MainThread
    override fun show(timeout: Long) {
        ImageLoader.getInstance().displayImage(mWebViewInfo.bannerDetail?.imageUrl, imageView, options, object: ImageLoadingListener {
            override fun onLoadingCancelled(p0: String?, p1: View?) {
            }
            override fun onLoadingStarted(p0: String?, p1: View?) {
            }
            override fun onLoadingComplete(p0: String?, p1: View?, p2: Bitmap?) {
                if (targetMainLayout != null) {
                    targetMainLayout?.visibility = View.VISIBLE
                }
                imageBannerInstance?.visibility = View.VISIBLE
                // The open log is sent with an empty callback, so its result is not checked.
                PromotionNetwork.newsLogOpenAPI(mWebViewInfo) { }
            }
            override fun onLoadingFailed(p0: String?, p1: View?, p2: FailReason?) {
                if (targetMainLayout != null) {
                    targetMainLayout?.visibility = View.VISIBLE
                }
                imageBannerInstance?.visibility = View.VISIBLE

                if (mRequirementListener != null) {
                    mRequirementListener?.shouldViewClosed(mRoot)
                }
            }
        })
    }

    /**
     * Delegates to PromotionView with no added behavior.
     */
    override fun showWebView(fillType: FillType, url: String, postData: String?) {
        super.showWebView(fillType, url, postData)
    }

    /**
     * Stores the container to reveal when the image load finishes; it is not added to or removed
     * from that layout here.
     */
    fun addViewSelf(mMainLayout : FrameLayout) {
        targetMainLayout = mMainLayout
    }
}

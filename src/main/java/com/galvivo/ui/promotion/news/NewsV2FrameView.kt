/*
 * Builds a framed promotion news page on top of NewsV2View: a rounded-corner container holding the
 * web view, an optional back button and a bottom bar with a toggle-style button. onCreateView
 * inflates the layout and fills the lateinit view fields, then runs initBackButton and
 * initForceLayout, which depend on those fields being set. Both touch handlers follow the same
 * pattern: a pressed flag gates the on and off animations so each plays once per state change, and
 * a release inside the view acts after 100 ms. Releasing on the bottom bar reports the activity's
 * viewType to NewsV2Activity.forceListener and finishes the activity.
 */
package com.galvivo.ui.promotion.news

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.galvivo.ui.R
import com.galvivo.ui.Resource
import com.galvivo.ui.RoundedCornerView
import com.galvivo.ui.Util
import org.json.JSONObject

class NewsV2FrameView(val mActivity: Activity, val isForced: Boolean,
                      url: String, basePostData: JSONObject?, val showBackButton: Boolean)
    : NewsV2View(mActivity, url, basePostData) {
  private lateinit var backBtn: androidx.appcompat.widget.AppCompatImageView
  private lateinit var bottomLayout: androidx.constraintlayout.widget.ConstraintLayout
  private lateinit var forceBtn: androidx.appcompat.widget.AppCompatImageView
  private lateinit var forceTextView: androidx.appcompat.widget.AppCompatTextView

  private lateinit var roundedCornerView: RoundedCornerView

  /**
   * True while the back button shows its pressed state, so repeated DOWN or MOVE events do not
   * restart the same animation.
   */
  private var isOnBack: Boolean = false
  /**
   * Same pressed-state flag for the bottom bar, used by its own touch listener.
   */
  private var isOnForce: Boolean = false

  init {
    initialize()
  }

  /**
   * Shows the back button only when showBackButton is set; otherwise it stays INVISIBLE and gets
   * no touch listener.
   */
  @SuppressLint("ClickableViewAccessibility")
  private fun initBackButton() {
    if (showBackButton) {
      backBtn.visibility = View.VISIBLE
      backBtn.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
          when (event.action) {
            MotionEvent.ACTION_DOWN -> {
              if (!isOnBack) {
                isOnBack = true
                startBackBtnOnAnimation()
              }
              return true
            }
            MotionEvent.ACTION_UP -> {
              if (isOnBack) {
                isOnBack = false
                startBackBtnOffAnimation()
                // onBackPressed runs only if the finger lifts within the button's bounds, and it
                // is posted 100 ms after the off animation has started.
                if (isViewInside(v, event)) {
                  postDelayed({ onBackPressed() }, 100)
                  return true
                }
              }
              return true
            }
            // Dragging outside turns the button off, and dragging back in turns it on again, so a
            // press can be cancelled and re-armed before release.
            MotionEvent.ACTION_MOVE -> {
              if (!isViewInside(v, event)) {
                if (isOnBack) {
                  isOnBack = false
                  startBackBtnOffAnimation()
                }
                return true
              }

              if (isOnBack) return true
              isOnBack = true
              startBackBtnOnAnimation()
              return true
            }
          }
          // Other actions, ACTION_CANCEL among them, return false and leave isOnBack as it was.
          return false
        }
      })
    } else {
      backBtn.visibility = View.INVISIBLE
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun initForceLayout() {
    // INVISIBLE rather than GONE keeps the bar in layout, so its measuredHeight is still available
    // below.
    bottomLayout.visibility = if (isForced) View.INVISIBLE else View.VISIBLE

    val viewTreeObserver = bottomLayout.viewTreeObserver
    if (viewTreeObserver.isAlive) {
      // Runs after the next layout pass and removes itself first, so padding is applied once,
      // after the bar has been measured.
      viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

        @SuppressLint("NewApi")
        override fun onGlobalLayout() {
          if (viewTreeObserver.isAlive) {
            // removeOnGlobalLayoutListener exists from API 16; older versions use the deprecated
            // name.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
              viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
              @Suppress("DEPRECATION")
              viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
          }

          if (!isForced) {
            // Bottom padding equal to the bar's height keeps the rounded content from being drawn
            // under the visible bar.
            roundedCornerView.setPadding(0, 0, 0, bottomLayout.measuredHeight)
          }
        }
      })
    }

    val point = Util.getScreenSize(mActivity)
    val percent = Util.getFloat(mActivity, "promotion_news_force_textView_height_percent")
    // Text height is a fraction of screen height in pixels, converted to sp: with a 2000 px
    // screen, percent 0.02 and scaledDensity 2.0, height is 40 px and textSize is 20 sp.
    val height = point.y * percent
    val density = resources.displayMetrics.scaledDensity

    forceTextView.textSize = height / density
    forceTextView.text = Resource.getString("hive_promotion_style_banner")
    findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.forceLayout).setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
          MotionEvent.ACTION_DOWN -> {
            if (!isOnForce) {
              isOnForce = true
              startForceOnAnimation()
            }
            return true
          }
          MotionEvent.ACTION_UP -> {
            if (isOnForce) {
              isOnForce = false
              startForceOffAnimation()
              if (isViewInside(v, event)) {
                // The delayed action does nothing unless mActivity is a NewsV2Activity, and the
                // listener call is skipped when forceListener is null.
                postDelayed({
                  val activity = mActivity
                  if (activity is NewsV2Activity) {
                    NewsV2Activity.forceListener?.onClickedForceButton(activity.viewType)
                    activity.finish()
                  }
                }
                , 100)
                return true
              }
            }
            return true
          }
          MotionEvent.ACTION_MOVE -> {
            if (!isViewInside(v, event)) {
              if (isOnForce) {
                isOnForce = false
                startForceOffAnimation()
              }
              return true
            }

            if (isOnForce) return true
            isOnForce = true
            startForceOnAnimation()
            return true
          }
        }
        return false
      }
    })
  }

  /**
   * Event coordinates are relative to the view, so bounds run from 0 to the measured size with
   * inclusive edges: for width 100, x = 100 counts as inside and x = -1 does not. A null view
   * gives false.
   */
  private fun isViewInside(v: View?, event: MotionEvent): Boolean {
    if (v != null && (event.x >= 0 && event.y >= 0 &&
                event.x <= v.measuredWidth && event.y <= v.measuredHeight)) {
      return true
    }

    return false
  }

  /**
   * A new drawable is created on each call, so the animation always plays from its first frame. If
   * the resource cannot be created, the image is left unchanged.
   */
  private fun startBackBtnOffAnimation() {
    val drawableId = Resource.getDrawableId(mActivity, "promotion_news_fullscreen_back_btn_from_up_to_down")
    val animatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(mActivity, drawableId)
    if (null != animatedVectorDrawableCompat) {
      backBtn.setImageDrawable(animatedVectorDrawableCompat)
      animatedVectorDrawableCompat.start()
    }
  }

  private fun startBackBtnOnAnimation() {
    val drawableId = Resource.getDrawableId(mActivity, "promotion_news_fullscreen_back_btn_from_down_to_up")
    val animatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(mActivity, drawableId)
    if (null != animatedVectorDrawableCompat) {
      backBtn.setImageDrawable(animatedVectorDrawableCompat)
      animatedVectorDrawableCompat.start()
    }
  }

  private fun startForceOffAnimation() {

    var drawableId = Resource.getDrawableId(mActivity, "promotion_news_force_from_on_to_off")
    val forceOffAnimatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(mActivity, drawableId)
    if (null != forceOffAnimatedVectorDrawableCompat) {
      forceBtn.setImageDrawable(forceOffAnimatedVectorDrawableCompat)
      forceOffAnimatedVectorDrawableCompat.start()
    }

    // The off text color comes from the theme's newsOffColor attribute, falling back to black; the
    // TypedArray is recycled once the color is read.
    val typedArray = mActivity.theme.obtainStyledAttributes(R.styleable.NewsColorSytle)
    val offColor = typedArray.getColor(R.styleable.NewsColorSytle_newsOffColor, Color.BLACK)
    typedArray.recycle()
    forceTextView.setTextColor(offColor)

  }

  private fun startForceOnAnimation() {
    val drawableId = Resource.getDrawableId(mActivity, "promotion_news_force_from_off_to_on")
    val forceOnAnimatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(mActivity, drawableId)
    if (null != forceOnAnimatedVectorDrawableCompat) {
      forceBtn.setImageDrawable(forceOnAnimatedVectorDrawableCompat)
      forceOnAnimatedVectorDrawableCompat.start()
    }

    val typedArray = mActivity.theme.obtainStyledAttributes(R.styleable.NewsColorSytle)
    // The on color is read the same way from newsOnColor, so the label color tracks the button's
    // animated state.
    val onColor = typedArray.getColor(R.styleable.NewsColorSytle_newsOnColor, Color.BLACK)
    typedArray.recycle()
    forceTextView.setTextColor(onColor)
  }

  override fun onCreateView() {
    // Passing this as the root attaches the layout to this view and returns this view as a
    // ViewGroup.
    val view = View.inflate(mActivity, R.layout.news_frame_view, this) as ViewGroup

    roundedCornerView = view.findViewById(R.id.rounded_corner)
    bottomLayout = view.findViewById(R.id.contentLayout_bottom)
    backBtn = view.findViewById(R.id.back_imageView)

    // webView belongs to NewsV2View and is assigned here from the inflated layout.
    webView = view.findViewById(R.id.webView)
    forceTextView = findViewById(R.id.forceTextView)
    forceBtn = findViewById(R.id.forceBtn)

    // These calls must come after the findViewById assignments, because they use the lateinit
    // fields.
    initBackButton()
    initForceLayout()

    // corner orientation: 1 in portrait, 0 in landscape
    if (Util.isPortrait(mActivity)) {
      roundedCornerView.setScaledCornerSize(
          1, 439f, 8.5f)
    } else {
      roundedCornerView.setScaledCornerSize(
          0, 456f, 8.5f)
    }
  }
}

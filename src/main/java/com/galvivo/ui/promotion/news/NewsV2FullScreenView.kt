/*
 * Shows a news web page full screen, with an animated back button and close button over it.
 * onCreateView inflates the layout, stores the web view, root and buttons, then wires both
 * buttons' touch listeners. onAttachedToWindow later passes rootView to the display cutout
 * helpers, so it relies on onCreateView having assigned that lateinit field first. Each button
 * keeps its own pressed flag: touching down or moving back inside plays the "on" animation, and
 * moving outside or lifting plays the "off" animation. Lifting inside also schedules the button's
 * action 100 ms later: back calls onBackPressed, and close finishes the hosting activity.
 */
package com.galvivo.ui.promotion.news

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.galvivo.ui.R
import com.galvivo.ui.Resource
import com.galvivo.ui.Util
import org.json.JSONObject

/**
 * showBackButton is read only in initBackButton, where it decides whether the back button is shown
 * with a listener or left invisible without one.
 */
class NewsV2FullScreenView(activity: Activity, url: String, basePostData: JSONObject?, private val showBackButton: Boolean) : NewsV2View(activity, url, basePostData) {
    private lateinit var rootView : ViewGroup

    private lateinit var backBtn : AppCompatImageView
    private lateinit var closeBtn : AppCompatImageView

    /**
     * Pressed flags are true from an on animation until the next off animation, so repeated DOWN
     * or inside MOVE events do not restart the on animation.
     */
    private var isOnBack : Boolean = false
    private var isOnClose : Boolean = false

    init {
        initialize()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initBackButton() {
        if(showBackButton) {
            backBtn.visibility = VISIBLE
            // Pressed state animates while the touch stays on the button; release inside it goes back
            backBtn.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // A second DOWN while already pressed is consumed without replaying
                            // the animation.
                            if(isOnBack) {
                                return true
                            }

                            isOnBack = true
                            startBackBtnOnAnimation()
                        }
                        MotionEvent.ACTION_UP -> {
                            if(isOnBack) {
                                isOnBack = false

                                startBackBtnOffAnimation()

                                // The action fires only when the finger lifts inside the button.
                                // If the finger was dragged out first, MOVE has already cleared
                                // the flag, so this UP does nothing at all.
                                if(isViewInside(v, event)) {
                                    // The delayed post lets the off animation start before leaving
                                    // the screen.
                                    this@NewsV2FullScreenView.postDelayed(object : Runnable {
                                        override fun run() {
                                            onBackPressed()
                                        }
                                    }, 100)
                                }
                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Each MOVE toggles state only when crossing the button edge; staying
                            // on the same side keeps the current animation running.
                            if(!isViewInside(v, event)) {
                                if(isOnBack) {
                                    isOnBack = false
                                    startBackBtnOffAnimation()
                                }
                            } else {
                                if(isOnBack) {
                                    return true
                                }

                                isOnBack = true
                                startBackBtnOnAnimation()
                            }
                        }
                        else -> return false
                    }
                    return true
                }
            })
        } else {
            // INVISIBLE still keeps the button's layout space, unlike GONE.
            backBtn.visibility = INVISIBLE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCloseButton() {
        // Pressed state animates while the touch stays on the button; release inside it closes the activity
        closeBtn.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if(isOnClose) {
                            return true
                        }

                        isOnClose = true
                        startCloseOnAnimation()
                    }
                    MotionEvent.ACTION_UP -> {
                        if(isOnClose) {
                            isOnClose = false

                            startCloseOffAnimation()

                            if(isViewInside(v, event)) {
                                // The cast needs the hosting activity to be a NewsV2Activity, or
                                // it throws when the posted runnable runs.
                                this@NewsV2FullScreenView.postDelayed(object : Runnable {
                                    override fun run() {
                                        (activity as NewsV2Activity).finish()
                                    }
                                }, 100)
                            }
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if(!isViewInside(v, event)) {
                            if(isOnClose) {
                                isOnClose = false
                                startCloseOffAnimation()
                            }
                        } else {
                            if(isOnClose) {
                                return true
                            }

                            isOnClose = true
                            startCloseOnAnimation()
                        }
                    }
                    else -> return false
                }
                // Handled actions consume the event; any other action, such as a cancel, falls to
                // the else branch and returns false, leaving the pressed flag unchanged.
                return true
            }
        })
    }

    /**
     * event.x and event.y are relative to the touched view, so inside means 0 to measuredWidth and
     * 0 to measuredHeight with both edges included. For example, with a width of 48, x of 48
     * counts as inside and 48.5 as outside. A null view counts as outside.
     */
    private fun isViewInside(v: View?, event: MotionEvent) : Boolean {
        if(v == null) {
            return false
        }

        val x: Float = event.x
        val y: Float = event.y
        return !(x < 0 || y < 0 || x > v.measuredWidth || y > v.measuredHeight)
    }

    private fun startBackBtnOffAnimation() {
        // The drawable is looked up by name each time and a new animation replaces the image. If
        // create returns null, the button keeps its current image.
        val id = Resource.getDrawableId(activity, "promotion_news_fullscreen_back_btn_from_up_to_down")

        val anim = AnimatedVectorDrawableCompat.create(activity, id)

        if(anim != null) {
            backBtn.setImageDrawable(anim)
            anim.start()
        }
    }

    private fun startBackBtnOnAnimation() {
        val id = Resource.getDrawableId(activity, "promotion_news_fullscreen_back_btn_from_down_to_up")

        val anim = AnimatedVectorDrawableCompat.create(activity, id)

        if(anim != null) {
            backBtn.setImageDrawable(anim)
            anim.start()
        }
    }

    private fun startCloseOffAnimation() {
        val id = Resource.getDrawableId(activity, "promotion_news_fullscreen_close_from_up_to_down")

        val anim = AnimatedVectorDrawableCompat.create(activity, id)

        if(anim != null) {
            closeBtn.setImageDrawable(anim)
            anim.start()
        }
    }

    private fun startCloseOnAnimation() {
        val id = Resource.getDrawableId(activity, "promotion_news_fullscreen_close_from_down_to_up")

        val anim = AnimatedVectorDrawableCompat.create(activity, id)

        if(anim != null) {
            closeBtn.setImageDrawable(anim)
            anim.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Runs on every attach, applying both cutout settings to the root.
        Util.setDisplayCutoutNever(rootView)
        Util.setOnDisplayCutoutNever(rootView)
    }

    override fun onCreateView() {
        // With this view passed as the parent, inflate attaches the layout to it and returns this
        // view itself, which is then cast to ViewGroup.
        rootView = inflate(activity, R.layout.news_v2_fullscreen_view, this) as ViewGroup

        webView = rootView.findViewById(R.id.webView)

        backBtn = rootView.findViewById(R.id.back_imageView)
        closeBtn = rootView.findViewById(R.id.close_imageView)

        // The buttons must be found before these calls, since the listeners and visibility are set
        // on the lateinit fields.
        initBackButton()
        initCloseButton()
    }
}

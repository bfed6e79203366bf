/*
 * Drives the overlay controls for an embedded web video player, owning a root control view and a
 * close button whose taps are reported to the listener. The close button starts hidden.
 * showCloseButton makes it visible and starts a one-shot hide countdown. setCloseButtonShowTimer
 * starts a countdown that calls showCloseButton when it ends. The delay setters must be called
 * before those timers start, because each timer reads its delay only when it is created. Player
 * callbacks have empty bodies, and the inner menu only keeps a list of items.
 */
package com.galvivo.promotion

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.prilerex.androidyoutubeplayer.player.PlayerConstants
import com.prilerex.androidyoutubeplayer.player.YouTubePlayer
import com.prilerex.androidyoutubeplayer.player.listeners.YouTubePlayerListener
import com.prilerex.androidyoutubeplayer.ui.PlayerUiController
import com.prilerex.androidyoutubeplayer.ui.menu.YouTubePlayerMenu
import com.galvivo.Configuration
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect

class PromotionWebVideoPlayerUiController(
    view: View,
    youTubePlayer: YouTubePlayer,
    private val playerUiControllerListener: PlayerUiControllerListener
) : PlayerUiController, YouTubePlayerListener {

    /**
     * Implemented by the owner to react to a close-button tap; the controller itself does nothing
     * else on that tap.
     */
    interface PlayerUiControllerListener {
        fun onCloseButton()
    }

    private val context = Configuration.context
    private val youTubePlayerMenu = PromotionWebVideoPlayerMenu(context)

    // core views
    private val rootView: View = view.findViewById(Resource.getViewId(context, "youtube_control_dialog"))

    // close button view
    private val closeButton: ImageView = view.findViewById(Resource.getViewId(context, "iv_close_button"))

    /**
     * Non-null while a countdown is pending; the null checks before creating a timer keep at most
     * one timer of each kind alive.
     */
    private var timerCloseButtonHide: CountDownTimer? = null
    private var timerCloseButtonShow: CountDownTimer? = null

    /**
     * Milliseconds; a change affects only timers created after it, not a countdown already
     * running.
     */
    private var delayToShowCloseButton: Long = -1L
    private var delayToHideCloseButton: Long = -1L

    private var enableUserInteraction = false

    init {
        val bm = BitmapFactory.decodeResource(
            context.resources,
            Resource.getDrawableId(context, "hive_promotion_btn_native_x")
        )
        closeButton.setImageBitmap(
            Bitmap.createScaledBitmap(bm, bm.width, bm.height, true)
        )

        // Alpha 255 * 46 / 100 = 117 in integer math, giving a translucent white touch highlight.
        closeButton.setTouchEffect(Color.argb(255 * 46 / 100, 255, 255, 255)) {
            playerUiControllerListener.onCloseButton()
        }
        closeButton.visibility = View.GONE


        // touching the controls shows the close button; touches pass through only when interaction is enabled
        rootView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                showCloseButton()
            }

            // Returning true consumes the touch, so with interaction disabled the event stops
            // here; with it enabled, false lets it continue to other handlers.
            !enableUserInteraction
        }
    }

    /**
     * @param show pass true to show the player controls, false to hide them
     * @return this
     */
    override fun showUi(show: Boolean): PlayerUiController {
        rootView.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float?) {
    }

    override fun onError(youTubePlayer: YouTubePlayer, playerError: PlayerConstants.PlayerError) {
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {

    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, playerState: PlayerConstants.PlayerState) {
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
    }

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float?) {
    }

    /**
     * show and dismiss do nothing; add and remove only edit the in-memory list and return the menu
     * for chaining, and removeAt throws for an index outside the list.
     */
    internal inner class PromotionWebVideoPlayerMenu(context: Context) : YouTubePlayerMenu {
        override fun dismiss() {
        }

        override fun show(anchor: View) {
        }


        private val menuItems = ArrayList<MenuItem>()

        override fun removeItem(menuItem: MenuItem): YouTubePlayerMenu {
            menuItems.remove(menuItem)
            return this
        }

        override fun removeItem(index: Int): YouTubePlayerMenu {
            menuItems.removeAt(index)
            return this
        }

        override fun addItem(menuItem: MenuItem): YouTubePlayerMenu {
            menuItems.add(menuItem)
            return this
        }
    }

    fun setDelayToShowCloseButton(delay: Long) {
        this.delayToShowCloseButton = delay
    }

    fun setDelayToHideCloseButton(delay: Long) {
        this.delayToHideCloseButton = delay
    }

    fun setEnableUserInteraction(mEnableUserInteraction: Boolean) {
        this.enableUserInteraction = mEnableUserInteraction
    }

    fun showCloseButton() {
        closeButton.visibility = View.VISIBLE
        if (timerCloseButtonHide == null) {
            // onTick is empty, so only onFinish matters. For example, with a 3000 ms delay the
            // button hides about 3 s after the first touch; touches while this timer is pending do
            // not restart it.
            timerCloseButtonHide = object : CountDownTimer(delayToHideCloseButton, 1000) {
                override fun onTick(l: Long) {}
                override fun onFinish() {
                    // Posting to the main looper keeps the visibility change on the UI thread.
                    Handler(Looper.getMainLooper()).post {
                        hideCloseButton()
                    }
                }
            }
            timerCloseButtonHide?.start()
        }
    }

    private fun hideCloseButton() {
        closeButton.visibility = View.GONE
        // Clearing the field lets the next showCloseButton start a fresh hide countdown.
        timerCloseButtonHide?.cancel()
        timerCloseButtonHide = null
    }

    fun setCloseButtonShowTimer() {
        if (timerCloseButtonShow == null) {
            // This field is not cleared anywhere in the class, so only the first call starts a
            // countdown and later calls do nothing.
            timerCloseButtonShow = object : CountDownTimer(delayToShowCloseButton, 1000) {
                override fun onTick(l: Long) {}
                override fun onFinish() {
                    Handler(Looper.getMainLooper()).post {
                        showCloseButton()
                    }
                }
            }
            timerCloseButtonShow?.start()
        }
    }
}

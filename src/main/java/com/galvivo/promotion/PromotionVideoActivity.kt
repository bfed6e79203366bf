/*
 * Plays a promotional YouTube video full screen and returns the outcome to the caller as a
 * "result" extra on a copy of the launching Intent. onCreate reads the video id, the key and the
 * close-button delays, then initializes a YouTubePlayerView. If that initialization fails,
 * playWithVideoView swaps in a VideoView layout fed by YouTubeExtractor, and once that video is
 * prepared a translucent control dialog with a timed close button covers it. Every ending path
 * (error, completion, close-button cancel, invalid parameters) calls prepareFinish, sets the
 * result, stores the code in mResult and finishes, and onDestroy writes UNDEFINED_RESULT only if
 * none of them ran. ytPlayerState, updated by the player listeners, decides in onPause and
 * onResume whether playback restarts.
 */
package com.galvivo.promotion

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.VideoView

import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect

import java.net.URLDecoder
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Extends YouTubeBaseActivity, which is the host the YouTubePlayerView in the main layout needs
 * before initialize can work.
 */
class PromotionVideoActivity : YouTubeBaseActivity() {
    companion object {
        private val TAG = "PromotionVideoActivity"

        /**
         * Codes written to the "result" extra. The Activity result itself is always RESULT_OK, so
         * callers must read this extra to tell the outcomes apart.
         */
        val UNDEFINED_RESULT = -1
        val VIDEO_PLAY_CANCELED = 1
        val UNABLE_TO_PLAY = 2
        val VIDEO_PLAY_FINISHED = 0
    }

    private lateinit var mIntent: Intent
    /**
     * Holds UNDEFINED_RESULT until a terminal path stores its code here, and onDestroy checks it
     * so that a result already set is not replaced.
     */
    private var mResult = UNDEFINED_RESULT

    /**
     * Lets the anonymous listener objects below call setResult on the activity, because inside
     * those objects `this` refers to the listener.
     */
    private val mActivity: PromotionVideoActivity = this

    private var mYTPlayerView: YouTubePlayerView? = null

    private var mVideoView: VideoView? = null
    /**
     * VideoView position in milliseconds, saved in onPause and restored in onResume. It starts at
     * 0, so the first onResume seeks to the start.
     */
    private var mCurrentPosition: Int = 0

    private var mYTCtrlDialog: YouTubeControlDialog? = null

    private var mYTDeveloperKey: String? = null
    private var mYTVideoId: String = ""
    private var mYTPlayer: YouTubePlayer? = null
    /**
     * Both delays are in milliseconds once onCreate has parsed them. For the hide delay, -1 means
     * the close button is never hidden automatically.
     */
    private var mDelayToShowCloseButton: Long = -1
    private var mDelayToHideCloseButton: Long = -1

    /**
     * Written only by the player listeners and by onPause, and read by onResume to decide whether
     * to call play().
     */
    private var ytPlayerState: YTPlayerState = YTPlayerState.STOPED

    enum class YTPlayerState {
        PLAYING,
        STARTED,
        PAUSED,
        STOPED,
        ENDED,
        BUFFERING,
        SEEK_TO,
        BACKGROUND_PLAYING,
        BACKGROUND_PAUSED,
    }

    /**
     * YouTubePlayer Initialization Listener
     */
    private val mOnInitializeListener: YouTubePlayer.OnInitializedListener =
        object : YouTubePlayer.OnInitializedListener {
            // Registers every listener before loadVideo so that the loading and start callbacks of
            // this video reach them. The player is stored only after that, and onResume and the
            // dialog's dismiss listener act on it only when it is non-null.
            override fun onInitializationSuccess(
                provider: YouTubePlayer.Provider,
                youTubePlayer: YouTubePlayer,
                wasRestored: Boolean
            ) {
                youTubePlayer.setOnFullscreenListener(mOnFullScreenListener)
                youTubePlayer.setManageAudioFocus(true)
                youTubePlayer.setPlaybackEventListener(mPlaybackEventListener)
                youTubePlayer.setPlayerStateChangeListener(mPlayerStateChangeListener)
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL)
                youTubePlayer.setFullscreenControlFlags(8)
                youTubePlayer.loadVideo(mYTVideoId)

                mYTPlayer = youTubePlayer
            }

            override fun onInitializationFailure(
                provider: YouTubePlayer.Provider,
                youTubeInitializationResult: YouTubeInitializationResult
            ) {
                // A failed YouTube service initialization does not end the activity and falls back
                // to VideoView playback instead.
                playWithVideoView()
            }
        }

    /**
     * YouTubePlayer FullScreen Listener
     */
    private var mOnFullScreenListener: YouTubePlayer.OnFullscreenListener =
        YouTubePlayer.OnFullscreenListener { }

    /**
     * Keeps ytPlayerState matching what the player reports. A seek leaves the state unchanged.
     */
    private var mPlaybackEventListener: YouTubePlayer.PlaybackEventListener =
        object : YouTubePlayer.PlaybackEventListener {
            override fun onBuffering(isBuffering: Boolean) {
                // When buffering ends, the state is taken to be PLAYING.
                ytPlayerState = if (isBuffering) YTPlayerState.BUFFERING else YTPlayerState.PLAYING
            }

            override fun onPaused() {
                ytPlayerState = YTPlayerState.PAUSED
            }

            override fun onPlaying() {
                ytPlayerState = YTPlayerState.PLAYING
            }

            override fun onSeekTo(newPositionMillis: Int) {
            }

            override fun onStopped() {
                ytPlayerState = YTPlayerState.STOPED
            }

        }

    /**
     * Only onError ends the activity here. The other callbacks log, or update ytPlayerState, which
     * onPause and onResume read.
     */
    private var mPlayerStateChangeListener: YouTubePlayer.PlayerStateChangeListener =
        object : YouTubePlayer.PlayerStateChangeListener {
            override fun onAdStarted() {
                LoggerImpl.i(TAG, "PSCL::onAdStarted()")
            }

            // Releases the player before finishing, and reports the error reason in lowercase,
            // e.g. NOT_PLAYABLE becomes "not_playable".
            override fun onError(errorReason: YouTubePlayer.ErrorReason) {
                LoggerImpl.i(TAG, "PSCL::onError($errorReason)")

                prepareFinish()

                val data = Intent(mIntent)
                data.putExtra("result", UNABLE_TO_PLAY)
                val errorMessage = errorReason.toString().lowercase()
                data.putExtra("errorMessage", errorMessage)
                mActivity.setResult(Activity.RESULT_OK, data)

                // Set Result for onDestroy
                mResult = UNABLE_TO_PLAY

                finish()
            }

            override fun onLoaded(videoId: String) {
                LoggerImpl.i(TAG, "PSCL::onLoaded($videoId)")
            }

            override fun onLoading() {
                LoggerImpl.i(TAG, "PSCL::onLoading()")
            }

            // ENDED survives onPause unchanged, so onResume does not call play() on a finished
            // video.
            override fun onVideoEnded() {
                LoggerImpl.i(TAG, "PSCL::onVideoEnded()")

                ytPlayerState = YTPlayerState.ENDED

            }

            override fun onVideoStarted() {
                LoggerImpl.i(TAG, "PSCL::onVideoStarted()")

                ytPlayerState = YTPlayerState.STARTED
            }

        }


    /**
     * Each call builds a new dialog. Dismissing it resumes the YouTube player if one is stored,
     * and touching the screen centre dismisses it (see onTouchEvent).
     */
    private fun initControlDialog() {
        val dialogCtrlVideo: YouTubeControlDialog = YouTubeControlDialog(mActivity)

        dialogCtrlVideo.setOnDismissListener { mYTPlayer?.play() }
        mYTCtrlDialog = dialogCtrlVideo
    }

    /**
     * Replaces the YouTube layout with the VideoView layout and wires completion, error and
     * prepared listeners before the extractor is started, so they are in place before any URI is
     * set.
     */
    private fun playWithVideoView() {
        setContentView(Resource.getLayoutId(this, "promotion_video_sub"))

        mVideoView = findViewById<View>(Resource.getViewId(this, "vv_youtube")) as VideoView

        mVideoView?.setOnCompletionListener {
            LoggerImpl.i(TAG, "::OCL::onCompletion(MediaPlayer)")
            onFinishVideo()
        }

        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the completion listener is not called. This keeps the error path from also reporting
        // VIDEO_PLAY_FINISHED.
        mVideoView?.setOnErrorListener { _: MediaPlayer, what: Int, extra: Int ->
            LoggerImpl.i(TAG, "::OCL::onError(MediaPlayer, what($what), extra($extra))")

            prepareFinish()

            val data = Intent(mIntent)
            data.putExtra("result", UNABLE_TO_PLAY)
            val errorMessage = "mediaplayer_error"
            data.putExtra("errorMessage", errorMessage)
            mActivity.setResult(Activity.RESULT_OK, data)

            // Set Result for onDestroy
            mResult = UNABLE_TO_PLAY

            finish()

            return@setOnErrorListener true
        }

        // The control dialog is created only once the VideoView has a prepared video, so the
        // close-button timer starts with the video.
        mVideoView?.setOnPreparedListener {
            initControlDialog()
            mYTCtrlDialog?.show()
        }

        // The listener callbacks arrive on the main thread, because startExtracting posts them
        // through a main-looper Handler.
        val extractor = YouTubeExtractor(mYTVideoId)
        extractor.startExtracting(object: YouTubeExtractor.YouTubeExtractorListener{
            override fun onFailure(error: Error) {
                prepareFinish()

                val data = Intent(mIntent)
                data.putExtra("result", UNABLE_TO_PLAY)
                data.putExtra("errorMessage", error.message)
                mActivity.setResult(Activity.RESULT_OK, data)

                // Set Result for onDestroy
                mResult = UNABLE_TO_PLAY

                finish()
            }

            // The chosen video URI may be null. It goes straight to the VideoView, which starts
            // playback.
            override fun onSuccess(result: YouTubeExtractor.YouTubeExtractorResult) {
                val videoUri: Uri? = result.videoUri

                mVideoView?.setVideoURI(videoUri)
                mVideoView?.start()
            }

        })

    }

    /**
     * Stops both kinds of player and clears their references, so the null-safe calls in onDestroy
     * do nothing later. It is called on every terminal path before the result is set.
     */
    private fun prepareFinish() {
        mYTPlayer?.release()
        mYTPlayer = null

        mVideoView?.stopPlayback()
        mVideoView = null
    }

    override fun onBackPressed() {
        // The back key is ignored while the video is shown
        LoggerImpl.i(TAG, "onBackPressed()")
    }

    /**
     * Posts to the main looper so that the caller, here the close button's touch handler, returns
     * before the activity tears down its players and finishes.
     */
    fun onCancelVideo() {
        Handler(mainLooper).post {
            prepareFinish()

            val data = Intent(mIntent)
            data.putExtra("result", VIDEO_PLAY_CANCELED)
            mActivity.setResult(Activity.RESULT_OK, data)

            // Set Result for onDestroy
            mResult = VIDEO_PLAY_CANCELED

            finish()
        }
    }

    /**
     * The default result is set before validation, so a finish caused by anything outside the
     * explicit paths still returns UNDEFINED_RESULT.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before setContentView so that the full-screen, title-less style applies
        // to the inflated layout.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen)
        setContentView(Resource.getLayoutId(this, "promotion_video_main"))

        mIntent = intent
        // The undefined code is the default result until a close, finish or error path sets one.
        val undefinedResult = Intent(intent)
        undefinedResult.putExtra("result", UNDEFINED_RESULT)
        setResult(Activity.RESULT_OK, undefinedResult)

        // full screen
        val decorView: View = window.decorView
        Android.setOnSystemUiVisibilityChangeListener(decorView)

        mYTVideoId = mIntent.getStringExtra("videoId") ?: ""
        mYTDeveloperKey = mIntent.getStringExtra("developerId")

        // Extras "showAfter" and "hideAfter" are given in seconds, e.g. "5" becomes 5000 ms. A
        // missing or blank "showAfter" gives 3000 ms, and a value that toLong cannot parse throws
        // NumberFormatException out of onCreate.
        val strDelayToShowCloseButton = mIntent.getStringExtra("showAfter")
        mDelayToShowCloseButton =
            if (strDelayToShowCloseButton.isNullOrBlank())
                3000
            else
                strDelayToShowCloseButton.toLong() * 1000

        val strDelayToHideCloseButton = mIntent.getStringExtra("hideAfter")
        mDelayToHideCloseButton =
            if (strDelayToHideCloseButton.isNullOrBlank())
                -1
            else
                strDelayToHideCloseButton.toLong() * 1000

        // A blank video id or developer key ends the activity with UNABLE_TO_PLAY and
        // "invalid_parameter", and no player view is initialized.
        if (mYTVideoId.isNullOrBlank() || mYTDeveloperKey.isNullOrBlank()) {
            prepareFinish()

            val data = Intent(mIntent)
            data.putExtra("result", UNABLE_TO_PLAY)
            val errorMessage = "invalid_parameter"
            data.putExtra("errorMessage", errorMessage)
            mActivity.setResult(Activity.RESULT_OK, data)

            // Set Result for onDestroy
            mResult = UNABLE_TO_PLAY

            finish()
        } else {
            // NOTE : For using YouTubeService
            mYTPlayerView = findViewById<View>(Resource.getViewId(this, "player")) as YouTubePlayerView
            // Initialization is asynchronous, and its outcome arrives in mOnInitializeListener.
            mYTPlayerView?.initialize(mYTDeveloperKey, mOnInitializeListener)
        }
    }

    /**
     * Releases any player that is still held, then writes UNDEFINED_RESULT again only when no
     * terminal path recorded a code.
     */
    override fun onDestroy() {
        LoggerImpl.i(TAG, "onDestroy()")

        mYTPlayer?.release()
        mYTPlayer = null

        mVideoView?.stopPlayback()
        mVideoView = null

        if (mResult == UNDEFINED_RESULT) {
            val data = Intent(mIntent)
            data.putExtra("result", UNDEFINED_RESULT)
            mActivity.setResult(Activity.RESULT_OK, data)
        }

        super.onDestroy()
    }

    /**
     * Runs on the main looper, like onCancelVideo, and reports VIDEO_PLAY_FINISHED. It is reached
     * from the VideoView completion listener.
     */
    fun onFinishVideo() {
        Handler(mainLooper).post {
            prepareFinish()

            val data = Intent(mIntent)
            data.putExtra("result", VIDEO_PLAY_FINISHED)
            mActivity.setResult(Activity.RESULT_OK, data)

            // Set Result for onDestroy
            mResult = VIDEO_PLAY_FINISHED

            finish()
        }
    }

    override fun onPause() {
        LoggerImpl.i(TAG, "onPause()")

        // Only a state of PAUSED stays paused and ENDED stays ended. Every other state becomes
        // BACKGROUND_PLAYING, and onResume then calls play().
        ytPlayerState = when (ytPlayerState) {
            YTPlayerState.PAUSED -> YTPlayerState.BACKGROUND_PAUSED
            YTPlayerState.ENDED -> YTPlayerState.ENDED
            else -> YTPlayerState.BACKGROUND_PLAYING
        }

        // The dialog and its timers are discarded on pause, and a new one appears only when a
        // VideoView prepares a video again.
        mYTCtrlDialog?.dismiss()
        mYTCtrlDialog = null

        // Saves the VideoView position before pausing, because onResume seeks back to it.
        mVideoView?.let {
            mCurrentPosition = it.currentPosition
            it.pause()
        }

        super.onPause()
    }


    override fun onResume() {
        super.onResume()

        LoggerImpl.i(TAG, "onResume()")

        // Only BACKGROUND_PLAYING restarts the YouTube player. BACKGROUND_PAUSED and ENDED are
        // left as they are.
        mYTPlayer?.let {
            if (ytPlayerState == YTPlayerState.BACKGROUND_PLAYING) {
                LoggerImpl.i(TAG, "::onResume() : mYTPlayer's video is not ended. Try to play.")
                it.play()
            } else {
                LoggerImpl.i(TAG, "::onResume() : mYTPlayer's video is ended. Do nothing.")
            }
        }

        mVideoView?.let {
            it.seekTo(mCurrentPosition )
            it.start()
        }
    }

    /**
     * YouTubePlayerControlDialog
     */
    inner class YouTubeControlDialog(context: Context) : Dialog(
        context,
        android.R.style.Theme_Translucent_NoTitleBar
    ) {

        /**
         * Created lazily on the first showCloseButton and reused after that.
         */
        internal var ivCloseButton: ImageView? = null

        /**
         * Each timer is non-null only while its task is scheduled. The hide timer's presence stops
         * a second hide from being scheduled.
         */
        internal var showCloseButtonTimer: Timer? = null
        internal var hideCloseButtonTimer: Timer? = null

        init {
            // Back presses and touches outside cannot dismiss the dialog, so it closes only
            // through dismiss().
            setCancelable(false)

            val w: Window? = window
            if (w != null) {
                val decorView: View? = w.decorView
                if (decorView != null) {
                    Android.setOnSystemUiVisibilityChangeListener(decorView)
                }
            }

            setContentView(Resource.getLayoutId(context, "promotion_video_control_dialog"))
        }

        /**
         * Tests whether the touch falls inside a square reaching dp density-independent pixels
         * from each side of the display centre. E.g. with density 3 on a 1080×1920 display, dp 30
         * gives offset 90 and the rectangle (450,870)-(630,1050).
         */
        private fun isTouchCenter(dp: Int, event: MotionEvent): Boolean {

            val displayMetrics = DisplayMetrics()

            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            }

            val offset = (dp * displayMetrics.density).toInt()

            val point = Point(displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2)

            val rect = Rect()
            rect.set(
                point.x - offset, point.y - offset,
                point.x + offset, point.y + offset
            )

            return rect.contains(event.x.toInt(), event.y.toInt())
        }

        /**
         * Acts on ACTION_UP only. It returns true for every event, so the dialog consumes all
         * touches and none reach the video underneath.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    LoggerImpl.i(TAG, "Video Area Touched")

                    // A tap shows the close button only when the show delay is zero or negative.
                    // Otherwise the button waits for the timer scheduled in show().
                    if (mDelayToShowCloseButton <= 0) {
                        showCloseButton()
                    }

                    // A tap near the screen centre dismisses the dialog, which cancels both timers
                    // and makes the dismiss listener resume the YouTube player.
                    if (isTouchCenter(30, event)) {
                        dismiss()
                    }
                }
            }

            return true
        }

        /**
         * Clears the hide timer reference after cancelling it, so a later showCloseButton can
         * schedule a new hide.
         */
        fun hideCloseButton() {
            // Hide Close Button
            ivCloseButton?.let { it.visibility = View.GONE }

            // Cancel Hide Close Button
            hideCloseButtonTimer?.cancel()
            hideCloseButtonTimer?.purge()
            hideCloseButtonTimer = null
        }

        /**
         * Called on the main thread, either by a tap or by the show timer posting through the main
         * looper.
         */
        fun showCloseButton() {
            // Show Close Button
            if (ivCloseButton == null) {
                // The bitmap is decoded once and scaled to its own width and height with
                // filtering.
                val bmCloseButton = BitmapFactory.decodeResource(
                    context.resources,
                    Resource.getDrawableId(context, "hive_promotion_btn_native_x")
                ).run {
                    Bitmap.createScaledBitmap(
                        this,
                        this.width,
                        this.height,
                        true
                    )
                }

                ivCloseButton = (findViewById<View>(Resource.getViewId(context, "iv_close_button")) as ImageView).also {
                    it.setImageBitmap(bmCloseButton)
                    // Pressing the close button clears the image, recycles its bitmap and then
                    // cancels the video, which ends the activity with VIDEO_PLAY_CANCELED.
                    it.setTouchEffect(Color.argb(117, 255, 255, 255)) { _ ->
                        it.setImageBitmap(null)
                        bmCloseButton?.recycle()
                        onCancelVideo()
                    }
                }
            }

            ivCloseButton?.let { it.visibility = View.VISIBLE }

            // Schedule Hide Close Button; a negative delay means the button stays visible
            if (hideCloseButtonTimer == null && mDelayToHideCloseButton >= 0) {
                // The TimerTask runs on the Timer's own thread, so it posts hideCloseButton to the
                // main looper before touching the view.
                val hideCloseButtonTask: TimerTask = object : TimerTask() {
                    override fun run() {
                        Handler(mainLooper).post { hideCloseButton() }
                    }
                }

                hideCloseButtonTimer = Timer().also {
                    it.schedule(hideCloseButtonTask, mDelayToHideCloseButton)
                }
            }
        }

        /**
         * Counts the show delay from the time stored under VIDEO_PROMOTION_START_AT, which
         * defaults to now when the key is absent, so that time already passed shortens the wait.
         */
        override fun show() {
            super.show()

            val showCloseButtonTask: TimerTask = object : TimerTask() {
                override fun run() {
                    Handler(mainLooper).post { showCloseButton() }
                }
            }

            val savedAt: Long = java.lang.Long.valueOf(
                Property.INSTANCE.getValue(
                    PromotionKeys.VIDEO_PROMOTION_START_AT,
                    System.currentTimeMillis().toString()
                )
            )
            val now = System.currentTimeMillis()
            // E.g. showAfter 5000 ms with the start stored 2000 ms ago waits 3000 ms. Stored 7000
            // ms ago, it waits 0. A show delay of 0 or less is used as it is and then clamped to
            // 0, so the button appears at once.
            val delay: Long = if (mDelayToShowCloseButton <= 0)
                mDelayToShowCloseButton
            else {
                if (mDelayToShowCloseButton >= (now - savedAt))
                    mDelayToShowCloseButton - (now - savedAt)
                else
                    0
            }

            showCloseButtonTimer = Timer().also {
                it.schedule(showCloseButtonTask, delay.coerceAtLeast(0))
            }
        }

        /**
         * Both timers are cancelled before the dialog closes so that no posted task shows or hides
         * the button on a dismissed dialog.
         */
        override fun dismiss() {
            // Cancel Show Close Button
            showCloseButtonTimer?.cancel()
            showCloseButtonTimer?.purge()
            showCloseButtonTimer = null

            // Cancel Hide Close Button
            hideCloseButtonTimer?.cancel()
            hideCloseButtonTimer?.purge()
            hideCloseButtonTimer = null

            super.dismiss()
        }
    }

    /**
     * Utility Class for watching YouTube Video
     */

    private class YouTubeExtractor(private val mVideoIdentifier: String) {
        /**
         * Read on the worker thread in startExtracting before the failure callback is posted.
         */
        private var mCancelled: Boolean = false

        val YOUTUBE_VIDEO_QUALITY_SMALL_240 = 36
        val YOUTUBE_VIDEO_QUALITY_MEDIUM_360 = 18
        val YOUTUBE_VIDEO_QUALITY_HD_720 = 22
        val YOUTUBE_VIDEO_QUALITY_HD_1080 = 37

        var preferredVideoQualities: List<Int> = Arrays.asList(
            YOUTUBE_VIDEO_QUALITY_MEDIUM_360,
            YOUTUBE_VIDEO_QUALITY_SMALL_240,
            YOUTUBE_VIDEO_QUALITY_HD_720,
            YOUTUBE_VIDEO_QUALITY_HD_1080
        )

        /**
         * Query values for the el parameter, used in order with one entry taken per
         * startExtracting call. The empty entry means no el parameter is added.
         */
        private val mElFields: MutableList<String> =
            ArrayList(Arrays.asList("embedded", "detailpage", "vevo", ""))

        /**
         * Holds the chosen video URI and the thumbnail URIs. Any of them may be null.
         */
        class YouTubeExtractorResult internal constructor(val videoUri: Uri?, val mediumThumbUri: Uri?, val highThumbUri: Uri?, val defaultThumbUri: Uri?, val standardThumbUri: Uri?)

        /**
         * Callbacks from startExtracting, delivered on the main thread.
         */
        interface YouTubeExtractorListener {
            fun onSuccess(result: YouTubeExtractorResult)
            fun onFailure(error: Error)
        }

        private fun getQueryMap(query: String, decodingCharset: String): HashMap<String, String> {
            val tempMap = HashMap<String, String>()

            val params = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (param in params) {
                val splitParam = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (splitParam.size == 2) {
                    val key = splitParam[0]
                    val value = URLDecoder.decode(splitParam[1], decodingCharset)
                    tempMap[key] = value.replace('+', ' ')
                }
            }

            return tempMap
        }

        inner class YouTubeExtractorException(detailMessage: String) :
                Exception(detailMessage)

        private fun getYouTubeResult(data: String): YouTubeExtractorResult {

            val qmap = getQueryMap(data, "UTF-8")
            val streamMap = qmap["url_encoded_fmt_stream_map"] ?:
            throw YouTubeExtractorException("Status: " + qmap["status"] + "\nReason: " + qmap["reason"] + "\nError code: " + qmap["errorcode"])
            var videoUri: Uri? = null

            val smList = streamMap.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val splitStreamMap = ArrayList(Arrays.asList(*smList))
            splitStreamMap.addAll(qmap["adaptive_fmts"]!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())

            val streamParams = SparseArray<String>()
            for (format in splitStreamMap) {
                val streamData = getQueryMap(format, "UTF-8")

                var type: String? = streamData["type"] ?: continue

                val splitType = type!!.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                type = splitType[0]
                var url = streamData["url"]

                if (url != null && MimeTypeMap.getSingleton().hasMimeType(type)) {
                    val sig = streamData["sig"]

                    if (sig != null) {
                        url += "&signature=$sig"
                    }

                    if (getQueryMap(url, "UTF-8").containsKey("signature")) {
                        val itag = streamData["itag"]
                        if (itag != null) {
                            streamParams.put(Integer.parseInt(itag), url)
                        }
                    }
                }

            }

            for (quality in preferredVideoQualities) {
                if (streamParams.get(quality, null) != null) {
                    videoUri = Uri.parse(streamParams.get(quality))
                    break
                }
            }

            val mediumThumbUri = if (qmap.containsKey("iurlmq")) Uri.parse(qmap["iurlmq"]) else null
            val highThumbUri = if (qmap.containsKey("iurlhq")) Uri.parse(qmap["iurlhq"]) else null
            val defaultThumbUri = if (qmap.containsKey("iurl")) Uri.parse(qmap["iurl"]) else null
            val standardThumbUri = if (qmap.containsKey("iurlsd")) Uri.parse(qmap["iurlsd"]) else null

            return YouTubeExtractorResult(videoUri, mediumThumbUri, highThumbUri, defaultThumbUri, standardThumbUri)
        }

        fun cancelExtracting() {
            mCancelled = true
        }

        /**
         * Builds the request URL from the next el entry and the default locale's language, then
         * does its work on a new HandlerThread. Calls on the same instance use up mElFields, so a
         * fifth call finds the list empty and the mElFields[0] read throws.
         */
        fun startExtracting(listener: YouTubeExtractorListener) {

            val elField = mElFields[0]
            mElFields.removeAt(0)

            // E.g. "embedded" becomes "&el=embedded", while the empty entry adds nothing to the
            // URL.
            val firstEl = if (elField.isNotBlank()) "&el=$elField" else elField
            val appendHl = Locale.getDefault().language

            val url = String.format(
                "https://www.youtube.com/get_video_info?video_id=%s%s&ps=default&eurl=&gl=US&hl=%s",
                mVideoIdentifier,
                firstEl,
                appendHl
            )

            val thread = HandlerThread("YouTubeExtractorThread", 10)
            thread.start()

            val workerHandler = Handler(thread.looper)
            // The worker handler runs off the main thread, and the main handler returns listener
            // callbacks to the UI thread, where the activity's listener touches views.
            val mainHandler = Handler(Looper.getMainLooper())

            // Unless cancelled, posts onFailure with the formatted URL in its message to the main
            // thread. The worker thread then quits whether or not a callback was posted.
            workerHandler.post {
                if (!mCancelled) {
                    mainHandler.post {
                        listener.onFailure(Error("Unable to extract $url"))
                    }
                }

                thread.quit()
            }

        }
    }
}

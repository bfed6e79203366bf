/*
 * Plays one promotional web video in a full-screen activity and reports how it ended through the
 * "result" extra of the result intent. onCreate first sets an undefined result and reads the start
 * intent's extras. It then either finishes at once with an error code or builds the player view
 * and its custom close-button controller. When the player is ready, play loads or cues the video.
 * Reaching the ENDED state leads to onFinishVideo or a replay, and the close button leads to
 * onCancelVideo. Each finishing path copies the start intent, stores its code in mResult and
 * finishes; onDestroy re-sends the undefined code if none was stored.
 */
package com.galvivo.promotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.prilerex.androidyoutubeplayer.player.PlayerConstants;
import com.prilerex.androidyoutubeplayer.player.YouTubePlayer;
import com.prilerex.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.prilerex.androidyoutubeplayer.player.options.IFramePlayerOptions;
import com.prilerex.androidyoutubeplayer.player.views.YouTubePlayerView;
import com.prilerex.androidyoutubeplayer.ui.PlayerUiController;
import com.galvivo.Configuration;
import com.galvivo.HiveActivity;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.base.Android;
import com.galvivo.ui.Resource;

import java.util.Iterator;
import java.util.Set;

/**
 * 홍보성 웹비디오를 플레이하는 Activity
 */
public final class PromotionWebVideoActivity extends AppCompatActivity {
	/**
	 * Lets callers read the four result codes they should compare against the "result" extra.
	 */
	public static final Companion Companion = new Companion();
	private static String TAG = "PromotionWebVideoActivity";
	/**
	 * Result codes: -1 undefined, 0 finished, 1 canceled, 2 unable to play. Every path returns
	 * RESULT_OK, so callers must read the extra to tell the outcomes apart.
	 */
	private static int UNDEFINED_RESULT = -1;
	private static int VIDEO_PLAY_CANCELED = 1;
	private static final int VIDEO_PLAY_FINISHED = 0;
	private static int UNABLE_TO_PLAY = 2;
	/**
	 * Lets the anonymous Runnables call setResult on this activity.
	 */
	private final PromotionWebVideoActivity mActivity = this;
	/**
	 * Start intent, set in onCreate; each result is a copy of it, so the caller gets its own
	 * extras back beside "result".
	 */
	private Intent mIntent;
	private YouTubePlayerView mYTPlayerView;
	/**
	 * holds a instance of youtube video player ui controller
	 */
	private PromotionWebVideoPlayerUiController promotionWebVideoPlayerUiController;
	/**
	 * 종료버튼이 표시되기 위해 경과되어야 하는 기다 시간
	 */
	private long mDelayToShowCloseButton = -1L;
	/**
	 * Milliseconds before the close button is hidden again; -1 when the "hideAfter" extra is
	 * missing or empty.
	 */
	private long mDelayToHideCloseButton = -1L;
	/**
	 * 비디오 플레이 결과
	 */
	private int mResult = UNDEFINED_RESULT;
	/**
	 * 동영상 식별코드
	 */
	private String mYTVideoId;
	/**
	 * 플레이어 기능을 설정하기 위한 파라미터
	 */
	private String mQueryParameter;
	/**
	 * 동영상의 자동재생 여부 파라미터
	 */
	private boolean mAutoPlay;
	/**
	 * 사용자가 동영상을 조작할 수 있는지를 나타내는 파라미터
	 */
	private boolean mEnableUserInteraction;
	/**
	 * When true, the ENDED state replays the video instead of finishing.
	 */
	private boolean mLoop;

	@Override
	protected void attachBaseContext(Context newBase) {
		// With a null context, nothing is attached.
		if (newBase == null) {
			return;
		}
		super.attachBaseContext(HiveActivity.attachBaseContext(newBase));
	}

	/**
	 * 닫기단추가 눌리웠을때 끝낼것
	 */
	public final void onCancelVideo() {
		// Posting to the main looper keeps setResult and finish on the UI thread when this is
		// called from a player callback; the code sent is VIDEO_PLAY_CANCELED.
		final Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {
			@Override
			public final void run() {
				Intent intent = new Intent(mIntent);
				intent.putExtra("result", VIDEO_PLAY_CANCELED);
				mActivity.setResult(RESULT_OK, intent);
				mResult = VIDEO_PLAY_CANCELED;
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key is ignored, so the user leaves through the close button or by watching to
		// the end.
		return;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(Resource.INSTANCE.getLayoutId(this, "promotion_webvideo_main"));
		Intent intent = getIntent();
		this.mIntent = intent;
		// The undefined code is the default result until a close, finish or error path sets one.
		Intent undefinedResult = new Intent(intent);
		undefinedResult.putExtra("result", UNDEFINED_RESULT);
		setResult(RESULT_OK, undefinedResult);
		Window window = getWindow();
		View decorView = window.getDecorView();
		Intent startIntent = this.mIntent;
		// uiFlags is read here only to be logged.
		int uiFlags = startIntent.getIntExtra("uiFlags", 0);
		LoggerImpl.INSTANCE.i(TAG, "Ya uiFlags of this : " + decorView.getSystemUiVisibility());
		LoggerImpl.INSTANCE.i(TAG, "Ya uiFlags from intent : " + uiFlags);
		LoggerImpl.INSTANCE.i("TAG", "call setSystemUiVisibility");
		Android.INSTANCE.setOnSystemUiVisibilityChangeListener(decorView);
		mYTVideoId = startIntent.getStringExtra("videoId");
		String showAfter = startIntent.getStringExtra("showAfter");
		// Seconds become milliseconds, so "5" gives 5000; a missing or empty value gives 3000. A
		// non-numeric string makes Long.valueOf throw NumberFormatException.
		mDelayToShowCloseButton = !TextUtils.isEmpty(showAfter) ? (Long.valueOf(showAfter) * 1000) : 3000L;
		String hideAfter = startIntent.getStringExtra("hideAfter");
		if (!TextUtils.isEmpty(hideAfter)) {
			// Same seconds-to-milliseconds rule as showAfter, so "10" gives 10000, but with no
			// default delay.
			mDelayToHideCloseButton = Long.valueOf(hideAfter) * 1000;
		} else {
			mDelayToHideCloseButton = -1L;
		}
		String queryParameter = startIntent.getStringExtra("queryParameter");
		if (!TextUtils.isEmpty(queryParameter)) {
			mQueryParameter = queryParameter;
		} else {
			mQueryParameter = null;
		}
		String autoplay = startIntent.getStringExtra("autoplay");
		if (!TextUtils.isEmpty(autoplay)) {
			// Only the exact string "1" turns a flag on; "true" or "0" leave it false. The same
			// rule applies to enableUserInteraction and loop.
			mAutoPlay = "1".equals(autoplay);
		} else {
			mAutoPlay = false;
		}
		String enableUserInteraction = startIntent.getStringExtra("enableUserInteraction");
		if (!TextUtils.isEmpty(enableUserInteraction)) {
			mEnableUserInteraction = "1".equals(enableUserInteraction);
		} else {
			mEnableUserInteraction = false;
		}
		String loop = startIntent.getStringExtra("loop");
		if (!TextUtils.isEmpty(loop)) {
			mLoop = "1".equals(loop);
		} else {
			mLoop = false;
		}
		// An empty video id ends the activity with UNABLE_TO_PLAY and errorMessage
		// "invalid_parameter"; the player is never built.
		if (TextUtils.isEmpty(mYTVideoId)) {
			Intent mIntent1 = new Intent(startIntent);
			mIntent1.putExtra("result", UNABLE_TO_PLAY);
			mIntent1.putExtra("errorMessage", "invalid_parameter");
			mActivity.setResult(RESULT_OK, mIntent1);
			mResult = UNABLE_TO_PLAY;
			finish();
		} else {
			mYTPlayerView = (YouTubePlayerView) findViewById(Resource.INSTANCE.getViewId(this, "youtube_player_view"));
			initYouTubePlayerView();
		}
	}

	/**
	 * 동영상을 플레이한다
	 *
	 * @param youTubePlayer : 플레이어
	 */
	private final void play(YouTubePlayer youTubePlayer) {
		// Autoplay loads and starts the video at 0 s and starts the timer that later shows the
		// close button. Otherwise the video is only cued, and the close button is shown at once so
		// the user has a way out. Called from onReady and again on ENDED when looping.
		if (mAutoPlay) {
			youTubePlayer.loadVideo(mYTVideoId, 0.0F);
			PromotionWebVideoPlayerUiController playerUiController = promotionWebVideoPlayerUiController;
			if (playerUiController != null) {
				playerUiController.setCloseButtonShowTimer();
			}
		} else {
			youTubePlayer.cueVideo(mYTVideoId, 0.0F);
			PromotionWebVideoPlayerUiController playerUiController = promotionWebVideoPlayerUiController;
			if (playerUiController != null) {
				playerUiController.showCloseButton();
			}
		}
	}

	private final void initYouTubePlayerView() {
		YouTubePlayerView observedView = this.mYTPlayerView;
		if (observedView != null) {
			Lifecycle lifecycle = getLifecycle();
			// Registering the view as an observer lets it follow this activity's lifecycle.
			lifecycle.addObserver(observedView);
		}
		IFramePlayerOptions.Builder builder = new IFramePlayerOptions.Builder();
		if (!TextUtils.isEmpty(mQueryParameter)) {
			// For example, "controls=0&playlist=abc&rel=0" passes controls=0 and rel=0 to the
			// player options and drops playlist. For a repeated key, getQueryParameter returns its
			// first value.
			Uri.Builder mUri = new Uri.Builder();
			mUri.encodedQuery(mQueryParameter);
			Uri uri = mUri.build();
			Set<String> set = uri.getQueryParameterNames();
			Iterator iterator = set.iterator();
			// every query parameter except "playlist" is passed on to the player
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				// The hash test is a quick precheck; equals makes the final decision.
				if ((key != null) && (key.hashCode() == 1879474642) && (key.equals("playlist"))) {
					continue;
				}
				builder.addString(key, uri.getQueryParameter(key));
			}
		}
		AbstractYouTubePlayerListener abstractYouTubePlayerListener = new AbstractYouTubePlayerListener() {
			@Override
			public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
				super.onError(youTubePlayer, error);
			}

			@Override
			public void onReady(YouTubePlayer youTubePlayer) {
				PromotionWebVideoActivity.this.play(youTubePlayer);
			}

			@Override
			public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState s) {
				super.onStateChange(youTubePlayer, s);
				LoggerImpl.INSTANCE.i(TAG, "PlayerState : " + s);
				if (s != null) {
					switch (s) {
						case ENDED:
							// Without looping, the end of the video reports VIDEO_PLAY_FINISHED.
							// With looping, play reloads the video from 0 s, or cues it again when
							// autoplay is off. The case falls through into the empty default.
							if (!mLoop) {
								onFinishVideo();
							} else {
								PromotionWebVideoActivity.this.play(youTubePlayer);
							}
						default:
					}
				}
			}
		};
		YouTubePlayerView playerView = this.mYTPlayerView;
		if (playerView != null) {
			// The listener's onReady is what first calls play.
			playerView.initializePlayer(abstractYouTubePlayerListener, true, builder.build());
		}
		if (playerView != null) {
			PlayerUiController playerUiController = playerView.getPlayerUiController();
			if (playerUiController != null) {
				// Hides the built-in controls; the custom layout inflated below takes their place.
				playerUiController.showUi(false);
			}
		}
		if (playerView != null) {
			int layoutCustomPlayerUi = Resource.INSTANCE.getLayoutId(Configuration.INSTANCE.getContext(), "promotion_video_control_dialog");
			View playerUI = playerView.inflateCustomPlayerUi(layoutCustomPlayerUi);
			YouTubePlayer playerUIController = playerView != null ? playerView.getYouTubePlayer() : null;
			PromotionWebVideoPlayerUiController.PlayerUiControllerListener playerUiControllerListener = new PromotionWebVideoPlayerUiController.PlayerUiControllerListener() {
				@Override
				public void onCloseButton() {
					onCancelVideo();
				}
			};
			// If the custom view or the player is null, the controller stays null. In that case
			// the close-button delays are never applied, and play skips its close-button calls.
			if ((playerUI != null) && (playerUIController != null)) {
				promotionWebVideoPlayerUiController = new PromotionWebVideoPlayerUiController(playerUI, playerUIController, playerUiControllerListener);
				PromotionWebVideoPlayerUiController playerUiController;
				if (promotionWebVideoPlayerUiController != null) {
					playerUiController = promotionWebVideoPlayerUiController;
					playerUiController.setDelayToHideCloseButton(mDelayToHideCloseButton);
				}
				if (promotionWebVideoPlayerUiController != null) {
					playerUiController = promotionWebVideoPlayerUiController;
					playerUiController.setDelayToShowCloseButton(mDelayToShowCloseButton);
				}
				if (promotionWebVideoPlayerUiController != null) {
					playerUiController = promotionWebVideoPlayerUiController;
					playerUiController.setEnableUserInteraction(mEnableUserInteraction);
				}
			}
		}
		if (playerView != null) {
			// The custom controller also receives player events directly.
			playerView.addYouTubePlayerListener(promotionWebVideoPlayerUiController);
		}
		if (playerView != null) {
			playerView.enterFullScreen();
		}
	}

	/**
	 * 비디오플레이가 성공리에 끝났을때
	 */
	public final void onFinishVideo() {
		// Same main-thread posting as onCancelVideo, but the code sent is VIDEO_PLAY_FINISHED.
		final Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {
			public final void run() {
				Intent mIntent1 = new Intent(mIntent);
				mIntent1.putExtra("result", VIDEO_PLAY_FINISHED);
				mActivity.setResult(RESULT_OK, mIntent1);
				mResult = VIDEO_PLAY_FINISHED;
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		LoggerImpl.INSTANCE.i(TAG, "onDestroy()");
		// When no path has stored a code, such as when the system destroys the activity, the
		// undefined code is set again just before destruction.
		if (mResult == UNDEFINED_RESULT) {
			Intent mIntent1 = new Intent(mIntent);
			mIntent1.putExtra("result", UNDEFINED_RESULT);
			mActivity.setResult(RESULT_OK, mIntent1);
		}
		super.onDestroy();
	}

	/**
	 * the class companion
	 */
	public static final class Companion {
		private Companion() {
		}

		public final int getUNDEFINED_RESULT() {
			return UNDEFINED_RESULT;
		}

		public final int getVIDEO_PLAY_CANCELED() {
			return VIDEO_PLAY_CANCELED;
		}

		public final int getVIDEO_PLAY_FINISHED() {
			return VIDEO_PLAY_FINISHED;
		}

		public final int getUNABLE_TO_PLAY() {
			return UNABLE_TO_PLAY;
		}
	}

}

// Stand-in for the embedded YouTube web player library (renamed fork): the player's view. There is no web player
// here; the player it makes keeps the video it is given and tells the listeners as a player would (ready, video id,
// playing or cued), but shows nothing and never reaches the end by itself.
package com.prilerex.androidyoutubeplayer.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import com.prilerex.androidyoutubeplayer.player.PlayerConstants;
import com.prilerex.androidyoutubeplayer.player.YouTubePlayer;
import com.prilerex.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import com.prilerex.androidyoutubeplayer.player.options.IFramePlayerOptions;
import com.prilerex.androidyoutubeplayer.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    /** The player's own controls: there are none to show or hide. */
    private final PlayerUiController defaultUi = new PlayerUiController() {
        @Override
        public PlayerUiController showUi(boolean show) {
            return this;
        }
    };
    private YouTubePlayer player;
    private View customUi;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializePlayer(YouTubePlayerListener listener, boolean handleNetworkEvents, IFramePlayerOptions options) {
        listeners.add(listener);
        player = new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId, float startSeconds) {
                tell(videoId, PlayerConstants.PlayerState.PLAYING);
            }

            @Override
            public void cueVideo(String videoId, float startSeconds) {
                tell(videoId, PlayerConstants.PlayerState.VIDEO_CUED);
            }
        };
        post(() -> {
            for (YouTubePlayerListener each : new ArrayList<>(listeners)) each.onReady(player);
        });
    }

    private void tell(String videoId, PlayerConstants.PlayerState state) {
        for (YouTubePlayerListener each : new ArrayList<>(listeners)) {
            each.onVideoId(player, videoId);
            each.onStateChange(player, state);
        }
    }

    public YouTubePlayer getYouTubePlayer() {
        return player;
    }

    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        return listener != null && listeners.add(listener);
    }

    public PlayerUiController getPlayerUiController() {
        return defaultUi;
    }

    /** Replaces the player's controls with the layout and returns its view. */
    public View inflateCustomPlayerUi(int layoutId) {
        if (customUi != null) removeView(customUi);
        customUi = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(customUi);
        return customUi;
    }

    public void enterFullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }
}

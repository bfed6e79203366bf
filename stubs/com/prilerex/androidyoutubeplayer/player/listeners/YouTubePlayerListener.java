// Stand-in for the embedded YouTube web player library (renamed fork): what a player tells its listeners.
package com.prilerex.androidyoutubeplayer.player.listeners;

import com.prilerex.androidyoutubeplayer.player.PlayerConstants;
import com.prilerex.androidyoutubeplayer.player.YouTubePlayer;

public interface YouTubePlayerListener {
    void onReady(YouTubePlayer youTubePlayer);

    void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state);

    void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error);

    void onVideoId(YouTubePlayer youTubePlayer, String videoId);

    void onCurrentSecond(YouTubePlayer youTubePlayer, Float second);

    void onVideoLoadedFraction(YouTubePlayer youTubePlayer, Float loadedFraction);
}

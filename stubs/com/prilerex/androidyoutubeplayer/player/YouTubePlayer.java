// Stand-in for the embedded YouTube web player library (renamed fork): the player a view hands to its listeners.
package com.prilerex.androidyoutubeplayer.player;

public interface YouTubePlayer {
    /** Loads the video and starts playing it from startSeconds. */
    void loadVideo(String videoId, float startSeconds);

    /** Loads the video's thumbnail without playing it. */
    void cueVideo(String videoId, float startSeconds);
}

// Stand-in for the YouTube Android Player API: the player and its listeners.
package com.google.android.youtube.player;

/**
 * Declares only part of the API's player: there is no cueVideo, pause or seekTo, and ErrorReason
 * lacks most of the API's reasons, such as EMBEDDING_DISABLED.
 */
public interface YouTubePlayer {
    void setOnFullscreenListener(OnFullscreenListener listener);

    void setManageAudioFocus(boolean manage);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlayerStyle(PlayerStyle style);

    void setFullscreenControlFlags(int flags);

    void loadVideo(String videoId);

    void play();

    void release();

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    enum ErrorReason { NETWORK_ERROR, NOT_PLAYABLE, UNKNOWN }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }
}

// Stand-in for the embedded YouTube web player library (renamed fork): the player's states and errors.
package com.prilerex.androidyoutubeplayer.player;

public final class PlayerConstants {
    private PlayerConstants() {
    }

    public enum PlayerState { UNSTARTED, ENDED, PLAYING, PAUSED, VIDEO_CUED }

    public enum PlayerError { UNKNOWN, VIDEO_NOT_FOUND }
}

// Stand-in for the embedded YouTube web player library (renamed fork): the controls drawn over the player.
package com.prilerex.androidyoutubeplayer.ui;

public interface PlayerUiController {
    PlayerUiController showUi(boolean show);
}

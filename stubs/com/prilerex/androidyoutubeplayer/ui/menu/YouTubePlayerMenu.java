// Stand-in for the embedded YouTube web player library (renamed fork): the player's menu.
package com.prilerex.androidyoutubeplayer.ui.menu;

import android.view.MenuItem;
import android.view.View;

public interface YouTubePlayerMenu {
    void show(View anchor);

    void dismiss();

    YouTubePlayerMenu addItem(MenuItem menuItem);

    YouTubePlayerMenu removeItem(int index);

    YouTubePlayerMenu removeItem(MenuItem menuItem);
}

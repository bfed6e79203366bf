// Stand-in for Play Games' GamesClient under its obfuscated name games.d: a(view) = setViewForPopups.
package com.google.android.gms.games;

import android.view.View;

public final class d {
    public View popupView;

    d() {
    }

    public void a(View view) {
        popupView = view;
    }
}

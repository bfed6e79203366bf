// Stand-in for the Facebook SDK's share dialog (obfuscated name com.facebook.share.d.b). There is no Facebook app
// here, so it can show no content: c(...) (can show) answers false and a(...) (show) shares nothing.
package com.facebook.share.d;

import android.app.Activity;

public final class b {
    private final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }

    public static boolean c(Class<?> contentType) {
        return false;
    }

    public void a(Object content) {
    }
}

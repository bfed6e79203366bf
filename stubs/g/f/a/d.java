// Stand-in for the Singular tracker SDK's install-referrer receiver (obfuscated name g.f.a.d): keeps the referrer.
package g.f.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class d extends BroadcastReceiver {
    public static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }
}

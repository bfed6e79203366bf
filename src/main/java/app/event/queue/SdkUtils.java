package app.event.queue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Per-install values of the event queue, kept in the app's preferences, and the network state.
 */
final class SdkUtils {
    private static final String PREFS = "app.event.queue";

    private SdkUtils() {
    }

    /** 1 for the first event of the install, then one more for each. */
    static synchronized long getEventIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long index = prefs.getLong("event_index", 0) + 1;
        prefs.edit().putLong("event_index", index).commit();
        return index;
    }

    /** Made on first use, then the same for the life of the install. */
    static synchronized UUID getInstallId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).commit();
        }
        return UUID.fromString(id);
    }

    static boolean isConnectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}

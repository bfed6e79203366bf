/*
 * Forwards each broadcast it receives, with its context and intent, to the one listener given at
 * construction; it filters nothing itself, so which broadcasts arrive depends on the filter it is
 * registered with.
 */
package com.galvivo.iapv4.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears the Play store's "purchases updated" broadcast and hands it to its listener. */
public final class PlayStoreBroadcastReceiver extends BroadcastReceiver {
    public interface GooglePlayBroadcastListener {
        void receivedBroadcast(Context context, Intent intent);
    }

    private final GooglePlayBroadcastListener listener;

    public PlayStoreBroadcastReceiver(GooglePlayBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast(context, intent);
    }
}

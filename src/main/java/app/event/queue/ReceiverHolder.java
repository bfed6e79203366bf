package app.event.queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReceiverHolder {
    private static final Logger logger = Logger.getLogger(ReceiverHolder.class.getSimpleName());

    /**
     * Reschedules processing of queued events when a broadcast arrives and the device
     * is connected to the internet.
     */
    static class ConnectivityReceiver extends BroadcastReceiver {

        private final SdkContext config;

        ConnectivityReceiver(SdkContext config) {
            this.config = config;
        }

        /**
         * Runs on the main thread, while the send itself is posted to the queue thread. Broadcasts
         * while offline are ignored, since processing would return early anyway.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.info("onReceive() action=%s ", intent.getAction());
            if (SdkUtils.isConnectedToInternet(context)) {
                //reschedule queue processing
                this.config.getEventQueueThread().scheduleProcessing();
            }
        }
    }
}

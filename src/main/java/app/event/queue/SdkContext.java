package app.event.queue;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * The attribution SDK's state for its event queue: the app, the server URL and the queue thread.
 * start() starts the queue; events given to it are queued and sent in order.
 */
public class SdkContext {
    private final Context context;
    private final String serverUrl;
    private volatile EventQueueThread eventQueueThread;

    public SdkContext(Context context, String serverUrl) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serverUrl = serverUrl;
    }

    /**
     * Starts the queue thread, moves the events of the older queues into it and sends what is
     * queued; a network coming back sends again.
     */
    public synchronized void start() throws IOException {
        if (eventQueueThread != null) {
            return;
        }
        EventQueueThread thread = new EventQueueThread("event_queue", this);
        thread.start();
        thread.migrateFromSqliteQueue();
        thread.migrateFromFileQueue();
        // The migrations end before the queue is handed out, so the migrated events go first.
        CountDownLatch migrated = new CountDownLatch(1);
        thread.getHandler().post(migrated::countDown);
        try {
            migrated.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        eventQueueThread = thread;
        context.registerReceiver(new ReceiverHolder.ConnectivityReceiver(this),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        thread.scheduleProcessing();
    }

    public void startSession() {
        eventQueueThread.enqueue2(new SessionEvent());
    }

    /** An event; its arguments are name/value pairs, sent as its parameters. */
    public void event(String name, Object... args) {
        Event event = new Event(name);
        for (int i = 0; i + 1 < args.length; i += 2) {
            event.put(String.valueOf(args[i]), String.valueOf(args[i + 1]));
        }
        eventQueueThread.enqueue2(event);
    }

    Context getContext() {
        return context;
    }

    boolean isInitialized() {
        return eventQueueThread != null;
    }

    EventQueueThread getEventQueueThread() {
        return eventQueueThread;
    }

    String getServerUrl() {
        return serverUrl;
    }
}

/*
 * Buffers SDK events in a persistent FIFO queue and sends them one at a time on this background
 * thread. enqueue2 stamps each event, stores its JSON and posts processQueueTask to the thread's
 * Handler. Each run sends the head event and re-posts itself only after a successful send, so the
 * queue drains in order and stops at the first failure. Migration tasks run on the same Handler,
 * so they never overlap with sending.
 */
package app.event.queue;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.IOException;

public class EventQueueThread extends HandlerThread {

    private static final Logger logger = Logger.getLogger(EventQueueThread.class.getSimpleName());
    final SdkContext config;
    private EventQueue queue;
    private Handler handler;

    /**
     * Any failure to build the file-backed queue is rethrown as IOException, so a constructed
     * instance always has a queue.
     */
    public EventQueueThread(String threadName, SdkContext config) throws IOException {
        super(threadName);
        this.config = config;
        try {
            this.queue = new FileEventQueue(this.config.getContext());
            logger.info("Queue: %s", this.queue.getClass().getSimpleName());
        } catch (Exception e) {
            logger.info("error in creating Queue", e);
            throw new IOException(e);
        }
    }

    /**
     * Synchronized so concurrent callers create only one Handler. HandlerThread.getLooper returns
     * null before the thread is started, so start() must be called before anything that needs the
     * Handler.
     */
    private synchronized void ensureHandler() {
        if(this.handler == null) {
            this.handler = new Handler(this.getLooper());
        }
    }

    Handler getHandler() {
        ensureHandler();
        return this.handler;
    }

    /**
     * Runs on the caller's thread and only stores the event; sending is left to processQueueTask.
     * Session and attribution events get no event_index, and all events get the install id. An
     * IndexOutOfBoundsException is swallowed silently, while other exceptions are logged and not
     * rethrown.
     */
    void enqueue2(Event event) {
        try {
            if (!(event instanceof SessionEvent) && !(event instanceof AttributionEvent)) {
                event.put("event_index", String.valueOf(SdkUtils.getEventIndex(this.config.getContext())));
            }
            event.put("singular_install_id", SdkUtils.getInstallId(this.config.getContext()).toString());
            this.queue.add(event.toJson());
            this.scheduleProcessing();
        } catch (IndexOutOfBoundsException e) {
            // ignored
        } catch (Exception e) {
            logger.info("error in enqueue()", e);
        }
    }

    /**
     * Peeks rather than polls, so an unsent event stays at the head. After an early return, a
     * failed send or an exception, nothing is re-posted. Processing resumes only at the next
     * scheduleProcessing call, for example from enqueue2 or the connectivity receiver.
     */
    final Runnable processQueueTask = new Runnable() {
        @Override
        public void run() {
            if (!config.isInitialized()) {
                logger.info("Singular is not initialized!");
                return;
            }
            if (!SdkUtils.isConnectedToInternet(config.getContext())) {
                logger.info("Oops, not connected to internet!");
                return;
            }
            try {
                String json = queue.peek();
                if (json == null) {
                    logger.info("Queue is empty");
                    return;
                }
                // Rebuilds the sendable request from the stored JSON, so whatever enqueue2 stores
                // must be readable here.
                Api api = Event.fromJson(json);
                logger.info("api = %s", api.getClass().getName());
                if (api.send(config)) {
                    //remove Event from Queue only if sent successfully
                    queue.remove();

                    //Schedule next send
                    scheduleProcessing();
                }
            } catch (Exception e) {
                logger.error("IOException in processing an event: %s", e.getMessage());
                e.printStackTrace();
            }
        }
    };

    void scheduleProcessing() {
        // Drops any pending processing task on this Handler before posting, so at most one
        // processing task is waiting.
        getHandler().removeCallbacks(processQueueTask);
        getHandler().post(processQueueTask);
    }

    /**
     * Each entry is removed from the legacy file only after add returns, and the file is deleted
     * once it is empty. If an exception stops the loop, the file keeps the unmoved entries for a
     * later run. Migrated events are not sent until scheduleProcessing runs.
     */
    final Runnable migrateFileTask = new Runnable() {
        @Override
        public void run() {
            File file = new File(config.getContext().getFilesDir(), "api-r.dat");

            logger.info("Migrate events from QueueFile = %s", "api-r.dat");
            if (!file.exists()) {
                logger.info("QueueFile does not exist");
                return;
            }

            try {
                QueueFile queueFile = QueueFile.open(config.getContext(), "api-r.dat", 10_000);
                if (queueFile == null) {
                    logger.info("QueueFile failed to initialize");
                    return;
                }
                int count = 0;
                while (!queueFile.isEmpty()) {
                    String json = queueFile.peek();
                    queue.add(json);
                    queueFile.remove();
                    count++;
                }
                logger.info("Migrated '%d' events", count);

                file.delete();

                logger.info("QueueFile deleted");
            } catch (RuntimeException e) {
                logger.info("loadFromFileQueue: RuntimeException", e);
            } catch (Exception e) {
                logger.info("loadFromFileQueue: Exception", e);
            }
        }
    };

    void migrateFromFileQueue() {
        //Do migration only into a FileEventQueue
        if (this.queue instanceof FileEventQueue) {
            getHandler().post(migrateFileTask);
        }
    }

    /**
     * Posting to the Handler runs the migrator after any tasks already queued on this thread. Its
     * failures are only logged.
     */
    void migrateFromSqliteQueue() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    LegacySqliteMigrator migrator = new LegacySqliteMigrator(config.getContext());
                    migrator.migrate();
                } catch (RuntimeException e) {
                    logger.info("migrateEventsFromOldSQLiteQueue: RuntimeException", e);
                } catch (Exception e) {
                    logger.info("migrateEventsFromOldSQLiteQueue: Exception", e);
                }
            }
        });
    }

}

package app.event.queue;

import android.content.Context;

import java.io.IOException;

/**
 * The event queue kept in a file of the app, so queued events outlive the process.
 */
class FileEventQueue implements EventQueue {
    static final String FILE_NAME = "events-v2.dat";
    private final QueueFile queueFile;

    FileEventQueue(Context context) throws IOException {
        this.queueFile = QueueFile.open(context, FILE_NAME, 10_000);
        if (this.queueFile == null) {
            throw new IOException("QueueFile " + FILE_NAME + " failed to open");
        }
    }

    @Override
    public void add(String json) throws IOException {
        queueFile.add(json);
    }

    @Override
    public String peek() {
        return queueFile.peek();
    }

    @Override
    public void remove() throws IOException {
        queueFile.remove();
    }
}

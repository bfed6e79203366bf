package app.event.queue;

import java.io.IOException;

/**
 * First-in first-out store of events, each as its JSON text.
 */
interface EventQueue {
    void add(String json) throws IOException;

    /** The oldest event, or null when the queue is empty. */
    String peek() throws IOException;

    void remove() throws IOException;
}

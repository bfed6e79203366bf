package app.event.queue;

/**
 * The start of an app session; sent without an event index.
 */
class SessionEvent extends Event {
    static final String PATH = "/start";

    SessionEvent() {
        super(PATH, null);
    }
}

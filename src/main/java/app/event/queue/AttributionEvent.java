package app.event.queue;

/**
 * The install attribution (where the install came from); sent without an event index.
 */
class AttributionEvent extends Event {
    static final String PATH = "/attribution";

    AttributionEvent() {
        super(PATH, null);
    }
}

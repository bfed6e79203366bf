package app.event.queue;

import java.io.IOException;

/**
 * A call to the attribution server made from a queued event.
 */
interface Api {
    /** True when the server took it, so it can leave the queue. */
    boolean send(SdkContext config) throws IOException;
}

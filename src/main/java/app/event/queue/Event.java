/*
 * Builds an attribution event from a path and string parameters, stores it in the queue as JSON
 * and rebuilds it from that JSON. It also posts the parameters to the server. fromJson picks the
 * subclass from the stored path and copies every stored parameter back. send posts only the
 * parameters, to the server URL plus the path.
 */
package app.event.queue;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * An event for the attribution server: a path and string parameters, stored in the queue as
 * JSON and posted as JSON to the server's URL plus the path.
 */
class Event implements Api {
    private final String path;
    private final JSONObject params = new JSONObject();

    Event(String name) {
        this("/event", name);
    }

    /** A null name leaves out the "n" parameter. */
    Event(String path, String name) {
        this.path = path;
        // With a null name no "n" key is written, so fromJson can pass null and restore "n" from
        // the stored parameters.
        if (name != null) put("n", name);
    }

    void put(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // The checked JSONException becomes unchecked, so callers such as SdkContext.event
            // need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    String toJson() throws JSONException {
        return new JSONObject().put("path", path).put("params", params).toString();
    }

    static Api fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        String path = object.getString("path");
        // For example, "/start" yields a SessionEvent and "/event" a plain Event whose stored "n"
        // is copied in below.
        Event event = SessionEvent.PATH.equals(path) ? new SessionEvent()
                : AttributionEvent.PATH.equals(path) ? new AttributionEvent() : new Event(path, null);
        JSONObject params = object.getJSONObject("params");
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            event.put(key, params.getString(key));
        }
        return event;
    }

    @Override
    public boolean send(SdkContext config) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getServerUrl() + path).openConnection();
        try {
            byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            connection.setDoOutput(true);
            // Fixed-length streaming needs the exact byte count, so the UTF-8 bytes are measured,
            // not the string's length.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body);
            }
            int status = connection.getResponseCode();
            // Only 2xx counts as taken: 204 gives true, while 302 or 500 gives false and the event
            // stays queued.
            return status >= 200 && status < 300;
        } finally {
            connection.disconnect();
        }
    }
}

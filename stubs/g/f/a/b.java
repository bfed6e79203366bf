// Stand-in for the Singular tracker SDK's entry point (obfuscated name g.f.a.b): keeps what the game reports to it.
package g.f.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class b {
    /** The configuration it was started with (null before), and what it was told since. */
    public static c config;
    public static String fcmToken;
    public static String customUserId;
    public static boolean trackingUnder13;
    public static final List<List<Object>> events = Collections.synchronizedList(new ArrayList<>());

    private b() {
    }

    /** Starts the SDK; false without an app key and secret. */
    public static boolean a(Context context, c config) {
        if (config.apiKey == null || config.apiKey.isEmpty() || config.secret == null || config.secret.isEmpty()) {
            return false;
        }
        b.config = config;
        return true;
    }

    /** Sets the push token. */
    public static void c(String token) {
        fcmToken = token;
    }

    /** An event, with name/value pairs as its arguments; ignored before the SDK started. */
    public static void a(String name, Object... args) {
        if (config == null) return;
        List<Object> event = new ArrayList<>();
        event.add(name);
        event.addAll(Arrays.asList(args));
        events.add(event);
    }

    public static void a(String name) {
        a(name, new Object[0]);
    }

    public static void b(String userId) {
        customUserId = userId;
    }

    /** Clears the custom user id. */
    public static void c() {
        customUserId = null;
    }

    /** Marks the user as under 13: the SDK then tracks them limited. */
    public static void b() {
        trackingUnder13 = true;
    }
}

// Stand-in for the Singular tracker SDK's entry point (obfuscated name g.f.a.b): started, it runs the tracker's event queue
// (app.event.queue) against the tracker address of the SDK's settings; keeps what else the game reports to it.
package g.f.a;

import android.content.Context;

import app.event.queue.SdkContext;

import com.prilerex.hiveprotocol.UrlManager;

import java.io.IOException;

public final class b {
    /** The configuration it was started with (null before), and what it was told since. */
    public static c config;
    public static String fcmToken;
    public static String customUserId;
    public static boolean trackingUnder13;
    /** The event queue, one for the app it was started in. */
    private static SdkContext queue;
    private static Context startedIn;

    private b() {
    }

    /** Starts the SDK: its event queue and a session; false without an app key and secret, or without a queue. */
    public static boolean a(Context context, c config) {
        if (config.apiKey == null || config.apiKey.isEmpty() || config.secret == null || config.secret.isEmpty()) {
            return false;
        }
        b.config = config;
        if (startedIn != context.getApplicationContext()) {
            SdkContext sdk = new SdkContext(context, UrlManager.Tracker.INSTANCE.getServer());
            try {
                sdk.start();
            } catch (IOException e) {
                return false;
            }
            queue = sdk;
            startedIn = context.getApplicationContext();
            queue.startSession();
        }
        return true;
    }

    /** Sets the push token. */
    public static void c(String token) {
        fcmToken = token;
    }

    /** An event, with name/value pairs as its arguments, queued for the server; ignored before the SDK started. */
    public static void a(String name, Object... args) {
        if (queue == null) return;
        queue.event(name, args);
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

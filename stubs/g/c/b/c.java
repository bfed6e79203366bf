// Stand-in for FirebaseApp under its obfuscated name g.c.b.c: a(context, options, name) = initializeApp, one app per name.
package g.c.b;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A second call with a name already taken returns the first app and ignores the new options, where
 * FirebaseApp throws IllegalStateException.
 */
public final class c {
    private static final Map<String, c> apps = new ConcurrentHashMap<>();
    private final Context context;
    private final e options;
    private final String name;

    private c(Context context, e options, String name) {
        this.context = context;
        this.options = options;
        this.name = name;
    }

    public static c a(Context context, e options, String name) {
        return apps.computeIfAbsent(name, n -> new c(context.getApplicationContext(), options, n));
    }

    public Context getContext() {
        return context;
    }

    public e getOptions() {
        return options;
    }

    public String getName() {
        return name;
    }
}

package app.event.queue;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the event queue: printf-style messages under one tag. A Throwable given as the last
 * argument is logged with its stack trace.
 */
final class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    void info(String format, Object... args) {
        Log.i(tag, format(format, args), throwable(args));
    }

    void error(String format, Object... args) {
        Log.e(tag, format(format, args), throwable(args));
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static Throwable throwable(Object... args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }
}

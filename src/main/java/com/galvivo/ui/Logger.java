/*
 * Each public static method is a fixed pairing of a level letter (d, e, i, v, w) with a target
 * suffix, and each makes at most one call to the shared service. The one-argument overloads only
 * put TAG in front of the message and hand off to the two-argument form. For example,
 * Logger.w("x") becomes w(TAG, "x"), which sends logService(Warning, "[HIVE UI]", "x", Both). The
 * service is held in a static field that only the instance method setService writes, so callers
 * must reach it through INSTANCE before the static methods have any effect.
 */
package com.galvivo.ui;

/**
 * Forwards UI log messages to the registered logging service.
 * Methods without suffix log to both targets, "L" variants log locally only
 * and "R" variants log remotely only. Nothing is logged until a service is set.
 */
public final class Logger implements com.galvivo.ui.LoggerContract.UI {
    /**
     * Every one-argument overload uses this as its tag. Callers who pass their own tag to the
     * two-argument form do not get it added or combined.
     */
    private static final java.lang.String TAG = "[HIVE UI]";
    /**
     * Stays null until setService runs, and each later setService call replaces it. Each of the
     * fifteen two-argument methods reads it once per call and skips logging while it is null.
     */
    private static com.galvivo.ui.LoggerContract.Service serviceLogger;
    /**
     * setService is an instance method, while every logging method is static, so this object is
     * the only route for wiring in the service. The private constructor keeps it the sole
     * instance.
     */
    @org.jetbrains.annotations.NotNull()
    public static final com.galvivo.ui.Logger INSTANCE = new Logger();

    /**
     * A null msg is passed through unchanged, since no overload here checks or rewrites the
     * message.
     */
    public static void d(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        d(TAG, msg);
    }

    public static void d(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        // The field is read once into this local, so the null test and the call below see the same
        // reference even if setService replaces the field between them. Every two-argument method
        // in this class repeats this pattern.
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            // Tag and message are forwarded as given, nulls included, so whatever handling they
            // need is left to the service.
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Debug, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.Both);
        }
    }

    /**
     * Same as d, but the service is asked to write only to the local target.
     */
    public static void dL(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        dL(TAG, msg);
    }

    public static void dL(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        // The local copy guards the null check in the same way as in d.
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Debug, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.LocalOnly);
        }
    }

    /**
     * Same as d, but the service is asked to write only to the remote target.
     */
    public static void dR(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        dR(TAG, msg);
    }

    public static void dR(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Debug, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.RemoteOnly);
        }
    }

    /**
     * The error family has the same shape as the debug family. Only the HiveLogType passed to the
     * service changes, and each suffix still picks Both, LocalOnly or RemoteOnly.
     */
    public static void e(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        e(TAG, msg);
    }

    public static void e(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            // Error level sent to both targets. Since nothing is queued, an error logged before
            // setService is lost.
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Error, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.Both);
        }
    }

    public static void eL(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        eL(TAG, msg);
    }

    public static void eL(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Error, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.LocalOnly);
        }
    }

    public static void eR(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        eR(TAG, msg);
    }

    public static void eR(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Error, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.RemoteOnly);
        }
    }

    /**
     * Info family: the same delegation and null guard, with HiveLogType.Info.
     */
    public static void i(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        i(TAG, msg);
    }

    public static void i(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Info, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.Both);
        }
    }

    public static void iL(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        iL(TAG, msg);
    }

    public static void iL(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Info, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.LocalOnly);
        }
    }

    public static void iR(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        iR(TAG, msg);
    }

    public static void iR(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Info, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.RemoteOnly);
        }
    }

    /**
     * Verbose family: the same delegation and null guard, with HiveLogType.Verbose.
     */
    public static void v(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        v(TAG, msg);
    }

    public static void v(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Verbose, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.Both);
        }
    }

    public static void vL(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        vL(TAG, msg);
    }

    public static void vL(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Verbose, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.LocalOnly);
        }
    }

    public static void vR(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        vR(TAG, msg);
    }

    public static void vR(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Verbose, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.RemoteOnly);
        }
    }

    /**
     * Warning family: the same delegation and null guard, with HiveLogType.Warning.
     */
    public static void w(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        w(TAG, msg);
    }

    public static void w(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Warning, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.Both);
        }
    }

    public static void wL(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        wL(TAG, msg);
    }

    public static void wL(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Warning, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.LocalOnly);
        }
    }

    /**
     * This is the last of the thirty static entry points. Each level gets three targets, and each
     * target gets two overloads.
     */
    public static void wR(@org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        wR(TAG, msg);
    }

    public static void wR(@org.jetbrains.annotations.Nullable()
    java.lang.String tag, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        com.galvivo.ui.LoggerContract.Service serviceLogger = Logger.serviceLogger;
        if (serviceLogger != null) {
            serviceLogger.logService(com.galvivo.ui.LoggerContract.HiveLogType.Warning, tag, msg,
                    com.galvivo.ui.LoggerContract.HiveLogOutputTargetType.RemoteOnly);
        }
    }
    
    /**
     * Replaces any earlier service outright, and the new one applies from the next call of any
     * static method. The value is not checked here. If null is passed despite the annotation,
     * logging goes quiet again, because every method tests the field for null.
     */
    @java.lang.Override()
    public void setService(@org.jetbrains.annotations.NotNull()
    com.galvivo.ui.LoggerContract.Service service) {
        serviceLogger = service;
    }
    
    /**
     * Being private, this stops other code from creating Logger objects, so INSTANCE is the only
     * instance.
     */
    private Logger() {
        super();
    }
}

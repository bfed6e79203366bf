package com.galvivo

/**
 * The SDK's log levels, as its logger (LoggerImpl) and its listeners see them.
 */
object Logger {
    enum class HiveLogType(val value: String) {
        Trace("Trace"),
        Verbose("Verbose"),
        Debug("Debug"),
        Info("Info"),
        Warning("Warning"),
        Error("Error");

        companion object {
            /** The level named by value; an unknown name is Verbose. */
            fun toEnum(value: String): HiveLogType = values().firstOrNull { it.value == value } ?: Verbose
        }
    }
}

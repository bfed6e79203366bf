package com.galvivo.ui

/**
 * The screens' logger (ui.Logger) hands its logs to a service (LoggerImpl); each value names the service's own
 * level and target of the same name.
 */
interface LoggerContract {
    interface UI {
        fun setService(service: Service)
    }

    interface Service {
        fun logService(logType: HiveLogType, tag: String?, msg: String?, targetType: HiveLogOutputTargetType)
    }

    enum class HiveLogType(val value: String) {
        Verbose("Verbose"), Debug("Debug"), Info("Info"), Warning("Warning"), Error("Error")
    }

    enum class HiveLogOutputTargetType(val value: String) {
        LocalOnly("LocalOnly"), RemoteOnly("RemoteOnly"), Both("Both")
    }
}

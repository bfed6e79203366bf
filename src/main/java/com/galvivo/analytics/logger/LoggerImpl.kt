package com.galvivo.analytics.logger

import com.prilerex.hivecore.Logger
import com.galvivo.Logger.HiveLogType
import com.galvivo.ui.LoggerContract

/**
 * HIVE 라이브러리에서 사용하는 로거
 */
object LoggerImpl : LoggerContract.Service {
    //<editor-fold desc="Enums">
    enum class HiveLogOutputTargetType(val value: String) {
        /**
         * Each value must equal its constant name, because logService resolves targets with
         * valueOf on the incoming value.
         */
        LocalOnly("LocalOnly"),
        RemoteOnly("RemoteOnly"),
        Both("Both");
    }
    //</editor-fold>

    //<editor-fold desc="Methods">
    init {
        // Runs on first access to LoggerImpl. This object becomes the service behind
        // com.galvivo.ui.Logger only after it is first touched.
        com.galvivo.ui.Logger.INSTANCE.setService(this)
    }

    /**
     * 호출한 메소드의 메서드명 반환 (디버깅용)
     *
     * @param deep 호출을 반환 오브젝트 호출 스텍 높이
     * @return 호출 메서드명
     */
    @JvmStatic
    fun getCallMethodName(deep: Int): String {
        // Frame 0 of this trace is getCallMethodName itself, so deep = 1 is its direct caller and
        // deep = 2 is the caller's caller.
        val stackTrace = Throwable().fillInStackTrace().stackTrace

        // Index deep exists only when the trace has at least deep + 1 frames, so shorter traces
        // return the placeholder.
        if(stackTrace.size < deep + 1) {
            return "unknown.unknown()"
        }

        val callerClassName = stackTrace[deep].className
        // Strips the package, e.g. "com.galvivo.Foo" becomes "Foo". With no '.', lastIndexOf gives
        // -1, so the whole name is kept.
        val callerClassNameSub = callerClassName.substring(callerClassName.lastIndexOf('.') + 1)
        val callerMethodName = "${callerClassNameSub}.${stackTrace[deep].methodName}()"

        return callerMethodName
    }

    /**
     * HIVE 라이브러리 API 콜백 수신 로그 출력
     *
     * @param apiName 원래 API 메서드명
     * @param result API 응답
     * @see apiCalledLog
     * @see apiReturnLog
     */
    fun apiCallbackLog(tag: String?, apiName: String, result: String) {
        // Unlike apiCalledLog and apiReturnLog, this takes apiName from the caller and does not
        // read the stack.
        logBase(HiveLogType.Trace, tag, "\n[API_CB] === ${apiName} ===\n${result}\n\n", HiveLogOutputTargetType.Both, true)
    }

    /**
     * HIVE 라이브러리 API 호출 로그 출력
     *
     * @param params 파라미터
     * @see apiReturnLog
     * @see apiCallbackLog
     */
    fun apiCalledLog(tag: String?, params: String?): String {
        // Depth 2 skips getCallMethodName and this method, so this names the API method that
        // called apiCalledLog.
        val methodName = getCallMethodName(2)

        logBase(HiveLogType.Trace, tag, "\n[API_CALL] === ${methodName} ===\n${params}\n\n", HiveLogOutputTargetType.Both, true)

        return methodName
    }

    /**
     * HIVE 라이브러리 API 반환 로그 출력
     *
     * @param result 반환값
     * @see apiCalledLog
     * @see apiCallbackLog
     */
    fun apiReturnLog(tag: String?, result: String?): String {
        // Same depth as apiCalledLog: this names the API method that called apiReturnLog.
        val methodName = getCallMethodName(2)

        logBase(HiveLogType.Trace, tag, "\n[API_RET] === ${methodName} ===\n${result}\n\n", HiveLogOutputTargetType.Both, true)

        return methodName
    }

    /**
     * 디버그 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun d(msg: String?) {
        d(null, msg)
    }

    /**
     * 디버그 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun d(tag: String?, msg: String?) {
        logBase(HiveLogType.Debug, tag, msg, HiveLogOutputTargetType.Both, true)
    }

    /**
     * App 사용자 디버그 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun dL(msg: String?) {
        dL(null, msg)
    }

    /**
     * App 사용자 디버그 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun dL(tag: String?, msg: String?) {
        logBase(HiveLogType.Debug, tag, msg, HiveLogOutputTargetType.LocalOnly, true)
    }

    /**
     * Remote(HIVE 개발자) 디버그 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun dR(msg: String?) {
        dR(null, msg)
    }

    /**
     * Remote(HIVE 개발자) 디버그 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun dR(tag: String?, msg: String?) {
        logBase(HiveLogType.Debug, tag, msg, HiveLogOutputTargetType.RemoteOnly, true)
    }

    /**
     * 오류 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun e(msg: String?) {
        e(null, msg)
    }

    /**
     * 오류 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun e(tag: String?, msg: String?) {
        logBase(HiveLogType.Error, tag, msg, HiveLogOutputTargetType.Both, true)
    }

    /**
     * App 사용자 오류 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun eL(msg: String?) {
        eL(null, msg)
    }

    /**
     * App 사용자 오류 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun eL(tag: String?, msg: String?) {
        logBase(HiveLogType.Error, tag, msg, HiveLogOutputTargetType.LocalOnly, true)
    }

    /**
     * Remote(HIVE 개발자) 오류 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun eR(msg: String?) {
        eR(null, msg)
    }

    /**
     * Remote(HIVE 개발자) 오류 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun eR(tag: String?, msg: String?) {
        logBase(HiveLogType.Error, tag, msg, HiveLogOutputTargetType.RemoteOnly, true)
    }

    /**
     * 호출원 정보 반환
     *
     * @return 호출원 정보 정보
     */
    fun getCallSourceInfo(): String {
        val stackTrace = Throwable().fillInStackTrace().stackTrace
        var temp: StackTraceElement? = null
        var isPassed = true

        for (item in stackTrace) {
            // Skips frames only on an exact class name match. Frames of getCallSourceInfo and
            // logBase are skipped because they belong to LoggerImpl, and the result is the first
            // frame outside both logger classes.
            if(isPassed && (com.galvivo.Logger::class.java.name != item.className) && (LoggerImpl::class.java.name != item.className)) {
                temp = item
                isPassed = false
                break
            }
        }

        // A found frame is appended on its own line, for example "\r at Foo.bar(Foo.kt:10)\n". "
        // [unknown]" is used only when every frame belongs to the two logger classes.
        return if(temp != null) "\r at $temp\n" else " [unknown]"
    }

    /**
     * 정보 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun i(msg: String?) {
        i(null, msg)
    }

    /**
     * 정보 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun i(tag: String?, msg: String?) {
        logBase(HiveLogType.Info, tag, msg, HiveLogOutputTargetType.Both, true)
    }

    /**
     * App 사용자 정보 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun iL(msg: String?) {
        iL(null, msg)
    }

    /**
     * App 사용자 정보 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun iL(tag: String?, msg: String?) {
        logBase(HiveLogType.Info, tag, msg, HiveLogOutputTargetType.LocalOnly, true)
    }

    /**
     * Remote(HIVE 개발자) 정보 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun iR(msg: String?) {
        iR(null, msg)
    }

    /**
     * Remote(HIVE 개발자) 정보 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun iR(tag: String?, msg: String?) {
        logBase(HiveLogType.Info, tag, msg, HiveLogOutputTargetType.RemoteOnly, true)
    }

    /**
     * 기본 로그 출력
     *
     * @param type 로그 타입
     * @param tag 태그명
     * @param message 로그 메시지
     * @param targetType 로그 출력 대상
     * @param isSdkLog 원격 로그에 전달되는 SDK 로그 여부
     */
    fun logBase(type: HiveLogType, tag: String?, message: String?, targetType: HiveLogOutputTargetType, isSdkLog: Boolean) {
        // A null or blank tag falls back to "HIVE", so both targets always get a non-empty tag.
        val logTag = if(tag == null || tag.isBlank()) "HIVE" else tag
        // A null message is logged as the text "(null)" rather than being dropped.
        var printLogMessage = message ?: "(null)"

        // 호출원 정보 추가
        printLogMessage += getCallSourceInfo()

        // Caller info is appended before either target runs, so local and remote output carry the
        // same text.
        if (targetType == HiveLogOutputTargetType.LocalOnly || targetType == HiveLogOutputTargetType.Both) {
            when (type) {
                // Trace has no local level of its own. It is written as verbose with a "T/"
                // prefix, which the listener in setLoggerListener uses to map it back to Trace.
                HiveLogType.Trace -> Logger.v("T/${logTag}", printLogMessage)
                HiveLogType.Verbose -> Logger.v(logTag, printLogMessage)
                HiveLogType.Debug -> Logger.d(logTag, printLogMessage)
                HiveLogType.Info -> Logger.i(logTag, printLogMessage)
                HiveLogType.Warning -> Logger.w(logTag, printLogMessage)
                HiveLogType.Error -> Logger.e(logTag, printLogMessage)
                else -> {}
            }
        }

        // Remote sending does not depend on type, so types with no local branch are still sent
        // here when the target includes remote.
        if (targetType == HiveLogOutputTargetType.RemoteOnly || targetType == HiveLogOutputTargetType.Both) {
            RemoteLoggerV2.log(type.value, logTag, printLogMessage, isSdkLog)
        }
    }

    /**
     * 로그 출력
     *
     * @param logType 로그 타입
     * @param tag 태그 명
     * @param msg 로그 메시지
     */
    override fun logService(
        logType: LoggerContract.HiveLogType,
        tag: String?,
        msg: String?,
        targetType: LoggerContract.HiveLogOutputTargetType,
    ) {
        // valueOf matches constant names, so it throws IllegalArgumentException unless
        // targetType.value is "LocalOnly", "RemoteOnly" or "Both".
        logBase(HiveLogType.toEnum(logType.value), tag, msg, HiveLogOutputTargetType.valueOf(targetType.value), true)
    }

    private var onLoggerListener: Logger.OnLoggerListener? = null

    /**
     * 로거 이벤트 리스너 제거
     */
    fun removeLoggerListener() {
        Logger.removeListener(onLoggerListener)

        onLoggerListener = null
    }

    /**
     * 로거 이벤트 리스너 설정
     */
    fun setLoggerListener(listener: (HiveLogType, String, String) -> Unit) {
        // Clearing the previous listener first keeps at most one listener registered through this
        // object.
        removeLoggerListener()

        onLoggerListener = object: Logger.OnLoggerListener {
            override fun onLogEvent(type: Logger.LogType, tag: String, message: String) {
                listener(
                    when(type) {
                        Logger.LogType.Verbose -> {
                            // Any verbose event whose tag starts with "T/" is reported as Trace,
                            // including plain verbose logs given such a tag.
                            if(tag.startsWith("T/")) {
                                HiveLogType.Trace
                            }
                            else {
                                HiveLogType.Verbose
                            }
                        }
                        Logger.LogType.Debug -> HiveLogType.Debug
                        Logger.LogType.Info -> HiveLogType.Info
                        Logger.LogType.Warning -> HiveLogType.Warning
                        Logger.LogType.Error -> HiveLogType.Error
                        else -> {
                            // Returns from onLogEvent, so events of other types never reach the
                            // listener.
                            return
                        }
                    },
                    tag,
                    message
                )
            }
        }

        Logger.addListener(onLoggerListener)
    }

    /**
     * 자세한 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun v(msg: String?) {
        v(null, msg)
    }

    /**
     * 자세한 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun v(tag: String?, msg: String?) {
        logBase(HiveLogType.Verbose, tag, msg, HiveLogOutputTargetType.Both, true)
    }

    /**
     * App 사용자 자세한 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun vL(msg: String?) {
        vL(null, msg)
    }

    /**
     * App 사용자 자세한 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun vL(tag: String?, msg: String?) {
        logBase(HiveLogType.Verbose, tag, msg, HiveLogOutputTargetType.LocalOnly, true)
    }

    /**
     * Remote(HIVE 개발자) 자세한 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun vR(msg: String?) {
        vR(null, msg)
    }

    /**
     * Remote(HIVE 개발자) 자세한 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun vR(tag: String?, msg: String?) {
        logBase(HiveLogType.Verbose, tag, msg, HiveLogOutputTargetType.RemoteOnly, true)
    }

    /**
     * 경고 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun w(msg: String?) {
        w(null, msg)
    }

    /**
     * 경고 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun w(tag: String?, msg: String?) {
        logBase(HiveLogType.Warning, tag, msg, HiveLogOutputTargetType.Both, true)
    }

    /**
     * App 사용자 경고 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun wL(msg: String?) {
        wL(null, msg)
    }

    /**
     * App 사용자 경고 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun wL(tag: String?, msg: String?) {
        logBase(HiveLogType.Warning, tag, msg, HiveLogOutputTargetType.LocalOnly, true)
    }

    /**
     * Remote(HIVE 개발자) 경고 로그 출력
     *
     * @param msg 로그 메시지
     */
    fun wR(msg: String?) {
        wR(null, msg)
    }

    /**
     * Remote(HIVE 개발자) 경고 로그 출력
     *
     * @param tag 태그명
     * @param msg 로그 메시지
     */
    fun wR(tag: String?, msg: String?) {
        logBase(HiveLogType.Warning, tag, msg, HiveLogOutputTargetType.RemoteOnly, true)
    }
    //</editor-fold>
}

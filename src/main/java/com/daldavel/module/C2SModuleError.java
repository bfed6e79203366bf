package com.daldavel.module;

/** The outcome of a C2S call: no error (code None), or a code and a message. */
public class C2SModuleError {
    public enum Code {
        None, InvalidArg, PermissionDenied, FailOperation, NeedLogin, InvalidJsonFormat
    }

    private final String message;
    private final Code code;

    public C2SModuleError() {
        this("", Code.None);
    }

    public C2SModuleError(String message, Code code) {
        this.message = message;
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == Code.None;
    }

    @Override
    public String toString() {
        return "C2SModuleError(" + code + ", " + message + ")";
    }
}

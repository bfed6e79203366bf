// Stand-in for the QQ SDK's UiError: a = error code, b = message.
package com.tencent.tauth;

public class UiError {
    public final int a;
    public final String b;

    public UiError(int code, String message) {
        a = code;
        b = message;
    }
}

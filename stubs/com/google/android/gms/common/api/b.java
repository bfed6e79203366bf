// Stand-in for the Play services ApiException under its obfuscated name common.api.b: a() = getStatusCode.
package com.google.android.gms.common.api;

public class b extends Exception {
    private final int statusCode;

    public b(int statusCode) {
        super(d.a(statusCode));
        this.statusCode = statusCode;
    }

    public int a() {
        return statusCode;
    }
}
